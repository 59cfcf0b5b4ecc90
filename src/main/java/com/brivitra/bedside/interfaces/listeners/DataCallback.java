/*
 * Callback for a load tied to a caller-supplied context, covering its start, progress against a
 * total, loaded data, or an error reason.
 */
package com.brivitra.bedside.interfaces.listeners;

public interface DataCallback<TData, TContext> {
    void onLoadProgress(long progress, long total, TContext context);

    void onRequestStarted(TContext context);

    void onDataLoaded(TData data, TContext context);

    void onError(String reason, TContext context);
}
