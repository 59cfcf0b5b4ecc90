/*
 * Envelope for a service reply: Response holds the typed payload, and the other fields carry the
 * server's error text and stack trace.
 */
package com.brivitra.bedside.utilities.web;

import android.content.Context;

import com.brivitra.bedside.utilities.StringUtils;

public class WebResponseWrapper<T> {
    public String ErrorMessage;
    public String PatientFriendlyMessageStringId;
    @Deprecated
    public String PatientFriendlyMessage;
    public String StackTrace;
    public T Response;

    public String getLocalizedMessage(Context context) {
        // The plain PatientFriendlyMessage is passed as the default to
        // StringUtils.getResourceOrDefault, alongside the string id.
        return StringUtils.getResourceOrDefault(context, PatientFriendlyMessageStringId, PatientFriendlyMessage);
    }

    public void setPatientFriendlyMessage(String message) { PatientFriendlyMessage = message; }
}
