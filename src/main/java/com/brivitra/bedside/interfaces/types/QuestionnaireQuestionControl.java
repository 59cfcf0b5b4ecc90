package com.brivitra.bedside.interfaces.types;

import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.interfaces.listeners.BooleanListener;
import com.brivitra.bedside.interfaces.listeners.ValueListener;
import com.brivitra.bedside.uimodels.questionnaires.QuestionnaireQuestionChoiceUIModel;

import java.util.ArrayList;

/**
 * Several QuestionControl methods are redeclared here with the same annotation. Removing such an
 * override still leaves the inherited annotated declaration in place. It is also a ValueListener
 * typed on a list of questionnaire choices. getSelectedIndices returns the indices as strings, not
 * ints.
 */
public interface QuestionnaireQuestionControl extends
        QuestionControl,
        ValueListener<ArrayList<QuestionnaireQuestionChoiceUIModel>>
{
    /**
     * Gets the text displayed when the question is read-only.
     */
    @Override
    @KeepForBindingOrReflection
    String getReadOnlyText();

    /**
     * Gets the resource ID of this question control's answer template.
     */
    @Override
    @KeepForBindingOrReflection
    int getAnswerTemplate();

    /**
     * Gets the text color of the answer.
     */
    @Override
    @KeepForBindingOrReflection
    int getTextColor();

    /**
     * Gets the error-text for the control.
     */
    @Override
    @KeepForBindingOrReflection
    String getErrorMessages();

    /**
     * Gets the options available for the control.
     */
    @KeepForBindingOrReflection
    Iterable<Object> getOptions();

    /**
     * Gets the indices of the selected options.
     */
    @KeepForBindingOrReflection
    String[] getSelectedIndices();

    /**
     * Gets a value indicating whether we should show the icon that indicates that a field is required.
     */
    @Override
    @KeepForBindingOrReflection
    boolean getShowIsRequiredIcon();

    /**
     * Registers a listener for the QuestionAnswerChanged event.
     *
     * @param listener The BooleanListener that is notified when the answer changes.
     */
    @Override
    @KeepForBindingOrReflection
    void setOnQuestionAnswerChangedListener(BooleanListener listener);
}
