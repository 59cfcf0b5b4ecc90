package com.brivitra.bedside.uimodels.messaging;

import android.util.Pair;

import com.brivitra.bedside.data.objects.WebServiceListenerGroup;
import com.brivitra.bedside.enums.UriTemplateEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.interfaces.listeners.PairsListener;
import com.brivitra.bedside.interfaces.types.AsyncOperation;
import com.brivitra.bedside.interfaces.types.ParameterizedAction;
import com.brivitra.bedside.uimodels.ProviderUIModel;
import com.brivitra.bedside.utilities.AsyncTaskUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.web.AuthenticatedWebRequest;
import com.brivitra.bedside.utilities.web.BaseWebRequest;
import com.brivitra.bedside.utilities.web.HttpRequestTask;
import com.brivitra.bedside.utilities.web.WebServiceGroup;
import com.brivitra.bedside.utilities.web.WebServiceGroupChild;

import java.util.ArrayList;

/**
 * Fetches messages, then looks up the provider for each one before caching and notifying
 * listeners.
 */
class MessagesWebLoader implements AsyncOperation<MessagesParams, MessagesUIModel>, DataCallback, PairsListener
{
    // The number of times to retry the web request before giving up.
    private final int maxRetries;
    // The parameters of the web request
    private MessagesParams params;
    // The collection of registered callbacks
    private WebServiceListenerGroup listeners;
    // The number of times the web request has been retried.
    private int retryCount;
    // The results we have so far, used when we are doing multiple web requests
    private MessagesUIModel results;

    /**
     * This constructor sets no params or listeners. getParams and getCallback return null for this
     * instance.
     */
    public MessagesWebLoader()
    {
        this.maxRetries = 3;
    }

    public MessagesWebLoader(MessagesParams params, DataCallback... callbacks)
    {
        this.maxRetries = 3;
        this.params = params;
        this.listeners = new WebServiceListenerGroup<MessagesUIModel, Object>(callbacks);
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
        AuthenticatedWebRequest request = new AuthenticatedWebRequest(UriTemplateEnum.Messaging_GetMessages, null, MessagesUIModel.class, retry);
        // Execute the web request on the background thread
        AsyncTaskUtils.executeInBackground(new HttpRequestTask(params, this), new BaseWebRequest[]{request});
    }

    @Override
    public DataCallback getCallback()
    {
        return listeners;
    }

    @Override
    public MessagesParams getParams()
    {
        return params;
    }

    // -------------------------------------------------------------------------------
    // Get data from the cache
    // -------------------------------------------------------------------------------

    @Override
    public void onResult(MessagesUIModel data)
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
        // Adopts the params from the failed request, so the retry is made for the same user and
        // admission.
        MessagesParams params = (MessagesParams)context;
        // If we haven't retried too many times, try again
        if (++retryCount <= maxRetries)
        {
            // Store the parameters object
            this.params = params;
            send();
        }
        else
        {
            // Evicts only after the last attempt fails, then reports the final error.
            MessagesCache.evict(params);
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
        MessagesUIModel uiModels = (MessagesUIModel)data;
        MessagesParams params = (MessagesParams) context;

        // A null or empty result skips the provider lookups. It is cached and delivered as is,
        // null included.
        if (uiModels != null && uiModels.size() > 0)
        {
            // Construct a list of connected web service requests
            WebServiceGroup group = new WebServiceGroup();
            // Loop over the messages
            for (MessageUIModel msg : uiModels)
            {
                // Dummy messages get no provider lookups.
                if (msg.isFromADummy())
                    continue;

                if (!StringUtils.isBlank(msg.FromProviderId))
                    group.addChildren(new WebServiceGroupChild<>(msg.FromProviderId, msg, ProviderUIModel.instance));

                if (msg.Attention != null && msg.Attention.size() > 0)
                    for (String id : msg.Attention)
                        group.addChildren(new WebServiceGroupChild<>(id, msg.Attention, ProviderUIModel.instance));
            }
            // Store the results in the instance-level results field so we can easily access if from the PairsListener
            this.results = uiModels;
            group.start(params, this);
        }
        else
        {
            MessagesCache.store(params, uiModels);
            if (listeners != null)
                listeners.onDataLoaded(uiModels, params.getValue());
        }
    }

    @Override
    public void onPairsResult(ArrayList<Pair<ParameterizedAction<?>, Object>> success, ArrayList<Pair<String, Object>> errors, Object context)
    {
        MessagesParams params = (MessagesParams) context;
        // Only pairs of a ProviderUIModel with a MessageUIModel change anything. Every other pair
        // is skipped.
        if (success != null && success.size() > 0)
        {
            for (Pair<ParameterizedAction<?>, Object> pair : success)
            {
                if (pair.first instanceof ProviderUIModel && pair.second instanceof MessageUIModel)
                {
                    MessageUIModel msg = (MessageUIModel)pair.second;
                    ProviderUIModel provider = (ProviderUIModel)pair.first;
                    if (msg != null)
                        msg.setFromProvider(provider);
                }
            }
        }
        // Failed lookups do not block the result. Those messages keep no provider and display
        // FromUserName.
        if (errors != null && errors.size() > 0)
        {
            // Do nothing.
        }
        // Store the results into the cache
        MessagesCache.store(params, results);
        if (listeners != null)
            listeners.onDataLoaded(results, params.getValue());
    }
}
