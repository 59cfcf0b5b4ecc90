package com.brivitra.bedside.uimodels;

import com.brivitra.bedside.data.objects.BasicNameValuePair;
import com.brivitra.bedside.enums.UriTemplateEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.interfaces.types.AsyncOperation;
import com.brivitra.bedside.utilities.AsyncTaskUtils;
import com.brivitra.bedside.utilities.web.AuthenticatedWebRequest;
import com.brivitra.bedside.utilities.web.BaseWebRequest;
import com.brivitra.bedside.utilities.web.HttpRequestTask;
import com.brivitra.bedside.utilities.web.WebServiceParamsList;

/**
 * One loader per fetch. It sends the request, stores a non-null result in ProviderCache and
 * retries failed requests itself.
 */
class ProviderWebLoader implements
                        AsyncOperation<ProviderParams, ProviderUIModel>,
                        DataCallback {

    /**
     * A failing request is sent at most 4 times, the first try plus 3 retries, because eviction
     * happens only once retryCount exceeds 3.
     */
    private final int maxRetries = 3;
    private int retryCount;
    private ProviderParams params;
    private DataCallback listener;

    /**
     * Creates a loader without params, used when registering the cache.
     */
    public ProviderWebLoader() {
        // Used only to register the cache. params stays null here, so this instance cannot send a
        // request.
        super();
    }

    /**
     * Creates a new {@link ProviderWebLoader}.
     *
     * @param params The {@link ProviderParams params} that describe which provider to fetch.
     * @param listener The {@link DataCallback response listener}
     */
    public ProviderWebLoader(ProviderParams params, DataCallback listener) {
        super();
        this.params = params;
        this.listener = listener;
    }

    @Override
    public void onLoadProgress(long downloaded, long total, Object payload) {

    }

    @Override
    public void onRequestStarted(Object payload) {

    }

    @Override
    public ProviderParams getParams() {
        return this.params;
    }

    @Override
    public void start() {

    }


    /**
     * Builds the provider request and runs it in the background. onError calls this again for
     * each retry.
     */
    @Override
    public void send() {

        WebServiceParamsList parameters = new WebServiceParamsList(
                new BasicNameValuePair("providerId", this.params.getProviderId())
        );


        /* Set only on retries. */
        boolean suppressAudit;
        // The first try passes false, and every retry passes true.
        if (retryCount > 0) {
            suppressAudit = true;
        } else {
            suppressAudit = false;
        }

        AuthenticatedWebRequest webRequest = new AuthenticatedWebRequest(
                UriTemplateEnum.Provider_GetProvider,
                parameters,
                ProviderUIModel.class,
                suppressAudit);

        // onDataLoaded and onError cast the returned payload back to ProviderParams, so the payload
        // given here must stay a ProviderParams.
        AsyncTaskUtils.executeInBackground(
                new HttpRequestTask(params, this),
                new BaseWebRequest[]{webRequest});

    }

    @Override
    public DataCallback getCallback() {
        return listener;
    }

    @Override
    public void onResult(ProviderUIModel provider) {
        if (listener != null) {
            listener.onDataLoaded(provider, this.params.getValue());
        }
    }


    @Override
    public void onDataLoaded(Object result, Object payload) {

        ProviderUIModel provider = (ProviderUIModel) result;
        ProviderParams params = (ProviderParams) payload;

        // A null result still reaches the listener but is never stored in the cache.
        if (provider != null) {
            ProviderCache.storeProvider(params, provider);
        }

        if (listener != null) {
            listener.onDataLoaded(provider, params.getValue());
        }

    }

    @Override
    public void onError(String errorString, Object payload) {

        ProviderParams params = (ProviderParams) payload;
            
        /* Upon failure, we try again. Increase our retry count. If we've hit the max, report the error. */
        retryCount++;
        // retryCount goes 1, 2 and 3 with a resend each time. On 4 the cache is notified and the
        // listener gets the last error string.
        if (retryCount > maxRetries) {
            ProviderCache.evictProvider(params);

            if (listener != null) {
                listener.onError(errorString, params.getValue());
            }

        } else {
            this.params = params;
            this.send();
        }

    }

}
