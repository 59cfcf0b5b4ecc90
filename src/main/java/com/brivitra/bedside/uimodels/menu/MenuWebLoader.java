/*
 * Fetches the launchpad menu from the server for one MenuParams, acting as both the cache's async
 * operation and the HTTP callback. start sends the request with the params as its context, so the
 * same params come back in onDataLoaded or onError. A loaded menu is trimmed to the features
 * PaneFragmentFactory allows, stored in MenuCache against this loader, and passed to the callback
 * with the params' value. Repeated errors drop the params' cache entry and report the error.
 */
package com.brivitra.bedside.uimodels.menu;

import com.brivitra.bedside.content.PaneFragmentFactory;
import com.brivitra.bedside.enums.UriTemplateEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.interfaces.types.AsyncOperation;
import com.brivitra.bedside.utilities.AsyncTaskUtils;
import com.brivitra.bedside.utilities.web.AuthenticatedWebRequest;
import com.brivitra.bedside.utilities.web.BaseWebRequest;
import com.brivitra.bedside.utilities.web.HttpRequestTask;

import java.util.Iterator;

/**
 * One instance per fetch acts as both the cache's async operation and the HTTP callback.
 */
class MenuWebLoader implements AsyncOperation<MenuParams, MenuUIModel>, DataCallback
{
    /**
     * Errors so far for this loader. Once it is above zero, send passes true for the flag that
     * otherwise comes from shouldSuppressAudit, so every retry sends that flag as true.
     */
    private int retryCount;
    private MenuParams params;
    private DataCallback callback;

    public MenuWebLoader()
    {
    }

    public MenuWebLoader(MenuParams params, DataCallback callback)
    {
        this.params = params;
        this.callback = callback;
    }

    @Override
    public MenuParams getParams()
    {
        return params;
    }

    @Override
    public void start()
    {
        send();
    }

    @Override
    public void send()
    {
        AuthenticatedWebRequest request = new AuthenticatedWebRequest(UriTemplateEnum.Main_GetMenuItems, null, MenuUIModel.class, retryCount > 0 || params.shouldSuppressAudit());
        AsyncTaskUtils.executeInBackground(new HttpRequestTask(params, this), new BaseWebRequest[]{request});
    }

    @Override
    public DataCallback getCallback()
    {
        return callback;
    }

    @Override
    public void onResult(MenuUIModel result)
    {
        if (callback != null)
            callback.onDataLoaded(result, params.getValue());
    }

    @Override
    public void onDataLoaded(Object result, Object value)
    {
        MenuUIModel model = (MenuUIModel) result;
        MenuParams loadedParams = (MenuParams) value;
        // A null menu is not cached, but it is still handed to the callback below.
        if (model != null)
        {
            // Only the items that this user and context allow are kept
            if (model.Items != null)
            {
                // An iterator is used so that items can be removed while the list is walked; a
                // menu of five items, two of them unavailable, reaches the cache and the callback
                // with three.
                for (Iterator<MenuItemUIModel> it = model.Items.iterator(); it.hasNext(); )
                {
                    MenuItemUIModel item = it.next();
                    if (!PaneFragmentFactory.isFeatureAvailable(item.Feature, item))
                        it.remove();
                }
            }
            MenuCache.store(loadedParams, model, this);
        }

        if (callback != null)
            callback.onDataLoaded(model, loadedParams.getValue());
    }

    @Override
    public void onError(String errorMessage, Object value)
    {
        MenuParams loadedParams = (MenuParams) value;
        // Errors one to three each resend with the same params. The fourth removes the params'
        // entry from MenuCache and reports the error, so one load makes at most four requests.
        retryCount++;

        // Up to three silent retries, then the error is reported
        if (retryCount > 3)
        {
            MenuCache.remove(loadedParams);
            if (callback != null)
                callback.onError(errorMessage, loadedParams.getValue());
        } else
        {
            params = loadedParams;
            send();
        }
    }

    @Override
    public void onRequestStarted(Object value)
    {
    }

    @Override
    public void onLoadProgress(long progress, long total, Object value)
    {
    }
}
