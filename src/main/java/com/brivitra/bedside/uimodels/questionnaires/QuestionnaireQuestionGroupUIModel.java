/*
 * A composite question that wraps a list of child question instances and passes most calls on to
 * them. Answerability and having an answer are combined over the children. Touching and read-only
 * state are pushed to each child before the group's own base behaviour runs. Child error text is
 * gathered into one multi-line string, and the group renders with its own layout, which binds to a
 * copy of the children.
 */
package com.brivitra.bedside.uimodels.questionnaires;

import android.text.TextUtils;

import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.utilities.StringUtils;

import java.util.ArrayList;

public class QuestionnaireQuestionGroupUIModel<QuestionType extends QuestionnaireQuestionAbstractInstance>
        extends QuestionnaireQuestionAbstractBase
{
    @Override
    public boolean isRelatedTo(QuestionnaireQuestionAbstractBase question)
    {
        // A question counts as related if it equals any child; only when none matches does the
        // base rule decide.
        for(QuestionnaireQuestionAbstractBase q : Questions) {
            if(q.equals(question)) {
                return true;
            }
        }

        return super.isRelatedTo(question);
    }

    @Override
    public boolean isAnswerable()
    {
        // Every child must be answerable, so a group with no children is answerable.
        for(QuestionnaireQuestionAbstractInstance question : Questions)
        {
            if(!question.isAnswerable()) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void markTouched()
    {
        for(QuestionnaireQuestionAbstractInstance question : Questions) {
            question.markTouched();
        }

        super.markTouched();
    }

    @Override
    public String getErrorMessages()
    {
        // Blank child messages are dropped. Children with errors "A" and "B" plus one with none
        // give "A" and "B" on separate lines; when no child has an error the result is null rather
        // than an empty string.
        ArrayList<String> errorMessages = new ArrayList<>();

        for(QuestionnaireQuestionAbstractInstance question : Questions)
        {
            String messages = question.getErrorMessages();

            if(!StringUtils.isBlank(messages)) {
                errorMessages.add(messages);
            }
        }

        return (!errorMessages.isEmpty() ? TextUtils.join(StringUtils.LineSeparator, errorMessages) : null);
    }

    //region Bindable Properties

    @Override
    @KeepForBindingOrReflection
    public int getQuestionTemplate()
    {
        return R.layout.questionnaire_question_group;
    }

    @KeepForBindingOrReflection
    public ArrayList<QuestionnaireQuestionAbstractInstance> getQuestions()
    {
        // Returns a new list so the binding layer cannot add or remove the group's children.
        ArrayList<QuestionnaireQuestionAbstractInstance> instances = new ArrayList<>();

        for(int i = 0; i < Questions.size(); i++) {
            instances.add(Questions.get(i));
        }

        return instances;
    }

    //endregion

    //region Override any question types that need specific actions here

    @Override
    public boolean hasAnswer()
    {
        // One answered child is enough for the group to count as answered.
        for(QuestionnaireQuestionAbstractInstance question : Questions)
        {
            if(question.hasAnswer()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void notifyAnswerChanged()
    {
        // Only the children are notified; the group's base notification is not called.
        for(QuestionnaireQuestionAbstractInstance question : Questions) {
            question.notifyAnswerChanged();
        }
    }

    @Override
    public void setReadOnly(boolean readOnly, boolean jumpingToQuestion)
    {
        for(QuestionnaireQuestionAbstractInstance question : Questions) {
            // Children are updated before the group itself, so they share the read-only state the
            // group ends up in.
            question.setReadOnly(readOnly, jumpingToQuestion);
        }

        super.setReadOnly(readOnly, jumpingToQuestion);
    }

    //endregion

}
