package com.brivitra.bedside.uimodels.questionnaires;

import android.text.TextUtils;

import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.interfaces.listeners.BooleanListener;
import com.brivitra.bedside.interfaces.types.QuestionControl;
import com.brivitra.bedside.utilities.GsonUtils;
import com.brivitra.bedside.utilities.StringUtils;

import java.util.ArrayList;

/**
 * Question in quesionnaire
 *
 */
@KeepForBindingOrReflection
public abstract class QuestionnaireQuestionAbstractInstance extends QuestionnaireQuestionAbstractBase implements QuestionControl
{
    // region Fields
    // Listener for changes in the answer
    private BooleanListener answerChangedListener = null;
    // endregion Fields

    // region Public Methods

    /**
     * Mark this question as visited without notifying
     */
    @Override
    public void onAnswerSeen()
    {
        // Unlike markTouched, this notifies no listener. The required error appears the next time
        // the bindings are read.
        touched = true;
    }

    // endregion Public Methods

    // region Bindable Methods

    /**
     * Template for the answer of this question
     *
     * @return template for the answer
     */
    @Override
    @KeepForBindingOrReflection
    public abstract int getAnswerTemplate();

    /**
     * Extracts a user facing error message for this question
     *
     * @return a user facing error message, or null if no error exists
     */
    @Override
    @KeepForBindingOrReflection
    public String getErrorMessages()
    {
        // The required error shows only after the question was visited, so untouched required
        // questions start without an error.
        if (touched && IsRequired && !hasAnswer())
        {
            return StringUtils.formatResourceForUser(R.string.questionnaire_error_generic_required);
        }

        return null;
    }

    /**
     * Template for intance question
     *
     * @return template for this question
     */
    @Override
    @KeepForBindingOrReflection
    public int getQuestionTemplate()
    {
        return R.layout.questionnaire_question_instance;
    }

    /**
     * The display text in read-only mode.
     * Null if no answer.
     *
     * @return the display text for this answer, or null if answer doesn't have one
     */
    @Override
    @KeepForBindingOrReflection
    public String getReadOnlyText()
    {
        if (hasAnswer())
        {
            // hasAnswer checks only the first answer, but every answer's toString is joined with
            // the localized list separator. For example, two choices show both texts with the
            // separator between them.
            return TextUtils.join(StringUtils.formatResourceForUser(R.string.listSeparator), Answers);
        }
        return null;
    }

    /**
     * True when the "Required" icon is shown
     *
     * @return true when "Required" icon is shown
     */
    @Override
    @KeepForBindingOrReflection
    public boolean getShowIsRequiredIcon()
    {
        return IsRequired && !hasAnswer();
    }

    /**
     * Whether to show spacer below question for formatting
     *
     * @return boolean
     */
    @Override
    @KeepForBindingOrReflection
    public boolean getShowSpacer()
    {
        // The spacer shows only when neither the required icon nor the jump icon takes that space.
        return !getShowIsRequiredIcon() && !getShowJumpEditIcon();
    }

    /**
     * Color of question text
     *
     * @return color value
     */
    @Override
    @KeepForBindingOrReflection
    public int getTextColor()
    {
        return this.readOnly ? R.color.gray_500 : R.color.black;
    }

    // endregion Bindable Methods

    // region Internal Helper Methods

    /**
     * Gets whether this question has an answer
     *
     * @return whether this question has an answer
     */
    @Override
    public boolean hasAnswer()
    {
        // Only the first answer decides; later answers are ignored by this check.
        return Answers != null && Answers.size() > 0 && Answers.get(0).hasValue();
    }

    /**
     * Sends a notification to the listener about the answer changing
     */
    @Override
    public void notifyAnswerChanged()
    {
        if (answerChangedListener != null)
        {
            // The listener receives false unless a subclass opts in through shouldNotifyChanged
            // and the question has been touched.
            answerChangedListener.onToggled(shouldNotifyChanged() && touched);
        }
    }

    /**
     * Gets a copy of the answer if it exists, or null otherwise.
     *
     * @param index index of the answer
     * @return copy of the answer, or null
     */
    public QuestionnaireQuestionAnswerUIModel getAnswer(int index)
    {
        // Handle null and invalid
        if (Answers == null || index < 0 || index >= Answers.size())
        {
            return null;
        }

        // Protect existing answer by copying
        return GsonUtils.deepCopy(Answers.get(index));
    }

    /**
     * Override this method to control when the answer changed listener will be notified if the question was touched previously
     */
    protected boolean shouldNotifyChanged()
    {
        // The default of false means the listener is always told false.
        return false;
    }

    // endregion Internal Helper Methods

    // region Public Methods

    @Override
    @KeepForBindingOrReflection
    public void setOnQuestionAnswerChangedListener(BooleanListener listener)
    {
        this.answerChangedListener = listener;
    }

    // endregion Public Methods
}
