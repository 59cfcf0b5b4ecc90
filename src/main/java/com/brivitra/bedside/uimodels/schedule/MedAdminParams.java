/*
 * Bundles an event id, an admission id and an opaque caller payload for one
 * medication-administration lookup; only the event id goes into the request, and getValue returns
 * the payload to listeners.
 */
package com.brivitra.bedside.uimodels.schedule;

import com.brivitra.bedside.interfaces.types.ValueProvider;

class MedAdminParams implements ValueProvider {

    private String eventId;
    private String admissionId;
    /**
     * Caller's context object, left out of toString.
     */
    private Object data;

    public MedAdminParams(String eventId, String admissionId, Object data) {
        this.eventId = eventId;
        this.admissionId = admissionId;
        this.data = data;
    }

    public String getEventId() {
        return eventId;
    }

    @Override
    public Object getValue() {
        return this.data;
    }

    @Override
    public String toString() {
        // Format is eventId|admissionId, e.g. "E1|A9". The carried data is left out.
        return String.format("%s|%s", eventId, admissionId);
    }
}
