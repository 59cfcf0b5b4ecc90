package com.brivitra.bedside.uimodels.schedule;

import com.brivitra.bedside.annotations.KeepForBindingOrReflection;

import java.util.Date;

/**
 * This class represents an event in the calendar and contains the basic calendar details
 */
@KeepForBindingOrReflection
public class CalendarEventUIModel {
    public Date start;
    public Date end;
    public String summary;
    public String description;
    public String location;
    public String id;

    /**
     * All fields start null, and callers set the public fields directly.
     */
    public CalendarEventUIModel() {
    }

    public CalendarEventUIModel(String summary, String startTime, String endTime, String location, String description, String id) {
        this.summary = summary;
        this.location = location;
        this.description = description;
        this.id = id;
    }
}
