package com.brivitra.bedside.uimodels.schedule;

import com.brivitra.bedside.interfaces.types.ValueProvider;

/**
 * This class represents the parameters for loading an appointment's details.
 * The event id and the admission id together form the cache key.
 */
class AppointmentParams implements ValueProvider {
    private String eventId;
    private String contextId;
    private String admissionId;
    private String auditContext;
    private Object payload;

    /**
     * Only eventId and admissionId feed the cache key. Loads that differ only in context, audit context
     * or payload share one entry.
     */
    public AppointmentParams(String eventId, String contextId, String auditContext, String admissionId, Object payload) {
        this.eventId = eventId;
        this.contextId = contextId;
        this.auditContext = auditContext;
        this.admissionId = admissionId;
        this.payload = payload;
    }

    public String getContextId() {
        return this.contextId;
    }

    @Override
    public Object getValue() {
        return this.payload;
    }

    public String getEventId() {
        return this.eventId;
    }

    public String getAuditContext() {
        return auditContext;
    }

    @Override
    public String toString() {
        // Example: eventId "123" and admissionId "456" give the key "123|456". A null part appears as
        // "null".
        return String.format("%s|%s", this.eventId, this.admissionId);
    }
}
