package com.brivitra.bedside.uimodels.questionnaires;

import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.uimodels.questionnaires.questions.ScoringQuestionUIModel;
import com.brivitra.bedside.utilities.StringUtils;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * Data class for a page
 */
public class QuestionnairePageUIModel
{
    // region Constructors

    /**
     * Default constructor
     */
    public QuestionnairePageUIModel()
    {
    }

    // endregion Constructors


    // region Public Methods

    /**
     * Determines if page contains or is related to a question
     *
     * @param question question to look for
     * @return true if found or related
     */
    public boolean hasMatchingQuestion(QuestionnaireQuestionAbstractBase question)
    {
        // This scans the full list, including the scoring questions that getQuestions leaves out.
        for (QuestionnaireQuestionAbstractBase uiQuestion : Questions)
        {
            // equals matches on Id and DAT. isRelatedTo lets subclasses also match other questions
            // in the same family.
            if (uiQuestion.equals(question) || uiQuestion.isRelatedTo(question))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Mutable Id passthrough
     *
     * @return copy of LQF ID
     */
    public String getId()
    {
        // Returns a fresh copy each call. Id must be non-null, or the String constructor throws.
        return new String(Id);
    }

    /**
     * Sets page display flags
     *
     * @param showingMultiplePages does this page show with other pages
     * @param hideSeparator should a separator be hidden after page
     * @param pagedMode are we in pagedMode
     */
    public void setPageFlags(boolean showingMultiplePages, boolean hideSeparator, boolean pagedMode)
    {
        // These flags are not serialized and stay false until set here.
        this.showingMultiplePages = showingMultiplePages;
        this.hideSeparator = hideSeparator;
        this.pagedMode = pagedMode;
    }

    // endregion Public Methods


    // region Fields

    @Expose
    private String Id;

    @Expose
    private String Title;

    @Expose
    private String PreText;

    @Expose
    private String PostText;

    @Expose
    private int NumFilteredPages;

    @Expose
    private String DAT;

    @Expose
    private ArrayList<QuestionnaireQuestionAbstractBase> Questions = new ArrayList<>();

    // Not serialized
    private boolean showingMultiplePages;
    private boolean hideSeparator;
    private boolean pagedMode;

    // endregion Fields


    // region Bindable Methods

    /**
     * Retrieves the PostText string
     *
     * @return PostText string
     */
    @KeepForBindingOrReflection
    public String getPostText()
    {
        return PostText;
    }

    /**
     * Retrieves PreText string
     *
     * @return PreText string
     */
    @KeepForBindingOrReflection
    public String getPreText()
    {
        return PreText;
    }

    /**
     * Creates and returns a copy of the current Questions list, minus any scoring questions without a display mode.
     *
     * @return A list of questions, minus any scoring questions without a display mode
     */
    @KeepForBindingOrReflection
    public ArrayList<QuestionnaireQuestionAbstractBase> getQuestions()
    {
        // A new list is built each call, so edits to the result do not touch Questions. The
        // question objects themselves are shared.
        ArrayList<QuestionnaireQuestionAbstractBase> tempQuestions = new ArrayList<>();

        for (QuestionnaireQuestionAbstractBase question : this.Questions)
        {
            if (question instanceof ScoringQuestionUIModel)
            {
                ScoringQuestionUIModel scoreQuestion = (ScoringQuestionUIModel) question;
                // Scoring questions without a display mode are dropped from the bound list. They
                // still count in hasMatchingQuestion.
                if (!scoreQuestion.hasDisplayMode())
                {
                    continue;
                }
            }

            tempQuestions.add(question);
        }
        return tempQuestions;
    }

    /**
     * Determines if page is showing with others
     *
     * @return true if showing with other pages
     */
    @KeepForBindingOrReflection
    public boolean isShowingMultiplePages()
    {
        // Paged mode counts as multiple pages, so it also hides PreText and PostText and enables
        // the separator.
        return showingMultiplePages || pagedMode;
    }

    /**
     * Determines if the PostText is shown
     *
     * @return true if shown
     */
    @KeepForBindingOrReflection
    public boolean showPostText()
    {
        // Blank text is suppressed, and with multiple pages PostText is never shown.
        return !isShowingMultiplePages() && !StringUtils.isBlank(PostText);
    }

    /**
     * Determines if the PreText is shown
     *
     * @return true if shown
     */
    @KeepForBindingOrReflection
    public boolean showPreText()
    {
        return !isShowingMultiplePages() && !StringUtils.isBlank(PreText);
    }

    /**
     * Determines if this page shows a separator
     *
     * @return true if the page should show a separator
     */
    @KeepForBindingOrReflection
    public boolean showSeparator()
    {
        // A separator shows only in multiple-page display and only when not hidden. Single-page
        // display never gets one.
        return !hideSeparator && isShowingMultiplePages();
    }

    // endregion Bindable Methods
}
