/*
 * Loads a care team from the Provider_GetCareTeam service, then fetches a provider profile for
 * each team member before handing the team to the registered callbacks. send() runs the request in
 * the background with params as context. onDataLoaded either finishes at once when there are no
 * providers or starts a WebServiceGroup whose results arrive in onPairsResult. loadedModel carries
 * the team between those two callbacks, and each finished team is written to CareTeamCache before
 * listeners are told. Errors re-send the request until the retry count passes three; then the
 * cache entry is evicted and the error is passed on.
 */
package com.brivitra.bedside.uimodels.careteam;

import android.util.Pair;

import com.brivitra.bedside.data.objects.WebServiceListenerGroup;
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

import java.util.ArrayList;
import java.util.Iterator;

class CareTeamWebLoader implements AsyncOperation<CareTeamParams, CareTeamUIModel>, DataCallback, PairsListener {
    /**
     * Stays null when the no-argument constructor is used, which the null checks in the forwarding
     * methods guard against.
     */
    private WebServiceListenerGroup listeners;
    private CareTeamParams params;
    private boolean suppressAudit;

    public CareTeamWebLoader() {
    }

    public CareTeamWebLoader(boolean suppressAudit, CareTeamParams params, DataCallback... callbacks) {
        this.suppressAudit = suppressAudit;
        this.params = params;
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

    /**
     * Receives the provider lookups started in onDataLoaded. Each pair whose first item is a
     * ProviderUIModel and whose second is a CareTeamMemberUIModel attaches that profile to the
     * member; pairs of other types are ignored. It then caches and publishes loadedModel, so
     * onDataLoaded must have set it first.
     */
    @Override
    public void onPairsResult(ArrayList<Pair<ParameterizedAction<?>, Object>> actionPairs, ArrayList<Pair<String, Object>> stringPairs, Object context) {
        CareTeamParams p = (CareTeamParams) context;

        if (actionPairs != null && actionPairs.size() > 0) {
            // Map the provider profile to the team members
            for (Pair<ParameterizedAction<?>, Object> actionPair : actionPairs) {
                if ((actionPair.first instanceof ProviderUIModel) && (actionPair.second instanceof CareTeamMemberUIModel)) {
                    CareTeamMemberUIModel ctMember = (CareTeamMemberUIModel) actionPair.second;
                    ProviderUIModel provider = (ProviderUIModel) actionPair.first;
                    ctMember.setProvider(provider);
                }
            }
        }

        if (stringPairs != null) {
            int errors = stringPairs.size();
        }

        CareTeamCache.storeCareTeam(p, loadedModel);

        listeners.onDataLoaded(loadedModel, p.getValue());

    }


    @Override
    public void start() {

    }

    @Override
    public void send() {
        // Suppresses the audit entry once any retry has happened, or when the caller asked to.
        boolean suppress = (retryCount > 0 || suppressAudit);
        AuthenticatedWebRequest request = new AuthenticatedWebRequest(UriTemplateEnum.Provider_GetCareTeam, null, CareTeamUIModel.class, suppress);
        AsyncTaskUtils.executeInBackground(new HttpRequestTask(params, this), new BaseWebRequest[]{request});
    }

    @Override
    public DataCallback getCallback() {
        return listeners;
    }

    /**
     * Tries RetryError first; the failure reaches the listeners, with p.getValue() as context,
     * only once retries are used up.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onError(String error, Object extra) {
        CareTeamParams p = (CareTeamParams) extra;
        if (RetryError(error, p)) return;
        if (listeners != null) {
            listeners.onError(error, p.getValue());
        }
    }

    private CareTeamUIModel loadedModel;

    @Override
    public CareTeamParams getParams() {
        return params;
    }

    @Override
    public void onDataLoaded(Object data, Object context) {
        CareTeamUIModel careTeam = (CareTeamUIModel) data;
        CareTeamParams p = (CareTeamParams) context;

        // skipProvider stays true for a null team or for a null or empty provider list. Those
        // cases end here, with the team cached and sent to listeners and no profile requests made.
        boolean skipProvider = true;
        if (careTeam != null && careTeam.AllProviders != null && careTeam.AllProviders.size() > 0) {
            skipProvider = false;
        }

        if (skipProvider) {
            CareTeamCache.storeCareTeam(p, careTeam);
            if (listeners != null) {
                listeners.onDataLoaded(careTeam, p.getValue());
            }
            return;
        }

        WebServiceGroup group = new WebServiceGroup();
        for (Iterator<CareTeamMemberUIModel> iterator = careTeam.AllProviders.iterator(); iterator.hasNext(); ) {
            CareTeamMemberUIModel next = iterator.next();
            String id = next.ProviderId;
            group.addChildren(new WebServiceGroupChild(id, next, ProviderUIModel.instance));
        }

        // Must be set before group.start, since onPairsResult reads it once the provider calls
        // finish.
        loadedModel = careTeam;
        group.start(p, this);
    }

    @Override
    public void onResult(CareTeamUIModel result) {
        if (listeners != null) {
            listeners.onDataLoaded(result, params.getValue());
        }
    }

    /**
     * Counts failed attempts over the loader's whole life and is never reset here, so later errors
     * on the same loader share one limit.
     */
    private int retryCount;
    private final int maxRetries = 3;

    /**
     * Trace with maxRetries 3: errors one to three raise retryCount to 1, 2 and 3, and each calls
     * send() again. The fourth raises it to 4, evicts the cached team for p and returns false, so
     * onError reports it.
     */
    private boolean RetryError(String error, CareTeamParams p)
    {
        if (++retryCount > maxRetries) {
            CareTeamCache.evictCareTeam(p);
            return false;
        }

        params = p;
        send();
        return true;
    }
}
