/*
 * Loads an appointment for the cache on a miss, through one authenticated request keyed by event
 * id. When the loaded model lists provider ids, each provider is fetched as a group. The model is
 * kept in a field until the group reports back, and only then is it stored in the cache and passed
 * to the listener. On a failure the same request is sent again, and once retries run out the cache
 * entry is evicted and the listener gets the error. The first attempt is audited, while retries
 * suppress the audit.
 */
package com.brivitra.bedside.uimodels.schedule;

import android.util.Pair;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.data.audit.AuditEntry;
import com.brivitra.bedside.data.objects.BasicNameValuePair;
import com.brivitra.bedside.enums.UriTemplateEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.interfaces.listeners.PairsListener;
import com.brivitra.bedside.interfaces.types.AsyncOperation;
import com.brivitra.bedside.interfaces.types.ParameterizedAction;
import com.brivitra.bedside.uimodels.ProviderUIModel;
import com.brivitra.bedside.utilities.AsyncTaskUtils;
import com.brivitra.bedside.utilities.web.AuthenticatedWebRequest;
import com.brivitra.bedside.utilities.web.BaseWebRequest;
import com.brivitra.bedside.utilities.web.HttpRequestTask;
import com.brivitra.bedside.utilities.web.WebServiceGroup;
import com.brivitra.bedside.utilities.web.WebServiceGroupChild;
import com.brivitra.bedside.utilities.web.WebServiceParamsList;

import java.util.ArrayList;

/**
 * This class is used on a cache miss to load appointment data
 * into the cache.
 */
class AppointmentWebLoader implements AsyncOperation<AppointmentParams, AppointmentUIModel>,
        DataCallback, PairsListener {

    /**
     * May be null, so every use is guarded.
     */
    private DataCallback listener;
    private AppointmentParams params;
    /**
     * Counts failures across repeated send calls on this one instance.
     */
    private int retryCount = 0;
    private final int maxRetries = 3;
    /**
     * Holds the appointment between onDataLoaded and onPairsResult.
     */
    private AppointmentUIModel model;

    public AppointmentWebLoader() {
    }

    public AppointmentWebLoader(AppointmentParams params, DataCallback callback) {
        this.params = params;
        this.listener = callback;
    }

    @Override
    public void onLoadProgress(long progress, long total, Object state) {
    }

    @Override
    public void onRequestStarted(Object state) {
    }

    @Override
    public void onPairsResult(ArrayList<Pair<ParameterizedAction<?>, Object>> successPairs,
                              ArrayList<Pair<String, Object>> errorPairs, Object state) {
        // The state is the params that onDataLoaded passed to group.start.
        final AppointmentParams p = (AppointmentParams) state;
        // If no providers come back, the model is stored without providers set.
        if (successPairs != null && successPairs.size() > 0) {
            ArrayList<ProviderUIModel> providers = new ArrayList<ProviderUIModel>();
            for (Pair<ParameterizedAction<?>, Object> f : successPairs) {
                // Keeps only the results whose first element is a ProviderUIModel.
                Object o = f.first;
                if (o instanceof ProviderUIModel) {
                    providers.add((ProviderUIModel) o);
                }
            }
            // setProviders reorders these results to follow the appointment's ProviderIds.
            model.setProviders(providers);
        }
        if (errorPairs != null) {
            int count = errorPairs.size();
        }

        // The model is stored even when some provider loads failed.
        AppointmentCache.storeAppointment(p, model);
        if (this.listener != null) {
            this.listener.onDataLoaded(model, p.getValue());
        }
    }

    @Override
    public void start() {
    }

    @Override
    public void send() {
        // The event id is the only parameter of the web service.
        WebServiceParamsList lstParams = new WebServiceParamsList(
                new BasicNameValuePair("eventId", params.getEventId()));

        UriTemplateEnum ute = UriTemplateEnum.Schedule_GetAppointmentEventDetail;

        AuthenticatedWebRequest req;
        // A retry passes true and carries no audit entry. The first attempt records the current
        // user, the audit type, the context id and the audit context.
        if (this.retryCount > 0) {
            req = new AuthenticatedWebRequest(ute,
                    lstParams,
                    AppointmentUIModel.class, true);
        } else {
            req = new AuthenticatedWebRequest(ute,
                    lstParams,
                    AppointmentUIModel.class,
                    new AuditEntry(BedsideApplication.instance.getCurrentUser(), ute.getAuditType(),
                            params.getContextId(), params.getAuditContext()));
        }
        // Results return to onDataLoaded or onError with params as state.
        HttpRequestTask requestTaskWrapper = new HttpRequestTask(this.params, this);
        AsyncTaskUtils.executeInBackground(requestTaskWrapper, new BaseWebRequest[]{req});
    }

    @Override
    public DataCallback getCallback() {
        return this.listener;
    }

    @Override
    public AppointmentParams getParams() {
        return this.params;
    }

    @Override
    public void onDataLoaded(Object data, Object params) {
        final AppointmentUIModel loadedModel = (AppointmentUIModel) data;
        final AppointmentParams p = (AppointmentParams) params;

        // A null model, or one without provider ids, is stored and delivered at once.
        if (loadedModel != null && loadedModel.hasProviders()) {
            // load every provider of the appointment before storing it
            WebServiceGroup group = new WebServiceGroup();
            for (String i : loadedModel.ProviderIds) {
                group.addChildren(new WebServiceGroupChild<>(i, null, ProviderUIModel.instance));
            }
            // Must be set before group.start, because onPairsResult reads it.
            this.model = loadedModel;
            group.start(p, this);
        } else {
            AppointmentCache.storeAppointment(p, loadedModel);
            if (this.listener != null) {
                this.listener.onDataLoaded(loadedModel, p.getValue());
            }
        }
    }

    @Override
    public void onResult(AppointmentUIModel data) {
        if (this.listener != null) {
            this.listener.onDataLoaded(data, this.params.getValue());
        }
    }

    @Override
    public void onError(final String errorInfo, Object state) {
        final AppointmentParams p = (AppointmentParams) state;
        // Example: failures one to three each resend, and the fourth exceeds maxRetries of 3, so
        // the entry is evicted and the error is reported.
        retryCount++;
        if (retryCount > maxRetries) {
            AppointmentCache.evictAppointment(p);
            if (this.listener != null) {
                this.listener.onError(errorInfo, p.getValue());
            }
        } else {
            // The resend uses the params that came back as state.
            this.params = p;
            send();
        }
    }
}
