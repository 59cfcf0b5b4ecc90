package com.brivitra.bedside.binding;

import android.view.View;

import java.lang.reflect.Method;

/**
 * A long-click listener that carries the bound handler method, the view model that owns it and the
 * binding's context argument, for BindingUtils.bindLongClickHandler.
 */
public abstract class OnLongClickListenerWithContext implements View.OnLongClickListener {

    protected final Method handlerMethod;
    protected final Object handlerTarget;
    protected final Object handlerArgument;

    public OnLongClickListenerWithContext(Method method, Object viewModel, Object context) {
        this.handlerMethod = method;
        this.handlerTarget = viewModel;
        this.handlerArgument = context;
    }
}
