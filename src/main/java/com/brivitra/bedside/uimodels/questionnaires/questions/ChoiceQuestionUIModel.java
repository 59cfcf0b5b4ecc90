/*
 * Models a single-select question that holds the choices sent with it and keeps at most one answer
 * wrapping the picked choice. The bound picker reads getOptions and getAnswerIndex and reports
 * back through onValueChanged and onClear. These route to selectChoice and clearAnswers, which
 * write the shared Answers list and notify the base class only on a real change, unless told to be
 * silent. A question with no choices counts as a prompt-only question.
 */
package com.brivitra.bedside.uimodels.questionnaires.questions;

import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.interfaces.listeners.ValueListener;
import com.brivitra.bedside.uimodels.questionnaires.QuestionnaireQuestionAbstractInstance;
import com.brivitra.bedside.uimodels.questionnaires.QuestionnaireQuestionAnswerUIModel;
import com.brivitra.bedside.uimodels.questionnaires.QuestionnaireQuestionChoiceUIModel;
import com.brivitra.bedside.utilities.StringUtils;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class ChoiceQuestionUIModel extends QuestionnaireQuestionAbstractInstance implements ValueListener<ArrayList<QuestionnaireQuestionChoiceUIModel>> {
    /**
     * Fields -------------------------------------------------------------------------------------
     */

    @Expose private ArrayList<QuestionnaireQuestionChoiceUIModel> Choices;
    private final String noSelectionLabel = StringUtils.formatResourceForUser(R.string.spinner_noSelection);

    /**
     * A prompt equal to this marker counts like a blank prompt when getIsSpiritQuestion decides;
     * the multiple-choice model reads the same constant.
     */
    public static final String ALTERNATE_PROMPT_SPIRIT_QUESTION = ".";

    /**
     * Public Methods -----------------------------------------------------------------------------
     */

    /**
     * ValueListener<ArrayList<QuestionnaireQuestionChoiceUIModel>>
     */
    @Override
    public void onClear() {
        // Not silent, so clearing from the picker notifies listeners, but only when an answer
        // existed.
        clearAnswers(false);
    }

    /**
     * Kept for binding. Provides the index of the selected choice, or an empty string if there is none.
     */
    @KeepForBindingOrReflection
    public String getAnswerIndex() {
        String retVal = "";

        // The stored choice's index is returned only if that choice still equals one of the
        // current options; otherwise the result stays empty.
        if (hasAnswer()) {
            QuestionnaireQuestionAnswerUIModel answer = Answers.get(0);

            for (Object obj : getOptions()) {
                if (answer.Choice.equals(obj)) {
                    retVal = answer.Choice.getIndex();
                    break;
                }
            }
        }

        return retVal;
    }

    /**
     * QuestionnaireQuestionAbstractInstance
     */
    @Override
    @KeepForBindingOrReflection
    public int getAnswerTemplate() {
        return R.layout.questionnaire_question_choice;
    }

    /**
     * QuestionnaireQuestionAbstractInstance
     */
    @Override
    public String getErrorMessages() {
        return super.getErrorMessages();
    }

    @KeepForBindingOrReflection
    @Override
    public boolean getIsPromptQuestion() {
        return Choices == null || Choices.isEmpty();
    }

    @KeepForBindingOrReflection
    @Override
    public boolean getIsSpiritQuestion() {
        // True when there are no choices and the prompt is blank or exactly the marker, or when
        // the base class says so; for example, no choices with prompt "." gives true, while no
        // choices with prompt "Pain?" falls back to the base result.
        return (getIsPromptQuestion() && (StringUtils.isBlank(Prompt) || StringUtils.equalsNullSafe(Prompt, ALTERNATE_PROMPT_SPIRIT_QUESTION)))
                || super.getIsSpiritQuestion();
    }

    /**
     * Kept for binding. The UI gets the full set of options via this method.
     */
    @KeepForBindingOrReflection
    public ArrayList<Object> getOptions() {
        // A new list on each call, so binding code can't change Choices through it; null Choices
        // give an empty list.
        ArrayList<Object> retVal = new ArrayList<>();
        if (Choices != null) {
            retVal.addAll(Choices);
        }
        return retVal;
    }

    /**
     * Kept for binding. Just return the prompt text as the title.
     */
    @KeepForBindingOrReflection
    public String getTitle() {
        return Prompt;
    }

    /**
     * Manually clear this question's answer.
     */
    public void clearAnswers(boolean silent) {
        if (!hasAnswer()) {
            return;
        }
        Answers.clear();
        // Silent callers, such as the group list model, clear several children and send one
        // notification themselves.
        if (!silent) {
            super.notifyAnswerChanged();
        }
    }

    /**
     * Select the provided choice. Replaces the existing selected choice if present.
     */
    public void selectChoice(QuestionnaireQuestionChoiceUIModel choice, boolean silent) {
        // Re-selecting the choice that is already stored returns early, so no change is reported.
        if (hasAnswer()) {
            QuestionnaireQuestionAnswerUIModel existingAnswer = Answers.get(0);
            if (existingAnswer.Choice.equals(choice)) {
                return;
            }
        }
        // Clearing first keeps the single-answer rule: the new choice replaces any previous one.
        Answers.clear();
        Answers.add(new QuestionnaireQuestionAnswerUIModel(choice));
        if (!silent) {
            super.notifyAnswerChanged();
        }
    }

    /**
     * ValueListener<ArrayList<QuestionnaireQuestionChoiceUIModel>>
     */
    @Override
    public void onValueChanged(final ArrayList<QuestionnaireQuestionChoiceUIModel> selectedChoices) {
        // The list must hold at least one choice; only the first is used, as this question keeps
        // one answer.
        selectChoice(selectedChoices.get(0), false);
    }
}
