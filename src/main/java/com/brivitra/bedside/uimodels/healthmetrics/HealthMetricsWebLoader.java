/*
 * Performs the health metrics web request for one set of params and relays the outcome to a group
 * of listeners, retrying on failure. send queues an authenticated request in the background with
 * this loader as its callback. onDataLoaded stores any non-null model in HealthMetricsCache and
 * forwards it with the token. onError resends until the limit is passed, then evicts and reports.
 * retryCount is never reset, so it counts every error on this instance.
 */
package com.brivitra.bedside.uimodels.healthmetrics;

import com.brivitra.bedside.data.objects.WebServiceListenerGroup;
import com.brivitra.bedside.enums.UriTemplateEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.interfaces.types.AsyncOperation;
import com.brivitra.bedside.utilities.AsyncTaskUtils;
import com.brivitra.bedside.utilities.web.AuthenticatedWebRequest;
import com.brivitra.bedside.utilities.web.BaseWebRequest;
import com.brivitra.bedside.utilities.web.HttpRequestTask;

class HealthMetricsWebLoader implements AsyncOperation<HealthMetricsParams, HealthMetricsUIModel>, DataCallback {

    private WebServiceListenerGroup listeners;
    private HealthMetricsParams params;

    // Max retries before giving up
    private final int maxRetries = 3;
    private int retryCount;

    public HealthMetricsWebLoader() {
    }

    /**
     * The no-argument constructor leaves params and listeners null, which is why each listener
     * call is null-checked.
     */
    public HealthMetricsWebLoader(HealthMetricsParams params, DataCallback... list) {
        this.params = params;
        listeners = new WebServiceListenerGroup(list);
    }

    /**
     * Dictates the start of an asynchronous operation.
     */
    @Override
    public void start() {

    }

    /**
     * Sends the web request; also called again on each retry.
     */
    @Override
    public void send() {
        // Only the first attempt is audited
        boolean suppressAudit = retryCount > 0;
        // No query parameters are sent, and the response is read as a HealthMetricsUIModel.
        AuthenticatedWebRequest webRequest = new AuthenticatedWebRequest(UriTemplateEnum.HealthMetrics_GetHealthMetrics, null, HealthMetricsUIModel.class, suppressAudit);
        // onDataLoaded and onError cast their params argument to HealthMetricsParams, so whatever
        // the task passes back must be of that type.
        AsyncTaskUtils.executeInBackground(
                new HttpRequestTask(params, this)
                , new BaseWebRequest[]{webRequest}
        );
    }

    /**
     * Fetches a wrapped callback (if applicable) to this operation.
     *
     * @return the wrapped callback for this operation.
     */
    @Override
    public DataCallback getCallback() {
        return listeners;
    }

    @Override
    public void onResult(HealthMetricsUIModel results) {
        // Unlike onDataLoaded, this path does not store the model in the cache.
        if (listeners != null) {
            listeners.onDataLoaded(results, params.getValue());
        }
    }

    @Override
    public void onDataLoaded(Object result, Object params) {
        HealthMetricsUIModel results = (HealthMetricsUIModel) result;
        HealthMetricsParams p = (HealthMetricsParams) params;
        // A null model is not cached but is still forwarded to listeners as null.
        if (null != results) {
            HealthMetricsCache.put(p, results);
        }
        if (listeners != null) {
            listeners.onDataLoaded(results, p.getValue());
        }
    }

    @Override
    public void onError(String err, Object params) {
        HealthMetricsParams p = (HealthMetricsParams) params;
        retryCount++;
        // With maxRetries 3, errors 1 to 3 resend, so there are four sends in all; the fourth
        // error makes retryCount 4, which evicts and reports.
        if (retryCount > maxRetries) {
            HealthMetricsCache.evict(p);
            if (listeners != null) {
                listeners.onError(err, p.getValue());
            }
        } else {
            // Retry with the returned params.
            this.params = p;
            // retryCount is already incremented here, so every resend has suppressAudit true.
            send();
        }
    }


    @Override
    public void onRequestStarted(Object params) {
        if (listeners != null) {
            listeners.onRequestStarted(params);
        }
    }

    /**
     * Progress updates are ignored and never reach the listeners.
     */
    @Override
    public void onLoadProgress(long progress, long total, Object params) {
        // This loader only returns 1 thing
    }

    @Override
    public HealthMetricsParams getParams() {
        return params;
    }
}
