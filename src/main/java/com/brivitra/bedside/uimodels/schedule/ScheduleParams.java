/*
 * Bundles the admission id, day and optional payload for one schedule request; getValue exposes
 * the payload and getDate the day.
 */
package com.brivitra.bedside.uimodels.schedule;

import com.brivitra.bedside.interfaces.types.ValueProvider;

import java.util.Date;

class ScheduleParams implements ValueProvider {
    private String contextId;
    private Date date;
    private Object payload;

    public ScheduleParams(String admissionId, Date date, Object payload) {
        this.contextId = admissionId;
        this.date = date;
        this.payload = payload;
    }

    public Date getDate() {
        return date;
    }

    @Override
    public Object getValue() {
        return payload;
    }

    @Override
    public String toString() {
        // Joins the admission id and the date's millisecond value with a pipe; the payload is left
        // out.
        return String.format("%s|%s", contextId, date.getTime());
    }
}
