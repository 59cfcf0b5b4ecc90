/*
 * Fetches the consent list in the background, splits it into signed and unsigned consents, passes
 * the model to the callbacks, and re-sends the request after failures.
 */
package com.brivitra.bedside.uimodels.consents;

import com.brivitra.bedside.data.objects.WebServiceListenerGroup;
import com.brivitra.bedside.enums.UriTemplateEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.utilities.AsyncTaskUtils;
import com.brivitra.bedside.utilities.web.AuthenticatedWebRequest;
import com.brivitra.bedside.utilities.web.BaseWebRequest;
import com.brivitra.bedside.utilities.web.HttpRequestTask;

class ConsentsWebLoader implements DataCallback {
    private WebServiceListenerGroup listeners;

    public ConsentsWebLoader(DataCallback... callbacks) {
        listeners = new WebServiceListenerGroup(callbacks);
    }

    @Override
    public void onLoadProgress(long progress, long total, Object extra) {
    }

    @Override
    public void onRequestStarted(Object extra) {
        if (listeners != null) {
            listeners.onRequestStarted(extra);
        }
    }

    public void fetchConsents() {
        // Suppresses the audit entry only after the first attempt has failed.
        boolean suppressAudit = retryCount > 0;
        // The audit flag is the only thing that differs between the first attempt and a retry.
        AuthenticatedWebRequest request = new AuthenticatedWebRequest(UriTemplateEnum.Consents_GetConsentList, null, ConsentsUIModel.class, suppressAudit);
        AsyncTaskUtils.executeInBackground(new HttpRequestTask(null, this), new BaseWebRequest[]{request});
    }

    @Override
    public void onDataLoaded(Object data, Object context) {
        // Clearing the count gives any later error on this loader a fresh set of retries.
        retryCount = 0;
        ConsentsUIModel consentsModel = (ConsentsUIModel) data;
        // Split before notifying, so listeners get the signed and unsigned lists already filled.
        consentsModel.splitConsents();

        if (listeners != null) {
            listeners.onDataLoaded(consentsModel, null);
        }
    }

    private int retryCount;
    private final int maxRetries = 3;

    @SuppressWarnings("unchecked")
    @Override
    public void onError(String error, Object extra) {
        // Errors one to three raise retryCount to at most 3 and re-fetch; the fourth passes the
        // last error to the listeners with a null context.
        if (++retryCount > maxRetries) {
            if (listeners != null) {
                listeners.onError(error, null);
            }
            return;
        }

        fetchConsents();
    }
}
