package com.brivitra.bedside.uimodels.schedule;

import com.brivitra.bedside.interfaces.types.ValueProvider;

class SurgeryParams implements ValueProvider {
    private String eventId;
    private String contextId;
    private String admissionId;
    private String details;
    private Object token;

    public SurgeryParams(String eventId, String contextId, String details, String admissionId, Object token) {
        this.eventId = eventId;
        this.contextId = contextId;
        this.admissionId = admissionId;
        this.details = details;
        this.token = token;
    }

    public String getContextId() { return contextId; }

    @Override
    public Object getValue() {
        // Returns the caller's token, which loaders pass back to listeners in place of the params.
        return token;
    }

    public String getEventId() {
        return eventId;
    }

    public String getDetails() {
        return details;
    }

    @Override
    public String toString() {
        // Only eventId and admissionId are printed, so params that differ only in contextId, details or
        // token print the same, e.g. "E1|A7".
        return String.format("%s|%s", eventId, admissionId);
    }
}
