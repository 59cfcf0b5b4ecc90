/*
 * Holds one message text tied to a meal id; the two-argument constructor leaves Id null.
 */
package com.brivitra.bedside.uimodels.dining;

public class CBORDSubmissionMessageUIModel {
    public int MealId;
    public String Id;
    public String MessageText;

    public CBORDSubmissionMessageUIModel() {}

    public CBORDSubmissionMessageUIModel(int mealId, String messageText) {
        this.MealId = mealId;
        this.MessageText = messageText;
    }
}
