/*
 * Holds one task's details from the service and turns its status and completion fields into
 * display text and an icon for binding. load goes through TaskEventCache, and TaskEventWebLoader
 * fills in the completing provider after the main request. equals looks only at the frequency.
 */
package com.brivitra.bedside.uimodels.schedule;

import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.uimodels.CategoryUIModel;
import com.brivitra.bedside.uimodels.ProviderUIModel;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.DateUtil;

import java.util.Date;

/**
 * A representation of the task information that gets passed back by the Schedule REST API.
 */
public class TaskUIModel {
    public String Frequency;
    public CategoryUIModel WorklistCategory;
    public CategoryUIModel TaskType;
    public int Status;
    public String TaskContext;
    public String CompletedByUser;
    public Date CompletedInstant;
    public boolean IsComplete;
    public int NumberOfOccurrences;
    /**
     * Stays null until setCompletingProvider is called; only completed tasks have it looked up.
     */
    private ProviderUIModel completingProvider;

    public static void load(String eventId,
                            Object token,
                            DataCallback dataCallback) {
        TaskEventCache.load(eventId, token, dataCallback);
    }

    @Override
    public boolean equals(Object that) {
        if (that == null)
            return false;

        if (!(that instanceof TaskUIModel))
            return false;

        TaskUIModel compareTo = (TaskUIModel)that;

        // A task with no frequency equals only another task with none, whatever else differs.
        if(!this.hasFrequency())
            return !compareTo.hasFrequency();

        // Both sides are lower-cased first, so "Daily" and "DAILY" compare equal as "daily".
        if (!StringUtils.equalsNullSafe(this.getFrequency(), compareTo.getFrequency()))
            return false;
        return true;
    }

    @KeepForBindingOrReflection
    public String getCompletedText() {
        // For a completed task, statuses 2 and 5 get their own strings, and every other status
        // shows the completion time in short hours-and-minutes form.
        if (IsComplete) {
            // Status 2 is a canceled task, 5 a skipped one
            if (Status == 2)
                return StringUtils.formatResourceForUser(R.string.schedule_taskCanceled);
            else if (Status == 5)
                return StringUtils.formatResourceForUser(R.string.schedule_taskSkipped);
            else
                return StringUtils.formatResourceForUser(R.string.schedule_taskCompleted, DateUtil.formatDate(CompletedInstant, DateUtil.DateFormatStyle.SHORT_HOURS_MINUTES));
        }
        // Incomplete tasks show no text, whatever their Status.
        return "";
    }

    @KeepForBindingOrReflection
    public boolean hasFrequency() {
        return !StringUtils.isBlank(Frequency);
    }

    @KeepForBindingOrReflection
    public boolean isComplete() {
        return IsComplete;
    }

    @KeepForBindingOrReflection
    public int getStatusIcon() {
        // The icon is chosen from Status alone, so an incomplete task with any other status still
        // gets the accept icon.
        if (Status == 2 || Status == 5)
            return R.drawable.icon_cancel;
        else
            return R.drawable.icon_accept;
    }

    @KeepForBindingOrReflection
    public ProviderUIModel getCompletingProvider() {
        return completingProvider;
    }

    @KeepForBindingOrReflection
    public String getFrequency() {
        // A null Frequency reads as an empty string, so this getter never returns null.
        return Frequency != null ? Frequency.toLowerCase() : "";
    }

    public void setCompletingProvider(ProviderUIModel completingProvider) {
        this.completingProvider = completingProvider;
    }
}
