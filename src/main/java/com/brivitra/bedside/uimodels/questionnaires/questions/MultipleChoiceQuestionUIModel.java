package com.brivitra.bedside.uimodels.questionnaires.questions;

import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.interfaces.types.QuestionnaireQuestionControl;
import com.brivitra.bedside.uimodels.questionnaires.QuestionnaireQuestionAbstractInstance;
import com.brivitra.bedside.uimodels.questionnaires.QuestionnaireQuestionAnswerUIModel;
import com.brivitra.bedside.uimodels.questionnaires.QuestionnaireQuestionChoiceUIModel;
import com.brivitra.bedside.utilities.StringUtils;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * Multiple-choice question. Answers holds one entry per selected choice, in the order given to
 * setValue.
 */
public class MultipleChoiceQuestionUIModel extends QuestionnaireQuestionAbstractInstance implements QuestionnaireQuestionControl {
    /**
     * Fields -------------------------------------------------------------------------------------
     */

    @Expose private ArrayList<QuestionnaireQuestionChoiceUIModel> Choices;

    /**
     * Public Methods -----------------------------------------------------------------------------
     */

    /**
     * Kept for binding. The UI gets the full set of options via this method.
     */
    @Override
    @KeepForBindingOrReflection
    public List<Object> getOptions() {
        // A copy, so binding code cannot change Choices.
        return Choices == null ? new ArrayList<Object>() : new ArrayList<Object>(Choices);
    }

    /**
     * QuestionnaireQuestionControl
     */
    @Override
    public void onClear() {
        // An already empty answer fires no notification.
        if (!hasAnswer()) {
            return;
        }
        Answers.clear();
        super.notifyAnswerChanged();
    }

    /**
     * QuestionnaireQuestionAbstractInstance
     */
    @Override
    @KeepForBindingOrReflection
    public int getAnswerTemplate() {
        return R.layout.questionnaire_question_multiple_choice;
    }

    @KeepForBindingOrReflection
    @Override
    public boolean getIsPromptQuestion() {
        // Null and empty Choices both make this a prompt-only question, as in
        // ChoiceQuestionUIModel.
        return Choices == null || Choices.isEmpty();
    }

    @KeepForBindingOrReflection
    @Override
    public boolean getIsSpiritQuestion() {
        return (getIsPromptQuestion() && (StringUtils.isBlank(Prompt) || StringUtils.equalsNullSafe(Prompt, ChoiceQuestionUIModel.ALTERNATE_PROMPT_SPIRIT_QUESTION)))
                || super.getIsSpiritQuestion();
    }

    /**
     * Kept for binding. Based on the selected choices, this property provides the index values for the selections.
     */
    @Override
    @KeepForBindingOrReflection
    public String[] getSelectedIndices() {
        // One index per answer, in Answers order. An unanswered question gives an empty array.
        String[] retVal = new String[Answers.size()];
        for (int i = 0; i < retVal.length; i++) {
            retVal[i] = Answers.get(i).Choice.getIndex();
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
     * QuestionnaireQuestionControl
     */
    @Override
    public void onValueChanged(final ArrayList<QuestionnaireQuestionChoiceUIModel> selectedChoices) {
        // Null or empty input is ignored, so clearing must go through onClear.
        if (selectedChoices == null || selectedChoices.isEmpty()) {
            return;
        }
        // The comparison is order-sensitive. The same choices in a different order count as a
        // change and are rewritten.
        if (Answers.size() == selectedChoices.size()) {
            // Have the same quantity. Check to see if the sets are actually the same...
            for (int i = 0; i < Answers.size(); i++) {
                if (!Answers.get(i).Choice.equals(selectedChoices.get(i))) {
                    // Different value. Stop the check.
                    break;
                } else if (i == (Answers.size() - 1)) {
                    // Same set of values. No reason to update.
                    return;
                }
            }
        }

        // The whole selection is replaced, never merged.
        Answers.clear();

        for (QuestionnaireQuestionChoiceUIModel c : selectedChoices) {
            Answers.add(new QuestionnaireQuestionAnswerUIModel(c));
        }
        super.notifyAnswerChanged();
    }
}
