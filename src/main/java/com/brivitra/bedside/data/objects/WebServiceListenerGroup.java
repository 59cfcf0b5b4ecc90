/*
 * Fans each web-service callback out to a list of DataCallbacks, so one request can notify several
 * listeners. Each event reaches the members in list order, and null entries are skipped rather
 * than called. Because the group is an ArrayList, members can be added or removed after
 * construction. Changing the group from inside a callback during delivery makes the fail-fast
 * for-each iterator throw ConcurrentModificationException.
 */
package com.brivitra.bedside.data.objects;

import com.brivitra.bedside.interfaces.listeners.ContextualResultListener;
import com.brivitra.bedside.interfaces.listeners.DataCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class WebServiceListenerGroup<TData, TContext> extends ArrayList<DataCallback<TData, TContext>> implements ContextualResultListener<TData, TContext>
{
    @SafeVarargs
    public WebServiceListenerGroup(DataCallback<TData, TContext>... listeners)
    {
        super();

        this.addAll(Arrays.asList(listeners));
    }

    @Override
    public void onLoadProgress(long progress, long total, TContext context)
    {
        for (DataCallback<TData, TContext> listener : this)
        {
            if (listener != null) listener.onLoadProgress(progress, total, context);
        }
    }

    /**
     * Every member receives the same data and headerFields objects, so a member that changes the
     * map changes what later members see.
     */
    @Override
    public void onContextualResult(String data, TContext context, int statusCode, Map<String, List<String>> headerFields)
    {
        for (DataCallback<TData, TContext> listener : this)
        {
            if (listener != null)
            {
                // Members that are not ContextualResultListeners get the raw response through
                // onError instead, without the status code or headers.
                if (listener instanceof ContextualResultListener)
                {
                    ((ContextualResultListener<TData, TContext>)listener).onContextualResult(data, context, statusCode, headerFields);
                }
                else
                {
                    listener.onError(data, context);
                }
            }
        }
    }

    @Override
    public void onRequestStarted(TContext context)
    {
        for (DataCallback<TData, TContext> listener : this)
        {
            if (listener != null) listener.onRequestStarted(context);
        }
    }

    @Override
    public void onDataLoaded(TData data, TContext context)
    {
        for (DataCallback<TData, TContext> listener : this)
        {
            if (listener != null) listener.onDataLoaded(data, context);
        }
    }

    @Override
    public void onError(String message, TContext context)
    {
        for (DataCallback<TData, TContext> listener : this)
        {
            if (listener != null) listener.onError(message, context);
        }
    }
}
