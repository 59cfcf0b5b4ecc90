/*
 * Wraps a questionnaire returned by the server together with its progress and any interruption to
 * show. handleInterruption lets the caller find out, before opening the questionnaire, whether a
 * popup took over instead.
 */
package com.brivitra.bedside.uimodels.questionnaires;

import androidx.fragment.app.FragmentActivity;

import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.interfaces.listeners.StartListener;
import com.google.gson.annotations.Expose;

@KeepForBindingOrReflection
public class QuestionnaireResponseUIModel
{
    @Expose
    private QuestionnaireProgressUIModel Progress;

    @Expose
    private QuestionnaireUIModel Questionnaire;

    @Expose
    private QuestionnaireInterruptionUIModel Interruption;

    /**
     * Set once the interruption popup has been shown, so later calls to handleInterruption skip
     * it.
     */
    private boolean interruptionHandled = false;

    public QuestionnaireProgressUIModel getProgress()
    {
        return Progress;
    }

    public QuestionnaireUIModel getQuestionnaire()
    {
        return Questionnaire;
    }

    public boolean handleInterruption(FragmentActivity activity, StartListener onComplete, StartListener onChangedByCxE)
    {
        // The interruption shows at most once per instance. On a second call control falls through
        // to the ownership check, whose popup can appear every time. A true result means a popup
        // is up and the caller should wait for its listeners.
        if(Interruption != null && !interruptionHandled)
        {
            interruptionHandled = true;

            Interruption.show(activity, onComplete, onChangedByCxE);

            return true;
        }

        if(Progress != null && !Progress.canTakeOwnership() )
        {
            Progress.showOwnerConflictPopup(activity, onChangedByCxE);

            return true;
        }

        return false;
    }
}
