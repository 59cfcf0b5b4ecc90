package com.brivitra.bedside.uimodels.questionnaires;

import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.utilities.StringUtils;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * Subset of a questionnaire
 *
 */
@KeepForBindingOrReflection
public abstract class QuestionnaireQuestionAbstractBase
{
    // region Fields

    /**
     * Question type code from server
     */
    @Expose
    protected int QuestionType;

    /**
     * Response type code from server
     */
    @Expose
    protected int ResponseType;

    /**
     * ID of question
     */
    @Expose
    protected String Id;

    /**
     * Instructions to user
     */
    @Expose
    protected String Instructions;

    /**
     * Text of the question
     */
    @Expose
    protected String Prompt;

    /**
     * Is question required to be answered?
     */
    @Expose
    protected boolean IsRequired;

    /**
     * DAT of this question
     */
    @Expose
    private String DAT;

    /**
     * True if this is the first question
     */
    @Expose
    private boolean IsFirstQuestion;

    /**
     * If there are multiple questions on this questions, they appear in here
     */
    @Expose
    protected ArrayList<QuestionnaireQuestionAbstractInstance> Questions;

    /**
     * If there are responses for this questions, they appear in here
     */
    @Expose
    protected ArrayList<QuestionnaireQuestionAnswerUIModel> Answers;

    /**
     * Has the question been visited
     */
    protected boolean touched;

    /**
     * Is this question able to be modified
     */
    protected boolean readOnly;

    /**
     * Is the target of a jump
     */
    protected boolean jumpTarget;

    // endregion Fields

    // region Internal Helper Methods

    /**
     * Gets whether this question has an answer
     *
     * @return whether this question has an answer
     */
    public abstract boolean hasAnswer();

    // endregion Internal Helper Methods

    // region Public Methods
    /**
     * Derived questions can override so that changes are compared correctly
     *
     * @param otherQuestion derived question to compare to
     * @return true if questions are in the same family
     */
    public boolean isRelatedTo(QuestionnaireQuestionAbstractBase otherQuestion)
    {
        // By default there is no family relation, so only equals can match this question in
        // hasMatchingQuestion.
        return false;
    }
    // endregion Public Methods

    // region Public Methods

    /**
     * Mutable Instructions passthrough
     *
     * @return copy of Instructions string
     */
    public String getInstructions()
    {
        // Returns a new copy. Instructions must be non-null or this throws, so check
        // hasInstructions first.
        return new String(Instructions);
    }

    @Override
    public boolean equals(Object otherObject)
    {
        // Two questions are equal when both Id and DAT match. Other kinds of object fall back to
        // identity.
        if (otherObject instanceof QuestionnaireQuestionAbstractBase)
        {
            QuestionnaireQuestionAbstractBase otherQuestion = (QuestionnaireQuestionAbstractBase) otherObject;

            return StringUtils.equalsNullSafe(Id, otherQuestion.Id) && StringUtils.equalsNullSafe(DAT, otherQuestion.DAT);
        }

        // Use default for all other objects
        return super.equals(otherObject);
    }

    /**
     * Is this an authored question that takes a value?
     *
     * @return true if question is answerable
     */
    public boolean isAnswerable()
    {
        return true;
    }

    /**
     * Mark this question as visited and notify about the change
     */
    public void markTouched()
    {
        // touched is set before notifying, so listeners and getErrorMessages already see the
        // visited state.
        touched = true;
        notifyAnswerChanged();
    }

    // endregion Public Methods

    // region Abstract Bindable Methods

    /**
     * get errors for this question, so they can be shown.
     *
     * @return Error messages for question
     */
    @KeepForBindingOrReflection
    public abstract String getErrorMessages();

    /**
     * Whether this is a prompt question
     *
     * @return Whether this is a prompt question
     */
    @KeepForBindingOrReflection
    public boolean getIsPromptQuestion()
    {
        return false;
    }
    
    /**
     * Whether this question is read-only
     *
     * @return Whether this question is read-only
     */
    @KeepForBindingOrReflection
    public boolean getIsReadOnly()
    {
        return readOnly;
    }

    /**
     * Whether question is required
     *
     * @return Whether question is required
     */
    @KeepForBindingOrReflection
    public boolean getIsRequired()
    {
        return IsRequired;
    }

    /**
     * Whether this is a spiritual questionnaire question
     *
     * @return Whether this is a spiritual questionnaire question
     */
    @KeepForBindingOrReflection
    public boolean getIsSpiritQuestion()
    {
        return false;
    }

    /**
     * Gets the prompt
     *
     * @return The prompt
     */
    @KeepForBindingOrReflection
    public String getPrompt()
    {
        // Returns a copy of Prompt. A null Prompt makes the String constructor throw.
        return new String(Prompt);
    }

    /**
     * Template for this question
     *
     * @return template for this question
     */
    @KeepForBindingOrReflection
    public abstract int getQuestionTemplate();

    /**
     * Whether to show Jump Edit Icon on right of question
     *
     * @return boolean
     */
    @KeepForBindingOrReflection
    public boolean getShowJumpEditIcon()
    {
        // Prompt questions never show the jump icon, even when they are the jump target.
        return jumpTarget && !getIsPromptQuestion();
    }

    /**
     * Whether to show spacer below question for formatting
     *
     * @return boolean
     */
    @KeepForBindingOrReflection
    public boolean getShowSpacer()
    {
        // The spacer takes the jump icon's place: it shows exactly when this question is not a
        // jump target.
        return !jumpTarget;
    }

    /**
     * Does the question have instructions
     *
     * @return true if question has instructions
     */
    @KeepForBindingOrReflection
    public boolean hasInstructions()
    {
        return !StringUtils.isBlank(Instructions);
    }

    /**
     * Does this question have an error message to show?
     * @return true if there is no reason to show an error message
     */
    @KeepForBindingOrReflection
    public boolean hasValidResponse()
    {
        // Valid means there is no error text; null and blank both count as valid.
        return StringUtils.isBlank(getErrorMessages());
    }
    // endregion Abstract Bindable Methods

    // region Virtual Bindable Methods

    /**
     * The question will notify container when the value of the question changes
     */
    public abstract void notifyAnswerChanged();

    // endregion Virtual Bindable Methods

    // region Public Methods

    /**
     * Show question as being read-only
     *
     * @param isReadOnly true if this question should show as read-only.
     * @param jumpingToQuestion true if this question should give a 'jump' icon option on the right.
     */
    public void setReadOnly(boolean isReadOnly, boolean jumpingToQuestion)
    {
        // A jump target is always read-only
        this.readOnly = isReadOnly || jumpingToQuestion;
        // jumpTarget mirrors the latest flag. A later call with jumpingToQuestion false also
        // clears the forced read-only state unless isReadOnly is true.
        this.jumpTarget = jumpingToQuestion;
    }

    /**
     * Set the question as being the first question on the page
     *
     * @param isFirstQuestion whether it's the first question
     */
    public void setFirstQuestion(boolean isFirstQuestion)
    {
        // IsFirstQuestion also comes from the payload, so this call overrides the value the server
        // sent.
        IsFirstQuestion = isFirstQuestion;
    }

    /**
     * Produce an empty answer if none exists
     */
    public void ensureAnswer()
    {
        // Answers must be non-null here. Only an empty list gets a blank placeholder, so an
        // existing answer is never replaced.
        if (Answers.size() == 0)
        {
            // Add blank answer
            QuestionnaireQuestionAnswerUIModel answer = new QuestionnaireQuestionAnswerUIModel();
            // The blank answer holds an empty Text, so hasValue stays false until something is
            // entered.
            Answers.add(answer);
        }
    }

    // endregion Public Methods

    // region Bindable Methods

    /**
     * Show a spacer separator in between questions
     *
     * @return true if not first question
     */
    @KeepForBindingOrReflection
    public boolean showSeparator()
    {
        // Every question except the first gets a separator above it.
        return !IsFirstQuestion;
    }

    // endregion Bindable Methods
}
