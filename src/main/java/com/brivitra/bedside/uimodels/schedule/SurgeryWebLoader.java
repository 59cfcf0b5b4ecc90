/*
 * Loads one surgery's details in two stages: a web request for the event, then, if the result
 * lists surgeon ids, a grouped lookup of each surgeon as a provider. send runs the first request
 * with params as the token. onDataLoaded either caches and reports the result at once, or keeps it
 * in model and starts the group. The group's outcome arrives in onPairsResult, which attaches the
 * surgeons and then caches and reports. onError resends up to three times, then evicts the cache
 * entry and reports the error to the single listener.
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

class SurgeryWebLoader implements AsyncOperation<SurgeryParams, SurgeryUIModel>, DataCallback, PairsListener {
    /**
     * The fourth error, when retryCount reaches 4, gives up, so up to four requests are sent in
     * all.
     */
    private final int maxRetries = 3;
    private int retryCount;
    private SurgeryParams params;
    /**
     * Holds the first-stage result between onDataLoaded and onPairsResult.
     */
    private SurgeryUIModel model;
    private DataCallback listener;

    public SurgeryWebLoader() {
    }

    public SurgeryWebLoader(SurgeryParams params, DataCallback listener) {
        this.params = params;
        this.listener = listener;
    }

    @Override
    public void onLoadProgress(long progress, long total, Object argument) {

    }

    @Override
    public void onRequestStarted(Object token) {

    }

    @Override
    public void onPairsResult(ArrayList<Pair<ParameterizedAction<?>, Object>> successPairs, ArrayList<Pair<String, Object>> errorPairs, Object paramsObj) {
        // The group was started with the params from onDataLoaded, so those params come back here.
        SurgeryParams params = (SurgeryParams)paramsObj;
        if (successPairs != null && successPairs.size() > 0) {
            ArrayList<ProviderUIModel> models = new ArrayList<>();
            for(Pair<ParameterizedAction<?>, Object> resultPair : successPairs) {
                // Only results whose first element is a ProviderUIModel become surgeons. Their
                // order follows successPairs.
                if (resultPair.first instanceof ProviderUIModel) {
                    ProviderUIModel surgeon = (ProviderUIModel)resultPair.first;
                    models.add(surgeon);
                }
            }
            // If no results came back, setSurgeons is not called and surgeons is not
            // assigned.
            model.setSurgeons(models);
        }
        int errorCount = errorPairs == null ? 0 : errorPairs.size();
        // The model is cached and reported whether or not any lookup failed; failures only leave
        // surgeons short. For example, three ids with two successful provider results give a
        // surgeons list of two.
        SurgeryCache.put(params, model);
        if(listener != null) {
            listener.onDataLoaded(model, params.getValue());
        }
    }

    @Override
    public void send() {
        BasicNameValuePair param = new BasicNameValuePair("eventId", params.getEventId());
        WebServiceParamsList webServiceParams = new WebServiceParamsList(param);
        UriTemplateEnum uriTemplate = UriTemplateEnum.Schedule_GetSurgeryEventDetail;
        AuthenticatedWebRequest request = null;
        // Only the first attempt carries an AuditEntry, built from the current user, the
        // template's audit type, and the context and details. Resends bypass the audit.
        if(retryCount > 0) {
            boolean bypassAudit = true;
            request = new AuthenticatedWebRequest(uriTemplate, webServiceParams, SurgeryUIModel.class, bypassAudit);
        } else {
            AuditEntry auditEntry = new AuditEntry(BedsideApplication.instance.getCurrentUser(), uriTemplate.getAuditType(), params.getContextId(), params.getDetails());
            request = new AuthenticatedWebRequest(uriTemplate, webServiceParams, SurgeryUIModel.class, auditEntry);
        }
        AsyncTaskUtils.executeInBackground(new HttpRequestTask(params, this), new BaseWebRequest[]{request});
    }

    @Override
    public void start() {

    }

    @Override
    public DataCallback getCallback() {
        return listener;
    }

    @Override
    public SurgeryParams getParams() {
        return params;
    }

    @Override
    public void onDataLoaded(Object obj, Object paramsObj) {
        SurgeryUIModel result = (SurgeryUIModel)obj;
        SurgeryParams params = (SurgeryParams)paramsObj;
        if (result != null && result.hasSurgeons()) {
            WebServiceGroup group = new WebServiceGroup();
            // Adds one child per surgeon id, in list order, each with null as its second argument.
            for(String surgeonId: result.SurgeonIds) {
                group.addChildren(new WebServiceGroupChild(surgeonId, null, ProviderUIModel.instance));
            }
            // Set before the group starts so that onPairsResult, which reads this field, finds
            // this result.
            model = result;
            group.start(params, this);
        } else {
            // Covers both a null result and a result without surgeon ids. A null result is cached
            // and reported as null.
            SurgeryCache.put(params, result);
            if(listener != null) {
                listener.onDataLoaded(result, params.getValue());
            }
        }
    }

    @Override
    public void onResult(SurgeryUIModel model) {
        // Unlike onDataLoaded, this path neither caches nor looks up surgeons.
        if(listener != null) {
            listener.onDataLoaded(model, params.getValue());
        }
    }

    @Override
    public void onError(final String message, Object token) {
        final SurgeryParams params = (SurgeryParams)token;
        if (++retryCount > maxRetries) {
            SurgeryCache.evict(params);
            if(listener != null) {
                listener.onError(message, params.getValue());
            }

        } else {
            // Keep the token's params so the resend in send() targets the same event.
            this.params = params;
            send();
        }
    }
}
