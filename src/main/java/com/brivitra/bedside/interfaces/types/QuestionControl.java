package com.brivitra.bedside.interfaces.types;

import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.interfaces.listeners.BooleanListener;
import com.brivitra.bedside.interfaces.listeners.ConfirmListener;

/**
 * Every question control is also a ConfirmListener. The annotated members are kept for binding or
 * reflection, so renaming or removing them can break binding that finds them by name.
 */
public interface QuestionControl extends ConfirmListener
{
    /**
     * Gets the text displayed when the question is read-only.
     */
    @KeepForBindingOrReflection
    String getReadOnlyText();

    /**
     * Gets the resource ID of this question control's answer template.
     */
    @KeepForBindingOrReflection
    int getAnswerTemplate();

    /**
     * Gets the text color of the answer.
     */
    @KeepForBindingOrReflection
    int getTextColor();

    /**
     * Gets the error-text for the control.
     */
    @KeepForBindingOrReflection
    String getErrorMessages();

    /**
     * Gets a value indicating whether we should show the icon that indicates that a field is required.
     */
    @KeepForBindingOrReflection
    boolean getShowIsRequiredIcon();

    /**
     * Registers a listener for the QuestionAnswerChanged event.
     *
     * @param listener The {@link BooleanListener} that is notified when the answer changes.
     */
    @KeepForBindingOrReflection
    void setOnQuestionAnswerChangedListener(BooleanListener listener);
}
