/*
 * Holds one selectable answer choice as an index and display text, filled either through the
 * @Expose fields or by these constructors. Blank values are logged but still stored, equality
 * compares Index only, and toString yields the text.
 */
package com.brivitra.bedside.uimodels.questionnaires;

import com.brivitra.bedside.utilities.ErrorUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.google.gson.annotations.Expose;

public class QuestionnaireQuestionChoiceUIModel
{
    @Expose
    private String Index;

    @Expose
    private String Text;

    /**
     * Goes through the two-argument constructor so a copy gets the same blank checks as a new
     * choice.
     */
    public QuestionnaireQuestionChoiceUIModel(QuestionnaireQuestionChoiceUIModel choiceUIModel)
    {
        this(choiceUIModel.Index, choiceUIModel.Text);
    }

    public QuestionnaireQuestionChoiceUIModel(String choiceIndex, String choiceText)
    {
        // Logging does not stop construction; a blank index or text is still assigned below.
        if(StringUtils.isBlank(choiceIndex))
        {
            ErrorUtils.logError(QuestionnaireQuestionChoiceUIModel.class, "constructor",
                    "Invalid Choice Index (null or empty)");
        }
        if(StringUtils.isBlank(choiceText))
        {
            ErrorUtils.logError(QuestionnaireQuestionChoiceUIModel.class, "constructor",
                    "Invalid Choice Text (null or empty)");
        }

        this.Index = choiceIndex;
        this.Text = choiceText;
    }

    public String getIndex()
    {
        return (Index != null ? new String(Index) : null);
    }

    public String getText()
    {
        return (Text != null ? new String(Text) : null);
    }

    @Override
    public boolean equals(Object otherQuestionnaire)
    {
        if(otherQuestionnaire instanceof QuestionnaireQuestionChoiceUIModel)
        {
            QuestionnaireQuestionChoiceUIModel otherLink = (QuestionnaireQuestionChoiceUIModel) otherQuestionnaire;

            // Two choices with the same Index are equal even when their Text differs, so ("1",
            // "Yes") equals ("1", "Y").
            return StringUtils.equalsNullSafe(this.Index, otherLink.Index);
        }

        return super.equals(otherQuestionnaire);
    }

    @Override
    public String toString()
    {
        return getText();
    }
}
