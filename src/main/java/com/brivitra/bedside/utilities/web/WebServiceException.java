/*
 * Checked exception for a failed service call. It carries the status code, error message, details,
 * server trace and optionally the response headers. toString renders them as a readable report.
 */
package com.brivitra.bedside.utilities.web;

import java.util.List;
import java.util.Map;

public class WebServiceException extends Exception {

    private int statusCode;
    private String errorMessage;
    private String serverTrace;
    private String details;
    private final Map<String, List<String>> responseHeaders;

    public WebServiceException(int statusCode, String errorMessage, String details, String serverTrace) {
        // Response headers are null when this constructor is used.
        this (statusCode, errorMessage, details, serverTrace, null);
    }
    public WebServiceException(int statusCode, String errorMessage, String details, String serverTrace, Map<String, List<String>> responseHeaders) {
        // Exception's own message stays null, so the error text is reached through toString rather
        // than getMessage.
        super();

        this.statusCode = statusCode;
        this.errorMessage = errorMessage;
        this.details = details;
        this.serverTrace = serverTrace;
        this.responseHeaders = responseHeaders;
    }

    public String getDetails() {
        return details;
    }

    public Map<String, List<String>> getResponseHeaders() { return responseHeaders; }

    public int getStatusCode() { return statusCode; }

    @Override
    public String toString() {
        // Nulls become placeholders. For example, status 500 with no trace prints "Status 500",
        // the message, then "<missing server trace>".
        String errorMessage = this.errorMessage == null ? "<missing error message>" : this.errorMessage;
        String stackTrace = this.serverTrace == null ? "<missing server trace>" : this.serverTrace;

        return String.format("WebServiceException: Status %d\n%s\n\nServer trace:\n%s", getStatusCode(), errorMessage, stackTrace);
    }
}
