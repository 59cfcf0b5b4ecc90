/*
 * Loads one user event's detail from the web service and hands it to a listener, retrying failed
 * requests. send builds an authenticated request for the params' event id and runs it on a
 * background task with this object as its callback. onDataLoaded caches a non-null result in
 * UserEventCache and forwards it. onError resends until the retry limit is passed, then evicts the
 * cache entry and forwards the error. Every forward gives the listener the params' value as its
 * context, not the params object.
 */
package com.brivitra.bedside.uimodels.schedule;

import com.brivitra.bedside.data.objects.BasicNameValuePair;
import com.brivitra.bedside.enums.UriTemplateEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.interfaces.types.AsyncOperation;
import com.brivitra.bedside.utilities.AsyncTaskUtils;
import com.brivitra.bedside.utilities.web.AuthenticatedWebRequest;
import com.brivitra.bedside.utilities.web.HttpRequestTask;
import com.brivitra.bedside.utilities.web.WebServiceParamsList;

class UserEventWebLoader implements AsyncOperation<UserEventParams, UserEventUIModel>, DataCallback
{
    private UserEventParams params;
    private DataCallback listener;
    /**
     * Counts errors across this loader's lifetime; any value above zero marks the next request as
     * a retry.
     */
    private int retryCount;
    /**
     * With 3, an event gets the first attempt plus three resends: the fourth error takes
     * retryCount to 4 and ends the retries.
     */
    private final int maxRetries = 3;

    public UserEventWebLoader()
    {

    }

    /**
     * send reads the event id from params, so this constructor must be used before send; a null
     * callback is tolerated because each forward checks for it.
     */
    public UserEventWebLoader(UserEventParams params, DataCallback dataCallback)
    {
        this.params = params;
        this.listener = dataCallback;
    }

    @Override
    public void onLoadProgress(long loaded, long total, Object context)
    {
        //currently has no relevance for this case
    }

    @Override
    public void onRequestStarted(Object context)
    {
        //currently has no relevance for this case
    }

    @Override
    public UserEventParams getParams()
    {
        return params;
    }

    @Override
    public void start()
    {
    }

    @Override
    public void send()
    {
        // Sends the detail request for the current params' event id on a background thread. The
        // outcome comes back through this object's onDataLoaded or onError.
        WebServiceParamsList paramsList = new WebServiceParamsList(new BasicNameValuePair("eventId", params.getEventId()));

        // The first send has retryCount 0; after one error it is 1, so the resend goes out flagged
        // as a retry.
        boolean isRetry = retryCount > 0;

        AuthenticatedWebRequest request = new AuthenticatedWebRequest(UriTemplateEnum.Schedule_GetUserEventDetail, paramsList, UserEventUIModel.class, isRetry);

        AsyncTaskUtils.executeInBackground(new HttpRequestTask(params, this), request);
    }

    @Override
    public DataCallback getCallback()
    {
        return listener;
    }

    @Override
    public void onResult(UserEventUIModel result)
    {
        // Forwards the result without caching it, unlike onDataLoaded.
        if(listener != null)
            listener.onDataLoaded(result, params.getValue());
    }

    @Override
    public void onDataLoaded(Object data, Object context)
    {
        // Both casts rely on the task handing back a UserEventUIModel and the UserEventParams
        // given in send; a null event skips the cache but is still forwarded.
        UserEventUIModel event = (UserEventUIModel)data;
        UserEventParams eventContext = (UserEventParams)context;

        if(event != null)
            UserEventCache.put(eventContext, event);

        if(listener != null)
            listener.onDataLoaded(event, eventContext.getValue());
    }

    @Override
    public void onError(String error, Object context)
    {
        UserEventParams eventContext = (UserEventParams)context;

        retryCount++;
        if(retryCount > maxRetries)
        {
            // After the final failure no cached entry is left for these params when the error is
            // reported.
            UserEventCache.evict(eventContext);

            if(listener != null)
                listener.onError(error, eventContext.getValue());
        }
        else
        {
            // Adopting the returned context as params makes the resend ask for the same event id
            // that failed.
            params = eventContext;
            send();
        }
    }
}
