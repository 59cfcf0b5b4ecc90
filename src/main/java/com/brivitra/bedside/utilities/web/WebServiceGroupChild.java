/*
 * Binds a task to its params and context, so WebServiceGroup can launch it later with only a
 * callback.
 */
package com.brivitra.bedside.utilities.web;

import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.interfaces.types.ParameterizedAction;

public class WebServiceGroupChild<TParams> {
    private TParams params;
    private Object context;
    private ParameterizedAction<TParams> task;

    public WebServiceGroupChild(TParams params, Object context, ParameterizedAction<TParams> task) {
        this.params = params;
        this.context = context;
        this.task = task;
    }
    /**
     * Forwards the stored params and context together with the caller's callback.
     */
    public void execute(DataCallback listener) {
        task.execute(params, context, listener);
    }
}
