/*
 * Wraps a DataCallback so that results and UI events are routed to a fragment-bound subclass. Data
 * results are never dropped. onDataLoaded sends them to onResult while the fragment has a view,
 * and to onResultWithoutView when there is no view or no fragment. Progress, start and error
 * events reach the subclass only while the fragment can show them. The four DataCallback methods
 * are final, so subclasses cannot bypass this routing.
 */
package com.brivitra.bedside.utilities.web;

import androidx.fragment.app.Fragment;

import com.brivitra.bedside.interfaces.listeners.DataCallback;

public abstract class ShieldedWebServiceListener<TData, TContext, TFragment extends Fragment> implements DataCallback<TData, TContext>
{
    /**
     * Public and non-final, so it can be reassigned or cleared. Each callback checks the value
     * held at the moment it is called.
     */
    public TFragment responsibleFragment;


    public ShieldedWebServiceListener(TFragment responsibleFragment)
    {
        this.responsibleFragment = responsibleFragment;
    }


    public abstract void onResult(TData data, TContext context);
    public abstract void onResultWithoutView(TData data, TContext context);

    public abstract void onMessage(String message, TContext context);


    public abstract void onProgress(long progress, long total, TContext context);

    public abstract void onRequestStarting(TContext context);

    @Override
    public final void onLoadProgress(long progress, long total, TContext context)
    {
        // Progress is dropped when there is no fragment, it is not visible, or the activity window
        // focus check fails. The same guard applies to onRequestStarted and onError.
        if(responsibleFragment == null || !responsibleFragment.isVisible() || !responsibleFragment.getActivity().hasWindowFocus())
            return;

        onProgress(progress, total, context);
    }
    @Override
    public final void onDataLoaded(TData data, TContext context)
    {
        // The fragment's visibility and focus are not checked here, so a hidden but still-attached
        // fragment still gets onResult.
        if(responsibleFragment != null)
        {
            if(responsibleFragment.getView() != null)
            {
                onResult(data, context);
            }
            else
            {
                onResultWithoutView(data, context);
            }
        }
        else
        {
            onResultWithoutView(data, context);
        }
    }
    @Override
    public final void onRequestStarted(TContext context)
    {
        if(responsibleFragment == null || !responsibleFragment.isVisible() || !responsibleFragment.getActivity().hasWindowFocus())
            return;

        onRequestStarting(context);
    }
    @Override
    public final void onError(String message, TContext context)
    {
        if(responsibleFragment == null || !responsibleFragment.isVisible() || !responsibleFragment.getActivity().hasWindowFocus())
            return;

        onMessage(message, context);
    }
}
