package com.brivitra.patientengagement.core.webservice;

import com.brivitra.patientengagement.core.model.ReportableIssue;

import java.net.HttpURLConnection;

/**
 * Represents an exception in a WebService call.
 */
public class WebServiceFailedException extends Throwable {

    /**
     * When set, failures are not submitted as reportable issues.
     */
    public static boolean suppressReporting = false;

    /**
     * This class extends Throwable, not Exception, so catch (Exception) does not catch it.
     */
    private final Throwable cause;
    private final String detail;
    private final WebServiceExceptionType type;
    private final HttpURLConnection connection;

    /**
     * @param _type The type of WebServiceException
     */
    public WebServiceFailedException(WebServiceExceptionType _type) {
        this(_type, null, null, null);
    }

    /**
     * @param _type The type of WebServiceException
     * @param msg   Optional details describing the error situation
     */
    public WebServiceFailedException(WebServiceExceptionType _type, String msg) {
        this(_type, null, msg, null);
    }

    /**
     * @param _type The type of WebServiceException
     * @param _cause The exception that caused this exception to be thrown
     */
    public WebServiceFailedException(WebServiceExceptionType _type, Throwable _cause) {
        this(_type, _cause, null, null);
    }

    public WebServiceFailedException(WebServiceExceptionType _type, HttpURLConnection connection) {
        this(_type, null, null, connection);
    }

    public WebServiceFailedException(WebServiceExceptionType _type, Throwable _cause, String msg) {
        this(_type, _cause, msg, null);
    }

    public WebServiceFailedException(WebServiceExceptionType _type, String msg, HttpURLConnection connection) {
        this(_type, null, msg, connection);
    }

    public WebServiceFailedException(WebServiceExceptionType _type, Throwable _cause, HttpURLConnection connection) {
        this(_type, _cause, null, connection);
    }

    /**
     * @param _type The type of WebServiceException
     * @param _cause The exception that caused this exception to be thrown
     * @param msg   Optional details describing the error situation
     * @param con - Optional connection with the web service call
     */
    public WebServiceFailedException(WebServiceExceptionType _type, Throwable _cause, String msg, HttpURLConnection con) {
        type = _type;
        // The cause is kept in this field and not passed to Throwable, so the inherited getCause()
        // does not return it. Use getInnerCause() instead.
        cause = _cause;
        detail = msg;
        connection = con;

        // Report the failure unless the connection is a report URL or reporting is suppressed
        if (!ReportableIssue.isReportUrl(con) && !suppressReporting) {
            // Reporting happens at construction, so creating the exception without throwing it
            // still reports. suppressReporting is static and applies to every instance.
            new ReportableIssue(this).submit();
        }
    }

    /**
     * Gets the Http connection for the web service call
     * @return The connection, or null
     */
    public HttpURLConnection getConnection() {
        return connection;
    }

    /**
     * Gets optional details describing the error situation
     * @return Details describing the situation
     */
    public String getDetail() {
        return detail;
    }

    /**
     * Gets the exception that caused this exception to be thrown.
     * @return The exception that caused this exception to be thrown
     */
    public Throwable getInnerCause() {
        return cause;
    }

    /**
     * Gets the type of WebServiceException
     * @return The type of WebServiceException
     */
    public WebServiceExceptionType getType() {
        return type;
    }

    /**
     * Get the message describing the error situation.
     * @return The message describing the error situation
     */
    @Override
    public String getMessage() {
        // Gives the type name alone when detail is null, otherwise "<type name>: <detail>".
        String message = type.name();
        if (detail != null) {
            message += ": " + detail;
        }
        return message;
    }
}
