/*
 * Fetches the prescribed education title list from the web service for one params object and
 * relays the outcome to a group of listeners. send starts a background HttpRequestTask and passes
 * this loader, which is a DataCallback, as its callback. A non-null result is stored in
 * PatientEducationListCache before listeners are notified. Each error resends until the retry
 * limit is exceeded; after that the cache entry is invalidated and listeners get the error.
 */
package com.brivitra.bedside.uimodels.education;

import com.brivitra.bedside.data.objects.WebServiceListenerGroup;
import com.brivitra.bedside.enums.UriTemplateEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.interfaces.types.AsyncOperation;
import com.brivitra.bedside.utilities.AsyncTaskUtils;
import com.brivitra.bedside.utilities.web.AuthenticatedWebRequest;
import com.brivitra.bedside.utilities.web.BaseWebRequest;
import com.brivitra.bedside.utilities.web.HttpRequestTask;

/**
 * The no-argument form has no params or listeners, so its callbacks are no-ops. onResult
 * needs params.
 */
class PatientEducationListWebLoader implements AsyncOperation<PatientEducationListParams, PatientEducationListUIModel>, DataCallback
{
    private PatientEducationListParams params;

    private WebServiceListenerGroup listenerGroup;

    private final int maxRetries = 3;
    /**
     * Counts failures on this loader instance only; each loader created by a fetch starts at zero.
     */
    private int retryCount;

    public PatientEducationListWebLoader()
    {
        super();
    }

    public PatientEducationListWebLoader(PatientEducationListParams params, DataCallback... dataListeners)
    {
        super();

        this.params = params;

        listenerGroup = new WebServiceListenerGroup(dataListeners);
    }

    @Override
    public void onLoadProgress(long progress, long total, Object params)
    {
    }

    @Override
    public void onRequestStarted(Object params)
    {
        if (listenerGroup != null)
        {
            listenerGroup.onRequestStarted(params);
        }
    }

    @Override
    public PatientEducationListParams getParams()
    {
        return params;
    }

    @Override
    public void start()
    {
    }

    /**
     * Issues the web request in the background with this loader as the callback. Any retry sends
     * the suppressAudit flag as true.
     */
    @Override
    public void send()
    {
        boolean suppressAudit = retryCount > 0;

        AuthenticatedWebRequest request = new AuthenticatedWebRequest(UriTemplateEnum.Education_GetPatientPrescribedEducationTitles, null, PatientEducationListUIModel.class, suppressAudit);

        AsyncTaskUtils.executeInBackground(new HttpRequestTask(params, this), new BaseWebRequest[]{request});
    }

    @Override
    public DataCallback getCallback()
    {
        return listenerGroup;
    }

    @Override
    public void onResult(PatientEducationListUIModel result)
    {
        if (listenerGroup != null)
        {
            // Listeners receive the caller's key, not the params object.
            listenerGroup.onDataLoaded(result, params.getValue());
        }
    }

    @Override
    public void onDataLoaded(Object result, Object loadingParams)
    {
        PatientEducationListUIModel resultCast = (PatientEducationListUIModel)result;
        PatientEducationListParams paramsCast = (PatientEducationListParams)loadingParams;

        // A null result is not cached but is still forwarded to listeners.
        if (resultCast != null)
        {
            PatientEducationListCache.store(paramsCast, resultCast);
        }

        if (listenerGroup != null)
        {
            listenerGroup.onDataLoaded(resultCast, paramsCast.getValue());
        }
    }

    @Override
    public void onError(String message, Object paramsObj)
    {
        PatientEducationListParams paramsCast = (PatientEducationListParams)paramsObj;

        // Incremented before the check, so errors 1 to 3 resend and the fourth is reported: at
        // most four requests go out.
        this.retryCount++;

        // Retry until the limit is exceeded, then report the error.
        if ((this.retryCount > this.maxRetries))
        {
            PatientEducationListCache.invalidate(paramsCast);

            if (listenerGroup != null)
            {
                listenerGroup.onError(message, paramsCast.getValue());
            }
        }
        else
        {
            // Keeps the params the failed request carried, so the resend uses the same key and
            // admission.
            this.params = paramsCast;
            send();
        }
    }
}
