package com.brivitra.patientengagement.core.extensibility.models;

/**
 * How an extensible link is opened: inside the app, in the browser, or in another app.
 */
public enum ExtensibilityLaunchTypeEnum {
    UNKNOWN,
    WEB_INTERNAL,
    WEB_EXTERNAL,
    APP_EXTERNAL
}
