package com.brivitra.patientengagement.core.component;

/**
 * Whether a component may be used for a given user or patient, and why not.
 */
public enum ComponentAccessResult {
    ACCESS_ALLOWED,
    NOT_AUTHENTICATED,
    MISSING_SECURITY,
    MISSING_SERVER_UPDATE,
    UNKNOWN_ERROR
}
