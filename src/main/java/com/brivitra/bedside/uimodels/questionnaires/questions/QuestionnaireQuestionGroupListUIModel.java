/*
 * Presents a group of single-select child questions as one multiple-choice list, with each child
 * acting as one checkbox. A child counts as checked when its first answer is its own choice whose
 * index is "1". getOptions builds one option per child, indexed by the child's position.
 * onValueChanged maps picked positions back onto the children, and getSelectedIndices and
 * getReadOnlyText read the children back the same way. Changes go to the BooleanListener set by
 * binding instead of the base class, and getErrorMessages asks for an answer only once the group
 * is touched.
 */
package com.brivitra.bedside.uimodels.questionnaires.questions;

import android.text.TextUtils;

import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.interfaces.listeners.BooleanListener;
import com.brivitra.bedside.interfaces.listeners.ValueListener;
import com.brivitra.bedside.interfaces.types.QuestionnaireQuestionControl;
import com.brivitra.bedside.uimodels.questionnaires.QuestionnaireQuestionAbstractInstance;
import com.brivitra.bedside.uimodels.questionnaires.QuestionnaireQuestionAnswerUIModel;
import com.brivitra.bedside.uimodels.questionnaires.QuestionnaireQuestionChoiceUIModel;
import com.brivitra.bedside.uimodels.questionnaires.QuestionnaireQuestionGroupUIModel;
import com.brivitra.bedside.utilities.StringUtils;

import java.util.ArrayList;

public class QuestionnaireQuestionGroupListUIModel extends QuestionnaireQuestionGroupUIModel<ChoiceQuestionUIModel> implements QuestionnaireQuestionControl {
    /**
     * Private Fields -----------------------------------------------------------------------------
     */

    private static String checkedValue = "1";

    /**
     * The only receiver of notifyAnswerChanged here; while it is null, changes in this group are
     * reported to no one.
     */
    private BooleanListener answerChangedListener = null;

    /**
     * Private Methods ----------------------------------------------------------------------------
     */

    private static boolean isSelectedAnswer(QuestionnaireQuestionAnswerUIModel answer) {
        // A null answer, or a choice whose index isn't "1", counts as unchecked.
        if (answer != null) {
            return isCheckedChoice(answer.Choice);
        }
        return false;
    }

    /**
     * The index comparison is null-safe, so a choice with a null index is simply unchecked.
     */
    private static boolean isCheckedChoice(QuestionnaireQuestionChoiceUIModel choice) {
        return choice != null && StringUtils.equalsNullSafe(choice.getIndex(), checkedValue);
    }

    /**
     * Public Methods -----------------------------------------------------------------------------
     */

    /**
     * Kept for binding. Construct a set of fictional choices relative to the current set of child questions.
     */
    @Override
    @KeepForBindingOrReflection
    public ArrayList<Object> getOptions() {
        // The option index is the child's position as a string, for example "0", "1", "2" for
        // three children; onValueChanged and getReadOnlyText rely on this mapping, so reordering
        // Questions changes which child an index means.
        ArrayList<Object> retVal = new ArrayList<>();
        for (int i = 0; i < Questions.size(); i++) {
            QuestionnaireQuestionAbstractInstance question = Questions.get(i);
            String questionIndex = String.valueOf(i);
            retVal.add(new QuestionnaireQuestionChoiceUIModel(questionIndex, question.getPrompt()));
        }
        return retVal;
    }

    /**
     * QuestionnaireQuestionGroupUIModel<ChoiceQuestionUIModel>
     */
    @Override
    public void onAnswerSeen() {
        // Marks the group as touched so the required check in getErrorMessages starts to apply.
        touched = true;
    }

    /**
     * QuestionnaireQuestionControl
     */
    @Override
    public void onClear() {
        if (!hasAnswer()) {
            return;
        }
        // Each child clears itself through its own onClear; the group then sends one notification
        // to its listener.
        for (QuestionnaireQuestionAbstractInstance q : Questions) {
            if (q instanceof ValueListener) {
                ((ValueListener)q).onClear();
            }
        }
        notifyAnswerChanged();
    }

    /**
     * QuestionnaireQuestionAbstractInstance
     */
    @KeepForBindingOrReflection
    @Override
    public int getAnswerTemplate() {
        return R.layout.questionnaire_question_multiple_choice;
    }

    /**
     * QuestionnaireQuestionAbstractInstance
     */
    @KeepForBindingOrReflection
    @Override
    public String getErrorMessages() {
        // Only a touched, required group is checked, and one answered child is enough; otherwise
        // null is returned rather than any base message.
        if (touched && IsRequired) {
            boolean hasAnyAnswer = false;

            for (QuestionnaireQuestionAbstractInstance q : Questions) {
                hasAnyAnswer |= q.hasAnswer();
            }

            if (!hasAnyAnswer) {
                return StringUtils.formatResourceForUser(R.string.questionnaire_error_generic_required);
            }
        }
        return null;
    }

    /**
     * QuestionnaireQuestionAbstractInstance
     */
    @KeepForBindingOrReflection
    @Override
    public int getQuestionTemplate() {
        return R.layout.questionnaire_question_instance;
    }

    /**
     * QuestionnaireQuestionAbstractInstance
     */
    @KeepForBindingOrReflection
    @Override
    public String getReadOnlyText() {
        if (hasAnswer()) {
            ArrayList<String> segments = new ArrayList<>();

            // Each selected position is decoded back to its child. Children that aren't
            // single-select or lack a valid response are skipped, and the rest add their prompt;
            // for example, checked children 0 and 2 give their two prompts joined by the list
            // separator.
            for (String questionIndexStr : getSelectedIndices()) {
                int questionIndex = Integer.decode(questionIndexStr);
                QuestionnaireQuestionAbstractInstance question = Questions.get(questionIndex);
                if (!(question instanceof ChoiceQuestionUIModel) || !question.hasValidResponse()) {
                    continue;
                }
                ChoiceQuestionUIModel choiceQuestion = (ChoiceQuestionUIModel) question;
                QuestionnaireQuestionAnswerUIModel answer = choiceQuestion.getAnswer(0);
                if (isSelectedAnswer(answer)) {
                    segments.add(question.getPrompt());
                }
            }

            return TextUtils.join(StringUtils.formatResourceForUser(R.string.listSeparator), segments);
        }
        return null;
    }

    /**
     * Kept for binding. Based on the selected choices, this property provides the index values for the selections.
     */
    @Override
    @KeepForBindingOrReflection
    public String[] getSelectedIndices() {
        ArrayList<String> selectedQuestionIndices = new ArrayList<>();
        for (int i = 0; i < Questions.size(); i++) {
            // Children without a valid response are skipped before their first answer is read.
            if (!Questions.get(i).hasValidResponse()) {
                continue;
            }
            QuestionnaireQuestionAbstractInstance childQuestion = Questions.get(i);
            QuestionnaireQuestionAnswerUIModel answer = childQuestion.getAnswer(0);
            // A child's position is included only when its first answer is the choice indexed "1";
            // with three children and children 0 and 2 checked, the result is {"0", "2"}.
            if (isSelectedAnswer(answer)) {
                selectedQuestionIndices.add(String.valueOf(i));
            }
        }
        return selectedQuestionIndices.toArray(new String[selectedQuestionIndices.size()]);
    }

    /**
     * Kept for binding. Use a fixed value of false.
     */
    @Override
    @KeepForBindingOrReflection
    public boolean getShowIsRequiredIcon() {
        return false;
    }

    /**
     * Kept for binding. Use black text color.
     */
    @Override
    @KeepForBindingOrReflection
    public int getTextColor() {
        return (R.color.black);
    }

    /**
     * Kept for binding. Just return the prompt text as the title.
     */
    @KeepForBindingOrReflection
    public String getTitle() {
        return Prompt;
    }

    /**
     * QuestionnaireQuestionAbstractInstance
     */
    @Override
    public void notifyAnswerChanged() {
        // Replaces the base notification entirely, so only the bound listener learns of group
        // changes, and always with false.
        if (answerChangedListener != null) {
            answerChangedListener.onToggled(false);
        }
    }

    /**
     * QuestionnaireQuestionControl
     */
    @Override
    public void onValueChanged(final ArrayList<QuestionnaireQuestionChoiceUIModel> selectedChoices) {
        // Every single-select child is cleared silently first, so children left out of the
        // selection end up unanswered; three children with selections "0" and "2" leave child 1
        // empty.
        for (int i = 0; i < Questions.size(); i++) {
            QuestionnaireQuestionAbstractInstance question = Questions.get(i);
            String questionIndex = String.valueOf(i);
            if (!(question instanceof ChoiceQuestionUIModel)) {
                continue;
            }
            ChoiceQuestionUIModel choiceQuestion = (ChoiceQuestionUIModel)question;
            choiceQuestion.clearAnswers(true);

            for (QuestionnaireQuestionChoiceUIModel selectedQuestionChoice : selectedChoices) {
                String selectedQuestionIndex = selectedQuestionChoice.getIndex();

                if (StringUtils.equalsNullSafe(questionIndex, selectedQuestionIndex)) {
                    // A selected child gets its own choice with index "1"; a child with no such
                    // choice stays cleared.
                    for (Object o : choiceQuestion.getOptions()) {
                        if (!(o instanceof QuestionnaireQuestionChoiceUIModel)) {
                            continue;
                        }
                        QuestionnaireQuestionChoiceUIModel choice = (QuestionnaireQuestionChoiceUIModel)o;
                        if (isCheckedChoice(choice)) {
                            // Selected silently, so children don't notify one by one.
                            choiceQuestion.selectChoice(choice, true);
                            break;
                        }
                    }
                    break;
                }
            }
        }

        // One notification covers all children and is sent even when nothing changed.
        notifyAnswerChanged();
    }

    /**
     * Kept for binding. Set the question answer changed listener.
     */
    @Override
    @KeepForBindingOrReflection
    public void setOnQuestionAnswerChangedListener(BooleanListener listener) {
        answerChangedListener = listener;
    }
}
