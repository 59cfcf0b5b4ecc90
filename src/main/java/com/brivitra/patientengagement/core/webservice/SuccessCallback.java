package com.brivitra.patientengagement.core.webservice;

/**
 * Interface for receiving information from a successful web request.
 * @param <T> the type of object passed on success
 */
public interface SuccessCallback<T> {

    /**
     * Receives the parsed result of a successful request.
     */
    void onSuccess(T result);
}
