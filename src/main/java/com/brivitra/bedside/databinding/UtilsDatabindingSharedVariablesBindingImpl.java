/*
 * Binds a layout whose only mapped view is its root frame layout, and accepts two untyped
 * variables by id. The setters only store the values, without marking anything dirty or requesting
 * a rebind, and executeBindings only clears the flags, so the stored values never reach a view
 * from this class.
 */
package com.brivitra.bedside.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class UtilsDatabindingSharedVariablesBindingImpl extends UtilsDatabindingSharedVariablesBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // With no id table, mapBindings needs only the single slot for the root view.
        sViewsWithIds = null;
    }
    private long dirtyFlags = -1L;
    private final android.widget.FrameLayout mboundView0;

    public UtilsDatabindingSharedVariablesBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private UtilsDatabindingSharedVariablesBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only this bit is set here, but hasPendingBindings treats any nonzero value as
                // pending.
                dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 26: bound value alt, 23: bound value
        if (26 == variableId) {
            setBoundValueAlt((Object) variable);
        }
        else if (23 == variableId) {
            setBoundValue((Object) variable);
        }
        else {
            // Any other id leaves both fields unchanged and makes the method return false.
            variableSet = false;
        }
            return variableSet;
    }

    public void setBoundValueAlt(Object BoundValueAlt) {
        this.mBoundValueAlt = BoundValueAlt;
    }
    public void setBoundValue(Object BoundValue) {
        this.mBoundValue = BoundValue;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the local field count is 0), so there is never a
        // field change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
}
