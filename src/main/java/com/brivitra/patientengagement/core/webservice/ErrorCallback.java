package com.brivitra.patientengagement.core.webservice;

/**
 * Interface for receiving information from an unsuccessful web request.
 */
public interface ErrorCallback {

    /**
     * Receives the exception describing why the request failed.
     */
    void onError(WebServiceFailedException e);
}
