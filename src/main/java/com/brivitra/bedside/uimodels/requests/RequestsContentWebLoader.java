package com.brivitra.bedside.uimodels.requests;

import com.brivitra.bedside.data.objects.WebServiceListenerGroup;
import com.brivitra.bedside.enums.UriTemplateEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.interfaces.types.AsyncOperation;
import com.brivitra.bedside.utilities.AsyncTaskUtils;
import com.brivitra.bedside.utilities.web.AuthenticatedWebRequest;
import com.brivitra.bedside.utilities.web.BaseWebRequest;
import com.brivitra.bedside.utilities.web.HttpRequestTask;
import com.brivitra.bedside.utilities.web.WebServiceParamsList;

/**
 * This class is used on a cache miss to load request data
 * into the cache.
 */
class RequestsContentWebLoader implements AsyncOperation<RequestsContentParams, RequestsUIModel>,
        DataCallback {
    /**
     * Counts failed attempts. It also switches later attempts to the fallback request.
     */
    private int retryCount = 0;
    /**
     * Retries happen while the count is at most 3, so one load makes at most 4 requests before it
     * gives up.
     */
    private final int maxRetries = 3;
    private RequestsContentParams params;
    private WebServiceListenerGroup<RequestsUIModel, Object> listeners;

    /**
     * Used only as the registry's loader. With params and listeners both null, every listener call
     * below is guarded.
     */
    public RequestsContentWebLoader() {
    }

    public RequestsContentWebLoader(RequestsContentParams params, DataCallback... entries) {
        this.params = params;
        this.listeners = new WebServiceListenerGroup<RequestsUIModel, Object>(entries);
    }

    @Override
    public void onLoadProgress(long progress, long total, Object state) {
    }

    @Override
    public void onRequestStarted(Object state) {
        if (listeners != null) {
            listeners.onRequestStarted(state);
        }
    }

    @Override
    public RequestsContentParams getParams() {
        return params;
    }

    @Override
    public void start() {
    }

    @Override
    public void send() {
        // The first attempt is audited, and every retry after a failure suppresses the audit
        // entry.
        boolean suppressAudit = retryCount > 0;
        // there is no list of params for the webservice
        final WebServiceParamsList serviceParams = null;

        AuthenticatedWebRequest dataRequest = new AuthenticatedWebRequest(
                UriTemplateEnum.Requests_GetPatientRequests,
                serviceParams,
                RequestsUIModel.class,
                suppressAudit
        );

        // Passing params and this means the result comes back to onDataLoaded or onError with
        // these params as state.
        HttpRequestTask requestTaskWrapper = new HttpRequestTask(this.params, this);
        AsyncTaskUtils.executeInBackground(requestTaskWrapper, new BaseWebRequest[]{dataRequest});
    }

    @Override
    public DataCallback getCallback() {
        return listeners;
    }

    @Override
    public void onResult(RequestsUIModel data) {
        if (listeners != null) {
            // Delivers data that was already cached, together with the caller's payload.
            listeners.onDataLoaded(data, this.params.getValue());
        }
    }

    @Override
    public void onDataLoaded(Object dataIn, Object params) {
        final RequestsUIModel data = (RequestsUIModel) dataIn;
        final RequestsContentParams p = (RequestsContentParams) params;
        // A null result is not cached, but listeners are still called with it.
        if (data != null) {
            RequestsContentCache.storeRequests(p, data);
        }

        if (this.listeners != null) {
            this.listeners.onDataLoaded(data, p.getValue());
        }
    }

    @Override
    public void onError(final String errorInfo, Object params) {
        final RequestsContentParams p = (RequestsContentParams) params;
        retryCount++;
        // The entry is dropped and listeners hear of the error only on the fourth failure. Earlier
        // failures reissue the same request through send.
        if (retryCount > maxRetries) {
            RequestsContentCache.evictRequests(p);
            if (this.listeners != null) {
                this.listeners.onError(errorInfo, p.getValue());
            }
        } else {
            this.params = p;
            send();
        }
    }
}
