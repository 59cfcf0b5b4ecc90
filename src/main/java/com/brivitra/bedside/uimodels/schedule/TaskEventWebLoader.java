/*
 * Loads one task's details over the web and, for a completed task, looks up the user who completed
 * it. send runs the request with params as the token. onDataLoaded keeps the result in model, then
 * either caches and reports it at once or starts a one-child group. The group's outcome reaches
 * onPairsResult, which sets the completing provider on the task before caching and reporting it.
 * onError resends up to three times, then evicts the cache entry and reports the error to the
 * single listener.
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

class TaskEventWebLoader implements AsyncOperation<TaskEventParams, TaskUIModel>, DataCallback, PairsListener {
    /**
     * Errors at counts 1 to 3 resend and the fourth gives up, so up to four requests go out.
     */
    private final int maxRetries = 3;
    private int retryCount;
    private TaskEventParams params;
    /**
     * Set on every onDataLoaded call and read by onPairsResult after the provider lookup.
     */
    private TaskUIModel model;
    private DataCallback listener;

    public TaskEventWebLoader() {
    }

    public TaskEventWebLoader(TaskEventParams params, DataCallback listener) {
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
    public void onPairsResult(ArrayList<Pair<ParameterizedAction<?>, Object>> providers, ArrayList<Pair<String, Object>> errorPairs, Object paramsObj) {
        TaskEventParams params = (TaskEventParams)paramsObj;
        if(providers != null && providers.size() > 0) {
            for(Pair<ParameterizedAction<?>, Object> pair: providers) {
                // A provider is attached only when the pair also carries the task, which
                // onDataLoaded passed as the child's second argument.
                if (pair.first instanceof ProviderUIModel) {
                    ProviderUIModel provider = (ProviderUIModel)pair.first;
                    if (pair.second instanceof TaskUIModel) {
                        ((TaskUIModel)pair.second).setCompletingProvider(provider);
                    }
                }
            }
        }
        int errorCount = errorPairs == null ? 0 : errorPairs.size();
        // The task is cached and reported even if the lookup failed; in that case this call sets
        // no completing provider.
        TaskEventCache.put(params, model);
        if(listener != null) {
            listener.onDataLoaded(model, params.getValue());
        }
    }

    @Override
    public void send() {

        BasicNameValuePair param = new BasicNameValuePair("eventId", params.getEventId());
        WebServiceParamsList webServiceParams = new WebServiceParamsList(param);
        // Only the first attempt is sent with bypassAudit false. Resends from onError set it to
        // true.
        boolean bypassAudit = retryCount > 0;
        UriTemplateEnum uriTemplate = UriTemplateEnum.Schedule_GetTaskDetail;
        AuthenticatedWebRequest request = new AuthenticatedWebRequest(uriTemplate, webServiceParams, TaskUIModel.class, bypassAudit);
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
    public TaskEventParams getParams() {
        return params;
    }

    @Override
    public void onDataLoaded(Object obj, Object paramsObj) {
        TaskUIModel result = (TaskUIModel)obj;
        TaskEventParams params = (TaskEventParams)paramsObj;
        // Stored before the branch so that onPairsResult can report it once the group finishes.
        model = result;
        if(result != null && result.IsComplete) {
            WebServiceGroup group = new WebServiceGroup();
            // CompletedByUser names the provider to look up, and result rides along so the
            // provider can be set on it.
            WebServiceGroupChild completingUser = new WebServiceGroupChild(result.CompletedByUser, result, ProviderUIModel.instance);
            group.addChildren(completingUser);
            group.start(params, this);
        } else {
            // Incomplete tasks and null results are cached and reported straight away, with no
            // provider lookup.
            TaskEventCache.put(params, result);
            if(listener != null) {
                listener.onDataLoaded(result, params.getValue());
            }
        }
    }

    @Override
    public void onResult(TaskUIModel model) {
        if(listener != null) {
            // Reports without caching, using the token from this loader's own params.
            listener.onDataLoaded(model, params.getValue());
        }
    }

    @Override
    public void onError(final String message, Object token) {
        final TaskEventParams params = (TaskEventParams)token;
        // One counter is kept across resends, so a success after a failure does not reset it.
        if (++retryCount > maxRetries) {
            TaskEventCache.evict(params);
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
