/*
 * Holds an ordered list of tutorial steps and whether the tutorial may be skipped; the list is
 * stored and returned as given, so callers share one instance.
 */
package com.brivitra.bedside.uimodels.tutorial;

import com.brivitra.bedside.annotations.KeepForBindingOrReflection;

import java.util.List;

public class TutorialUIModel
{
    private List<TutorialStepUIModel> steps;
    private boolean skippable;

    public TutorialUIModel(List<TutorialStepUIModel> steps, boolean skippable)
    {
        this.steps = steps;
        this.skippable = skippable;
    }

    public boolean isSkippable()
    {
        return skippable;
    }

    @KeepForBindingOrReflection()
    public List<TutorialStepUIModel> getTutorialSteps()
    {
        return steps;
    }
}
