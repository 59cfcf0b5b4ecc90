package com.brivitra.bedside.uimodels.schedule;

import com.brivitra.bedside.interfaces.types.ValueProvider;

class UserEventParams implements ValueProvider {
    private String eventId;
    private String admissionId;
    private Object token;

    public UserEventParams(String eventId, String admissionId, Object token) {
        this.eventId = eventId;
        this.admissionId = admissionId;
        this.token = token;
    }

    public String getEventId() {
        return eventId;
    }

    @Override
    public Object getValue() {
        // Returns the caller's token, which loaders pass back to listeners in place of the params.
        return token;
    }

    @Override
    public String toString() {
        // Only eventId and admissionId are printed, so two params with the same pair print the same,
        // e.g. "E1|A7".
        return String.format("%s|%s", eventId, admissionId);
    }
}
