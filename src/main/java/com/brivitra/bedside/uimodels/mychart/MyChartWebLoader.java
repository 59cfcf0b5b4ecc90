package com.brivitra.bedside.uimodels.mychart;

import com.brivitra.bedside.data.objects.WebServiceListenerGroup;
import com.brivitra.bedside.enums.UriTemplateEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.interfaces.types.AsyncOperation;
import com.brivitra.bedside.utilities.AsyncTaskUtils;
import com.brivitra.bedside.utilities.web.AuthenticatedWebRequest;
import com.brivitra.bedside.utilities.web.BaseWebRequest;
import com.brivitra.bedside.utilities.web.HttpRequestTask;

/**
 * Loads portal settings. It retries on error and caches only non-null results.
 */
class MyChartWebLoader implements AsyncOperation<MyChartParams, MyChartUIModel>, DataCallback
{
    // The number of times to retry the web request before giving up.
    private final int maxRetries;
    // The parameters of the web request
    private MyChartParams params;
    // The collection of registered callbacks
    private DataCallback listeners;
    // The number of times the web request has been retried.
    private int retryCount;

    /**
     * This constructor sets no params or listeners. getParams and getCallback return null for this
     * instance.
     */
    public MyChartWebLoader()
    {
        this.maxRetries = 3;
    }

    public MyChartWebLoader(MyChartParams params, DataCallback... callbacks)
    {
        this.maxRetries = 3;
        this.params = params;
        this.listeners = new WebServiceListenerGroup<MyChartUIModel, Object>(callbacks);
    }

    // -------------------------------------------------------------------------------
    // Get data from the server
    // -------------------------------------------------------------------------------

    @Override
    public void start()
    {
        // Don't do anything here
    }

    /**
     * Sends the request itself. The retry flag is true on every attempt after
     * the first.
     */
    @Override
    public void send()
    {
        // Create the web request
        boolean retry = (retryCount > 0);
        AuthenticatedWebRequest request = new AuthenticatedWebRequest(UriTemplateEnum.MyChart_LoadMyChartInfo, null, MyChartUIModel.class, retry);
        // Execute the web request on the background thread
        AsyncTaskUtils.executeInBackground(new HttpRequestTask(params, this), new BaseWebRequest[]{request});
    }

    @Override
    public DataCallback getCallback()
    {
        return listeners;
    }

    @Override
    public MyChartParams getParams()
    {
        return params;
    }

    // -------------------------------------------------------------------------------
    // Get data from the cache
    // -------------------------------------------------------------------------------

    @Override
    public void onResult(MyChartUIModel data)
    {
        if (listeners != null)
            listeners.onDataLoaded(data, params.getValue());
    }

    // -------------------------------------------------------------------------------
    // Web request callbacks
    // -------------------------------------------------------------------------------

    @Override
    public void onRequestStarted(Object context)
    {
        if (listeners != null)
            listeners.onRequestStarted(context);
    }

    @Override
    public void onError(String error, Object context)
    {
        MyChartParams params = (MyChartParams)context;
        // If we haven't retried too many times, try again
        if (++retryCount <= maxRetries)
        {
            // Store the parameters object
            this.params = params;
            send();
        }
        else
        {
            // Evicts only once retries are used up. Earlier failures are not shown to listeners.
            MyChartCache.evict(params);
            if (listeners != null)
                listeners.onError(error, params.getValue());
        }
    }

    @Override
    public void onLoadProgress(long current, long total, Object context)
    {
        // Ignore this event
    }

    @Override
    public void onDataLoaded(Object data, Object context)
    {
        // Store the data which came in
        MyChartUIModel uiModel = (MyChartUIModel)data;
        MyChartParams params = (MyChartParams) context;
        // A null result is not cached, but listeners still receive it.
        if (uiModel != null)
            MyChartCache.store(params, uiModel);
        if (listeners != null)
            listeners.onDataLoaded(uiModel, params.getValue());
    }
}
