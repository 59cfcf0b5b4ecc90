/*
 * Loads medication-administration detail for a MedAdminParams, adds provider records to each
 * instance, then caches and reports the result. send issues an authenticated request carrying only
 * the event id, and HttpRequestTask calls onDataLoaded or onError here. A non-empty result has the
 * proxy list set on each instance, provider lookups queued in a WebServiceGroup and its linked
 * instances grouped; it waits in the result field until onPairsResult assigns providers, stores it
 * in MedAdminCache and notifies the listener. A null or empty result is stored and reported at
 * once. onError resends up to maxRetries times, then evicts and reports the error.
 */
package com.brivitra.bedside.uimodels.schedule;

import android.util.Pair;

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

class MedAdminWebLoader implements AsyncOperation<MedAdminParams, MedAdminUIModel>, DataCallback, PairsListener {

    /**
     * Shared by every onError call and never reset: failures one to three resend, the fourth
     * evicts and reports, so at most four requests go out.
     */
    private int retryCount;
    private final int maxRetries = 3;
    private MedAdminParams params;
    private DataCallback listener;
    /**
     * Keeps the loaded model between onDataLoaded and onPairsResult, whose context carries only
     * the params.
     */
    private MedAdminUIModel result;

    public MedAdminWebLoader() {

    }

    public MedAdminWebLoader(MedAdminParams params, DataCallback listener) {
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
    public MedAdminParams getParams() {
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

        // The first attempt has suppressAudit false. Every retry passes true.
        boolean suppressAudit = this.retryCount > 0;
        AuthenticatedWebRequest request = new AuthenticatedWebRequest(
                UriTemplateEnum.Schedule_GetMedAdminDetail,
                params,
                MedAdminUIModel.class,
                suppressAudit);

        AsyncTaskUtils.executeInBackground(new HttpRequestTask(this.params, this), new BaseWebRequest[]{request});
    }

    @Override
    public DataCallback getCallback() {
        return this.listener;
    }

    @Override
    public void onDataLoaded(Object data, Object contextData) {

        MedAdminUIModel medAdmin = (MedAdminUIModel) data;
        MedAdminParams params = (MedAdminParams) contextData;

        if (medAdmin != null && medAdmin.MedicationInstances != null && medAdmin.MedicationInstances.size() > 0) {
            WebServiceGroup group = new WebServiceGroup();
            for (MedInstanceUIModel inst : medAdmin.MedicationInstances) {

                // Each instance is given the model's own proxy list reference.
                inst.setProxiesWhoCantAccessConfMeds(medAdmin.ProxiesWhoCantAccessConfMeds);
                // The ordering provider id is queued even when blank, while GivenBy is queued only
                // when hasGivenBy holds.
                group.addChildren(new WebServiceGroupChild<>(inst.OrderingProviderId, inst, ProviderUIModel.instance));
                if (inst.hasGivenBy()) {
                    group.addChildren(new WebServiceGroupChild<>(inst.GivenBy, inst, ProviderUIModel.instance));
                }
            }

            // Grouping runs after the lookups are queued; grouped instances are the same objects,
            // so they still receive their providers.
            medAdmin.groupLinkedInstances();
            this.result = medAdmin;
            // onPairsResult casts its context back to these params.
            group.start(params, this);
        } else {
            // A null model is stored as well, then reported to the listener.
            MedAdminCache.store(params, medAdmin);
            if (this.listener != null) {
                this.listener.onDataLoaded(medAdmin, params.getValue());
            }
        }
    }

    @Override
    public void onResult(MedAdminUIModel result) {

        if (this.listener != null) {
            // Reports the caller's payload, not the params, as context.
            this.listener.onDataLoaded(result, params.getValue());
        }
    }

    @Override
    public void onPairsResult(ArrayList<Pair<ParameterizedAction<?>, Object>> successPairs, ArrayList<Pair<String, Object>> errorPairs, Object context) {

        MedAdminParams params = (MedAdminParams) context;
        if (successPairs != null && successPairs.size() > 0) {

            for (Pair<ParameterizedAction<?>, Object> pair : successPairs) {
                // assignProvider sets the ordering or administering provider, or both, depending
                // on which ids match.
                if (pair.first instanceof ProviderUIModel && pair.second instanceof MedInstanceUIModel) {
                    ((MedInstanceUIModel) pair.second).assignProvider(
                            (ProviderUIModel) pair.first);
                }
            }
        }

        if (errorPairs != null) {
            // Providers that failed to load are ignored.
            errorPairs.size();
        }

        // The result is stored and reported whether or not any provider lookup failed.
        MedAdminCache.store(params, this.result);
        if (this.listener != null) {
            this.listener.onDataLoaded(this.result, params.getValue());
        }
    }

    @Override
    public void onError(String error, Object contextData) {
        MedAdminParams params = (MedAdminParams) contextData;

        this.retryCount++;
        if (this.retryCount > maxRetries) {
            MedAdminCache.evict(params);
            if (this.listener != null) {
                this.listener.onError(error, params.getValue());
            }
        } else {
            // Keeps the callback's params so the resend targets the same event.
            this.params = params;
            send();
        }
    }
}
