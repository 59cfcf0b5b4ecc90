package com.brivitra.bedside.uimodels.tutorial;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.data.objects.ApplicationSettings;
import com.brivitra.bedside.utilities.ErrorUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.ViewUtils;

/**
 * One tutorial step: a target view id, a string key resolved by name when the text is read, and
 * an icon drawable id that is 0 when there is no icon.
 */
public class TutorialStepUIModel
{
    private Integer targetViewId;
    private String textKey;
    private boolean hasTargetView;
    private int iconResId;

    private TutorialStepUIModel(Integer targetViewId, String textKey, boolean hasTargetView, int iconResId)
    {
        this.targetViewId = targetViewId;
        this.textKey = textKey;
        this.hasTargetView = hasTargetView;
        this.iconResId = iconResId;
    }

    public static TutorialStepUIModel create(String targetViewName, String iconName, String textKey, Context context, Resources resources)
    {
        int resourceId = 0;
        // A blank icon name leaves the id at 0. getIdentifier also returns 0 when no drawable has
        // that name.
        if(!StringUtils.isBlank(iconName))
            resourceId = resources.getIdentifier(iconName, "drawable", context.getPackageName());

        // targetViewName must not be null. An empty name gives hasTargetView false and targetViewId 0.
        boolean hasTargetView = !targetViewName.isEmpty();

        Integer targetViewId = hasTargetView ? ViewUtils.getIdResourceId(context, resources, targetViewName) : 0;

        return new TutorialStepUIModel(targetViewId, textKey, hasTargetView, resourceId);
    }

    public Integer getTargetViewId()
    {
        return targetViewId;
    }

    public boolean hasTargetView()
    {
        return hasTargetView;
    }

    @KeepForBindingOrReflection
    public int getDisplayIcon()
    {
        return iconResId;
    }

    @KeepForBindingOrReflection
    public SpannableString getTutorialText()
    {
        SpannableString rawText;

        try {
            // The displayed text is looked up by textKey on every call, not taken from targetViewId.
            int stringResId = BedsideApplication.instance.getApplicationContext().getResources().getIdentifier(textKey, "string", BedsideApplication.instance.getPackageName());

            rawText = StringUtils.formatWithBoldKeywords(stringResId, ApplicationSettings.getInstance().getOrganization().getName());

        } catch (Resources.NotFoundException ex) {
            // A missing string is logged and shown as empty text, so binding carries on.
            ErrorUtils.logError(TutorialStepUIModel.class, "createTutorialStepUIModel", "Unable to get string resource with identifier \"" + textKey + "\"");

            rawText = new SpannableString("");
        }

        return rawText;
    }
}
