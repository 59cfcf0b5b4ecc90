/*
 * Binds the subheader layout, which has no variables or observed fields, so the binding's only
 * work is capturing its views. The subheaderTextView id is mapped into slot 1 and handed to the
 * base class as subheaderText, while slot 0 is the root LinearLayout. The dirty mask only tracks
 * whether a binding pass has run since the last invalidation, and executeBindings clears it
 * without touching any view.
 */
package com.brivitra.bedside.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brivitra.bedside.R;

public class HomeProblemListSubheaderBindingImpl extends HomeProblemListSubheaderBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 1 is found by view id and slot 0 is the root, which accounts for the two slots
        // requested in mapBindings.
        sViewsWithIds.put(R.id.subheaderTextView, 1);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    // mask used to tell which bindings are not up-to-date
    private long mDirtyFlags = -1;
    public HomeProblemListSubheaderBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private HomeProblemListSubheaderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are zero observable local fields, so onFieldChange never has a field to handle.
        super(bindingComponent, root, 0
                , (TextView) bindings[1]
                );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // One bit is enough because nothing is derived; hasPendingBindings reports true until
            // executeBindings clears it.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default :
                return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
