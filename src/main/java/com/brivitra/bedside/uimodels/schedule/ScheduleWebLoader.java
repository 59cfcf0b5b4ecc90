/*
 * Loads a ScheduleUIModel for one date over an authenticated web request and passes the outcome to
 * a group of callbacks. send builds the request and runs it in the background, with this loader as
 * the callback and params as the token. onDataLoaded stores a non-null result in ScheduleCache and
 * forwards it. onError resends until the retry limit is passed, then invalidates the cache entry
 * and reports the error. retryCount lives on the instance, so one loader drives one load and all
 * of its retries.
 */
package com.brivitra.bedside.uimodels.schedule;

import com.brivitra.bedside.data.objects.BasicNameValuePair;
import com.brivitra.bedside.data.objects.JsonNameValuePair;
import com.brivitra.bedside.data.objects.WebServiceListenerGroup;
import com.brivitra.bedside.enums.UriTemplateEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.interfaces.types.AsyncOperation;
import com.brivitra.bedside.utilities.AsyncTaskUtils;
import com.brivitra.bedside.utilities.web.AuthenticatedWebRequest;
import com.brivitra.bedside.utilities.web.BaseWebRequest;
import com.brivitra.bedside.utilities.web.HttpRequestTask;
import com.brivitra.bedside.utilities.web.WebServiceParamsList;

import java.util.Date;

/**
 * A loader that gets a Schedule from the web.
 */
class ScheduleWebLoader implements AsyncOperation<ScheduleParams, ScheduleUIModel>, DataCallback {
    /**
     * The number of resends allowed after the first attempt. onError raises retryCount before it
     * checks, so errors at counts 1, 2 and 3 resend and the fourth error gives up, for at most
     * four requests in all.
     */
    private final int maxRetries = 3;
    private int retryCount;
    private ScheduleParams params;
    private WebServiceListenerGroup listeners;

    /**
     * Leaves params and listeners null. The listener methods guard against null listeners, but
     * send reads params, so it needs the other constructor.
     */
    public ScheduleWebLoader() {
    }

    public ScheduleWebLoader(ScheduleParams params, DataCallback... callbacks) {
        this.params = params;
        listeners = new WebServiceListenerGroup(callbacks);
    }

    @Override
    public void onLoadProgress(long progress, long total, Object token) {

    }

    @Override
    public void onRequestStarted(Object token) {
        if(listeners != null) {
            listeners.onRequestStarted(token);
        }
    }

    @Override
    public void send() {
        Date date = params.getDate();
        BasicNameValuePair[] webServiceParamsArr = new BasicNameValuePair[]{
                new JsonNameValuePair("date", date)
        };
        WebServiceParamsList webServiceParams = new WebServiceParamsList(webServiceParamsArr);
        // Only the first attempt is sent with bypassAudit false. Any resend from onError sets it
        // to true.
        boolean bypassAudit = retryCount > 0;
        UriTemplateEnum uriTemplate = UriTemplateEnum.Schedule_LoadSchedule;
        AuthenticatedWebRequest request = new AuthenticatedWebRequest(uriTemplate, webServiceParams, ScheduleUIModel.class, bypassAudit);
        // onError casts the returned token back to ScheduleParams, so params goes in as the
        // task's token.
        AsyncTaskUtils.executeInBackground(new HttpRequestTask(params, this), new BaseWebRequest[]{request});
    }

    @Override
    public ScheduleParams getParams() {
        return params;
    }

    @Override
    public void start() {

    }

    @Override
    public DataCallback getCallback() {
        return listeners;
    }

    @Override
    public void onResult(ScheduleUIModel data) {
        if(listeners != null) {
            // Forwards the result without touching ScheduleCache. The token handed on is the
            // caller's value from params, not the params object itself.
            listeners.onDataLoaded(data, params.getValue());
        }
    }

    @Override
    public void onDataLoaded(Object data, Object paramsObj) {
        ScheduleUIModel result = (ScheduleUIModel)data;
        ScheduleParams params = (ScheduleParams)paramsObj;
        // A null result skips caching but is still forwarded to the listeners.
        if(result != null) {
            ScheduleCache.storeSchedule(params, result);
        }
        if(listeners != null) {
            listeners.onDataLoaded(result, params.getValue());
        }
    }

    @Override
    public void onError(final String message, Object token) {
        final ScheduleParams params = (ScheduleParams)token;
        if (++retryCount > maxRetries) {
            ScheduleCache.invalidate(params);
            if(listeners != null) {
                listeners.onError(message, params.getValue());
            }
        } else {
            // Keep the params from the token so the resend in send() uses the same date.
            this.params = params;
            send();
        }
    }
}
