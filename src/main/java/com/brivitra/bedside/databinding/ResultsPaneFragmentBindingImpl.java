/*
 * Builds the results pane binding from an inflated root view. A static table maps six view ids to
 * slots in a seven-slot array, mapBindings fills that array, and the private constructor hands
 * each slot to the parent's typed fields. The binding carries no variables, so a rebind only
 * clears the dirty flags and never writes to any view.
 */
package com.brivitra.bedside.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brivitra.bedside.R;

public class ResultsPaneFragmentBindingImpl extends ResultsPaneFragmentBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 6 here must match the indexes cast in the private constructor; slot 0 is left
        // for the root scroll view.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.topVitalRow, 1);
        sViewsWithIds.put(R.id.bottomVitalRow, 2);
        sViewsWithIds.put(R.id.toggleSwitch, 3);
        sViewsWithIds.put(R.id.sortSpinner, 4);
        sViewsWithIds.put(R.id.HiddenLabHeaderView, 5);
        sViewsWithIds.put(R.id.labsView, 6);
    }

    /**
     * Starts with every bit set, so hasPendingBindings reports true even before the constructor
     * calls invalidateAll.
     */
    private long dirtyFlags = -1L;

    public ResultsPaneFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ResultsPaneFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.brivitra.bedside.binding.views.BindableTextView) bindings[5]
            , (com.brivitra.bedside.binding.views.BindableLinearLayout) bindings[2]
            , (com.brivitra.bedside.binding.views.BindableLinearLayout) bindings[6]
            , (android.widget.ScrollView) bindings[0]
            , (com.brivitra.bedside.binding.views.BindableSpinner) bindings[4]
            , (com.brivitra.bedside.widgets.ToggleSwitch) bindings[3]
            , (com.brivitra.bedside.binding.views.BindableLinearLayout) bindings[1]
            );
        // Clears the scroll view's tag so the layout's binding tag does not stay on it once it is
        // mapped.
        this.scrollView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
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
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
}
