/*
 * Builds one web call by chaining: every setter except setUseAsyncExecutor and setTimeout returns
 * a WebServiceRequest<T>, and the success callback and response processor share the type T.
 */
package com.brivitra.patientengagement.core.webservice;

import com.brivitra.patientengagement.core.webservice.processor.RequestProcessor;
import com.brivitra.patientengagement.core.webservice.processor.ResponseProcessor;

/**
 * Interface for building web service requests.
 * @param <T> the type of object that will be passed on success.
 */
public interface WebServiceRequest<T> {
    WebServiceRequest<T> setBaseUrl(String baseUrl);

    WebServiceRequest<T> setUserAgent(String userAgent);

    WebServiceRequest<T> setSuccessCallback(SuccessCallback<T> successCallback);

    WebServiceRequest<T> setErrorCallback(ErrorCallback errorCallback);

    WebServiceRequest<T> setRequestProcessor(RequestProcessor requestProcessor);

    WebServiceRequest<T> addHeader(String headerName, String headerValue);

    WebServiceRequest<T> setAuthorization(String authorization);

    WebServiceRequest<T> addParameter(String paramName, Object paramValue);

    WebServiceRequest<T> setResponseProcessor(ResponseProcessor<T> responseProcessor);

    /**
     * Returns void, unlike the setters above, so it cannot sit inside a chain.
     */
    void setUseAsyncExecutor(boolean useAsyncExecutor);
    void setTimeout(int timeout);
    /**
     * Starts the configured call and returns nothing.
     */
    void run();
}
