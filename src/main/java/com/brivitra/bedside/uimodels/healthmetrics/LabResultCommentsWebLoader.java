package com.brivitra.bedside.uimodels.healthmetrics;

import com.brivitra.bedside.data.objects.BasicNameValuePair;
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
 * send needs params to be set. The no-argument instance leaves params and listeners null.
 */
class LabResultCommentsWebLoader implements AsyncOperation<LabResultCommentsParams, LabResultCommentsUIModel>, DataCallback {

    private WebServiceListenerGroup listeners;
    private LabResultCommentsParams params;

    // Max retries before giving up
    private final int maxRetries = 3;
    private int retryCount;

    public LabResultCommentsWebLoader() {
    }

    public LabResultCommentsWebLoader(LabResultCommentsParams params, DataCallback... list) {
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
        // Build params
        WebServiceParamsList webParams = new WebServiceParamsList(new BasicNameValuePair("orderId", params.getOrderId()));
        // Every attempt, retries included, sends the current params' order id, so a retry uses the
        // params returned with the error.
        AuthenticatedWebRequest webRequest = new AuthenticatedWebRequest(UriTemplateEnum.HealthMetrics_GetLabResultComments, webParams,
                LabResultCommentsUIModel.class, suppressAudit);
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
    public void onResult(LabResultCommentsUIModel results) {
        // onResult reports the constructor's params token, while onDataLoaded uses the params
        // returned with the data.
        if (listeners != null) {
            listeners.onDataLoaded(results, params.getValue());
        }
    }

    @Override
    public void onDataLoaded(Object result, Object params) {
        LabResultCommentsUIModel results = (LabResultCommentsUIModel) result;
        LabResultCommentsParams p = (LabResultCommentsParams) params;
        // Null results skip the cache but still reach listeners.
        if (null != results) {
            LabResultCommentsCache.put(p, results);
        }
        if (listeners != null) {
            listeners.onDataLoaded(results, p.getValue());
        }
    }

    @Override
    public void onError(String err, Object params) {
        LabResultCommentsParams p = (LabResultCommentsParams) params;
        retryCount++;
        // maxRetries 3 allows four sends in all. Errors 1 to 3 resend with suppressAudit true; the
        // fourth evicts the entry and reports to listeners with the token.
        if (retryCount > maxRetries) {
            LabResultCommentsCache.evict(p);
            if (listeners != null) {
                listeners.onError(err, p.getValue());
            }
        } else {
            // Retry with the returned params.
            this.params = p;
            send();
        }
    }


    @Override
    public void onRequestStarted(Object params) {
        // Passes the raw params object, not the token as the other callbacks do.
        if (listeners != null) {
            listeners.onRequestStarted(params);
        }
    }

    @Override
    public void onLoadProgress(long progress, long total, Object params) {
        // This loader only returns 1 thing
    }

    @Override
    public LabResultCommentsParams getParams() {
        return params;
    }
}
