/*
 * Holds the messages for one meal submission; Messages starts empty, and getMessages returns that
 * same list, not a copy.
 */
package com.brivitra.bedside.uimodels.dining;

import java.util.ArrayList;

public class CBORDSubmissionResponseUIModel {
    public ArrayList<CBORDSubmissionMessageUIModel> Messages;
    public int mealId;

    public CBORDSubmissionResponseUIModel() {
        Messages = new ArrayList<>();
    }

    public ArrayList<CBORDSubmissionMessageUIModel> getMessages() {
        return Messages;
    }
}
