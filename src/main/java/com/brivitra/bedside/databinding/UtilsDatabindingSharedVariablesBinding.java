/*
 * Holds two untyped bound values in protected fields for a binding that exposes no views; the
 * subclass assigns them by variable id.
 */
package com.brivitra.bedside.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class UtilsDatabindingSharedVariablesBinding extends ViewDataBinding {
    protected Object mBoundValueAlt;

    protected Object mBoundValue;

    protected UtilsDatabindingSharedVariablesBinding(Object _bindingComponent, View _root, int _localFieldCount
        ) {
        super(_bindingComponent, _root, _localFieldCount);
    }

}
