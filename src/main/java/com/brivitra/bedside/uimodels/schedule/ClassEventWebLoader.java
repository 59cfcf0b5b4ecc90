/*
 * Fetches one class event's detail from the web service for a ClassEventParams, stores any
 * non-null result in ClassEventCache, and reports to a DataCallback listener with the params'
 * payload as context. send builds an authenticated request carrying only the event id and runs it
 * in the background; the HTTP task then calls onDataLoaded or onError on this same object. onError
 * resends until retryCount passes maxRetries, then evicts the params from the cache and passes the
 * error on. onResult forwards a given result to the listener without touching the cache.
 */
package com.brivitra.bedside.uimodels.schedule;

import com.brivitra.bedside.data.objects.BasicNameValuePair;
import com.brivitra.bedside.enums.UriTemplateEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.interfaces.types.AsyncOperation;
import com.brivitra.bedside.utilities.AsyncTaskUtils;
import com.brivitra.bedside.utilities.web.AuthenticatedWebRequest;
import com.brivitra.bedside.utilities.web.BaseWebRequest;
import com.brivitra.bedside.utilities.web.HttpRequestTask;
import com.brivitra.bedside.utilities.web.WebServiceParamsList;

class ClassEventWebLoader implements AsyncOperation<ClassEventParams, ClassUIModel>, DataCallback {

    /**
     * Counts failures across onError calls and is never reset, so one instance gets at most
     * maxRetries resends in total.
     */
    private int retryCount;
    private final int maxRetries = 3;
    private ClassEventParams params;
    private DataCallback listener;

    public ClassEventWebLoader() {

    }

    public ClassEventWebLoader(ClassEventParams params, DataCallback listener) {
        this.params = params;
        this.listener = listener;
    }

    @Override
    public void onLoadProgress(long progress, long total, Object params) {
        // Not used.
    }

    @Override
    public void onRequestStarted(Object params) {
        // Not used.
    }

    @Override
    public ClassEventParams getParams() {
        return this.params;
    }

    @Override
    public void start() {
        // Do nothing.
    }

    @Override
    public void send() {
        WebServiceParamsList params = new WebServiceParamsList(
                new BasicNameValuePair("eventId", this.params.getEventId()));

        // The first attempt goes out with suppressAudit false. Every retry (retryCount at least 1)
        // passes true.
        boolean suppressAudit = this.retryCount > 0;
        AuthenticatedWebRequest request = new AuthenticatedWebRequest(UriTemplateEnum.Schedule_GetClassEventDetail,
                params,
                ClassUIModel.class,
                suppressAudit);

        // this.params is the request context, so it comes back as contextData in onDataLoaded and
        // onError.
        AsyncTaskUtils.executeInBackground(new HttpRequestTask(this.params, this), new BaseWebRequest[]{request});
    }

    @Override
    public DataCallback getCallback() {
        return this.listener;
    }

    @Override
    public void onResult(ClassUIModel result) {

        if (this.listener != null) {
            // The listener receives the caller's payload from the params, not the params object,
            // as its context.
            this.listener.onDataLoaded(result, params.getValue());
        }
    }

    @Override
    public void onDataLoaded(Object data, Object contextData) {

        ClassUIModel classEvent = (ClassUIModel) data;
        // contextData is the params object handed to HttpRequestTask in send.
        ClassEventParams params = (ClassEventParams) contextData;
        // A null result is not cached but is still passed to the listener below.
        if (classEvent != null) {
            ClassEventCache.storeClassEvent(params, classEvent);
        }
        if (this.listener != null) {
            this.listener.onDataLoaded(classEvent, params.getValue());
        }
    }

    @Override
    public void onError(String error, Object contextData) {
        ClassEventParams params = (ClassEventParams) contextData;

        // With maxRetries 3, failures one to three each resend; the fourth (retryCount 4) gives
        // up, so at most four requests go out.
        this.retryCount++;
        if (this.retryCount > maxRetries) {
            ClassEventCache.evictClassEvent(params);
            if (this.listener != null) {
                this.listener.onError(error, params.getValue());
            }
        } else {
            // Takes the params from the callback so the resend uses the same event id.
            this.params = params;
            send();
        }
    }
}
