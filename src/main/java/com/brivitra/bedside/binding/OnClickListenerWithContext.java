package com.brivitra.bedside.binding;

import android.view.View;

import java.lang.reflect.Method;

/**
 * A click listener that carries the bound handler method, the view model that owns it and the
 * binding's context argument, for BindingUtils.bindClickHandler.
 */
public abstract class OnClickListenerWithContext implements View.OnClickListener {

    protected final Method handlerMethod;
    protected final Object handlerTarget;
    protected final Object handlerArgument;

    public OnClickListenerWithContext(Method method, Object viewModel, Object context) {
        this.handlerMethod = method;
        this.handlerTarget = viewModel;
        this.handlerArgument = context;
    }
}
