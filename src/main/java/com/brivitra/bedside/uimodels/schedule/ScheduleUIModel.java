/*
 * Holds one day's schedule events and the flag that hides the add-event button, and fronts
 * ScheduleCache with static get, request and put calls. Each of those first moves the given day to
 * its start, so any time of day gives the same ScheduleParams date. getEvents hides unadded
 * hospital events unless the model is marked unfiltered.
 */
package com.brivitra.bedside.uimodels.schedule;

import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.enums.ScheduleEventTypeEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.utilities.DateUtils;
import com.brivitra.bedside.utilities.StringUtils;

import java.util.ArrayList;
import java.util.Date;

public class ScheduleUIModel {
    public static class ScheduleEventList extends ArrayList<ScheduleEventUIModel> {
    }

    public boolean HideScheduleButton;
    public ScheduleEventList Events;

    private boolean unfiltered;

    public ScheduleUIModel() {
        unfiltered = false;
        Events = new ScheduleEventList();
    }

    public static ScheduleUIModel getSchedule(Date day) {
        day = DateUtils.startOfDay(day);

        return ScheduleCache.getCachedSchedule(day);
    }

    public static void requestSchedule(Date day, DataCallback... callbacks) {
        day = DateUtils.startOfDay(day);

        ScheduleCache.refreshSchedule(day, callbacks);
    }

    public static void putSchedule(Date day, ScheduleUIModel model) {
        day = DateUtils.startOfDay(day);

        ScheduleCache.storeScheduleForDate(day, model);
    }

    /**
     * User events are matched by Id prefix; every other type goes through Events.indexOf and so
     * through ScheduleEventUIModel.equals, which needs matching fields and non-blank equal Ids.
     */
    public int indexOfEvent(ScheduleEventUIModel event) {
        if(event.Type == ScheduleEventTypeEnum.UserEvent) {
            return indexOfMatchingUserEvent(event);
        }

        return Events.indexOf(event);
    }

    public int indexOfMatchingUserEvent(ScheduleEventUIModel event) {
        // Takes the Id up to its first underscore, e.g. "42_b" gives "42", so a stored UserEvent
        // with Id "42_a" matches and its index is returned.
        final String eventIdSansUniqueness = event.Id.substring(0, event.Id.indexOf("_"));
        for(ScheduleEventUIModel otherEvent : Events) {
            if(otherEvent.Type == ScheduleEventTypeEnum.UserEvent) {
                final String otherEventIdSansUniqueness = otherEvent.Id.substring(0, otherEvent.Id.indexOf("_"));
                if(StringUtils.equalsNullSafe(eventIdSansUniqueness, otherEventIdSansUniqueness)) {
                    return Events.indexOf(otherEvent);
                }
            }
        }

        return -1;
    }

    public void setUnfiltered(boolean unfiltered) {
        this.unfiltered = unfiltered;
    }

    public boolean isUnfiltered() {
        return unfiltered;
    }

    @KeepForBindingOrReflection
    public ScheduleEventList getEvents() {
        // The unfiltered path returns the live list and leaves isEditable untouched.
        if(isUnfiltered()) {
            return Events;
        }

        ScheduleEventList filtered = new ScheduleEventList();
        for (ScheduleEventUIModel event : Events) {
            if (event.Type != ScheduleEventTypeEnum.UnaddedHospitalEvent) {
                filtered.add(event);
            }

            // If the add event button is disabled, we wont allow user events to be editable either.
            if (event.Type == ScheduleEventTypeEnum.UserEvent) {
                // Writes to the shared event objects on each filtered read, so isEditable on user
                // events follows HideScheduleButton.
                event.isEditable = !HideScheduleButton;
            }
        }

        return filtered;
    }

    @KeepForBindingOrReflection
    public boolean hasEvents() {
        // Counts the raw list, so this is true while getEvents returns an empty list if every
        // event is an unadded hospital event.
        return Events != null && Events.size() > 0;
    }

    @KeepForBindingOrReflection
    public boolean showAddEventButton() {
        return !HideScheduleButton;
    }
}
