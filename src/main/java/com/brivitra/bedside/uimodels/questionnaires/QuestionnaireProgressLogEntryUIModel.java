package com.brivitra.bedside.uimodels.questionnaires;

import com.google.gson.annotations.Expose;

/**
 * Represents an entry of the progress log
 */
public class QuestionnaireProgressLogEntryUIModel
{
    // region Constructors

    /**
     * Constructs a blank entry
     */
    public QuestionnaireProgressLogEntryUIModel()
    {
        // A blank entry is an empty ID on page zero.
        this("", 0);
    }

    /**
     * Constructs a new entry from an existing one
     *
     * @param entry Entry to copy
     */
    public QuestionnaireProgressLogEntryUIModel(QuestionnaireProgressLogEntryUIModel entry)
    {
        this(entry.LqfID, entry.Page);
    }

    /**
     * Constructs a entry from data
     *
     * @param lqfID ID of questionnaire
     * @param page page number
     */
    public QuestionnaireProgressLogEntryUIModel(String lqfID, int page)
    {
        // lqfID must be non-null, or the String constructor throws. The copy constructor inherits
        // this rule through entry.LqfID.
        LqfID = new String(lqfID);
        Page = page;
    }

    // endregion Constructors

    // region Fields

    @Expose
    private String LqfID;

    @Expose
    private int Page;

    // endregion Fields

    // region Public Methods

    /**
     * Returns a copy (mutable) of LqfID
     *
     * @return LqfID of questionnaire
     */
    public String getLqfID()
    {
        // Returns a new String each call, so comparing with == never matches. Use equals instead.
        return new String(LqfID);
    }

    /**
     * Returns the page number
     *
     * @return Page number
     */
    public int getPage()
    {
        return Page;
    }

    // endregion Public Methods
}
