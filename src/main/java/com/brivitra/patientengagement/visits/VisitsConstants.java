/*
 * Holds the string constants shared by the after-visit-summary requests. These are the path
 * templates with a {PatientIndex} placeholder, the version suffix joined straight onto the base
 * URL, the parameter and header names, and the authorization prefix.
 */
package com.brivitra.patientengagement.visits;

/**
 * Storage for Visits constants
 */

public final class VisitsConstants {
    static final String LOG_AUDIT_PATH = "{PatientIndex}/Appointments/LogViewAVS";
    static final String SERVICE_VERSION_SUFFIX = "_2024";
    static final String PARAMETER_APP_ID = "ApplicationID";
    static final String PARAMETER_DCS_ID = "DcsID";
    static final String PARAMETER_NOW_CSN = "NowEncounterCSN";
    static final String PARAMETER_NOW_UCI = "NowEncounterUCI";
    static final String PARAMETER_LOG_AUDITING = "LogAuditing";
    static final String HEADER_LOCALE = "X-Epic-Locale";
    static final String HEADER_DEVICE_ID = "X-Epic-DeviceID";
    static final String HEADER_WEBSITE_NAME = "X-Epic-WebsiteName";
    /**
     * Prefix placed, with a space, before the token in the request's Authorization value.
     */
    static final String AUTH_SCHEME = "MyChart";
    private static final String ENTITY = "Appointments";
    /**
     * Resolves to {PatientIndex}/Appointments/GetBedsideAVS, using the same entity segment that
     * LOG_AUDIT_PATH spells out literally.
     */
    static final String GET_BEDSIDE_AFTER_VISIT_SUMMARIES_PATH = "{PatientIndex}/" + ENTITY + "/GetBedsideAVS";

    private VisitsConstants() {}
}
