/*
 * Switches the menu screen between a loading view and its content. With no model, the progress bar
 * is visible and the scroll view is gone; once a model is set, the two swap. setModel() sets bit
 * 0x1 and invalidateAll() sets 0x2, and executeBindings() applies both visibilities in one step
 * when either bit is dirty. Only whether the model is null is read here; none of its contents are
 * bound.
 */
package com.brivitra.bedside.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.brivitra.bedside.R;
import com.brivitra.bedside.binding.views.BindableLinearLayout;
import com.brivitra.bedside.uimodels.menu.MenuUIModel;

public class MenuFragmentBindingImpl extends MenuFragmentBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The menu layout takes slot 3; slots 0 to 2 are the root, the progress bar and the scroll
        // view.
        sViewsWithIds.put(R.id.menuLinearLayout, 3);
    }
    /**
     * Dirty bits: 0x1 model set, 0x2 full rebind from invalidateAll().
     */
    private long mDirtyFlags = -1L;
    // views
    private final RelativeLayout mboundView0;
    private final ProgressBar mboundView1;

    public MenuFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 4 slots: the root, the progress bar, the scroll view and the menu layout.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private MenuFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ScrollView) bindings[2]
            , (BindableLinearLayout) bindings[3]
            );
        // The scroll view has a visibility binding, so its tag is cleared like the other bound
        // views.
        this.scrollView.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (ProgressBar) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Both checks in executeBindings() use mask 0x3, so 0x2 alone is enough to apply
                // the visibilities.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Any other id is refused with false.
        if (26 == variableId) {
            setModel((MenuUIModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(MenuUIModel Model) {
        // The model is not observed (onFieldChange returns false), so only another setModel call changes the
        // views.
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Taking and zeroing the bits in one locked step keeps bits set by a concurrent
            // setModel() for the next pass.
            mDirtyFlags = 0;
        }
        boolean modelNull2 = false;
        int modelNullViewGONEViewVISIBLE = 0;
        int modelNullViewVISIBLEViewGONE = 0;
        MenuUIModel model = mModel;

        // Example: with a null model, the scroll view is GONE and the progress bar VISIBLE; with
        // any non-null model, the scroll view is VISIBLE and the progress bar GONE.
        if ((dirtyFlags & 0x3L) != 0) {

            // read model != null
            modelNull2 = (model) != (null);
            if((dirtyFlags & 0x3L) != 0) {
                if(modelNull2) {
                        dirtyFlags |= 0x4L;
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                }
            }

                // read model != null ? View.VISIBLE : View.GONE
                modelNullViewGONEViewVISIBLE = ((modelNull2) ? (View.VISIBLE) : (View.GONE));
                // read model != null ? View.GONE : View.VISIBLE
                modelNullViewVISIBLEViewGONE = ((modelNull2) ? (View.GONE) : (View.VISIBLE));
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Both views are set in the same pass, so exactly one of them is visible after each
            // pass.
            this.scrollView.setVisibility(modelNullViewGONEViewVISIBLE);
            this.mboundView1.setVisibility(modelNullViewVISIBLEViewGONE);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable is registered, so changes inside the model never request a rebind.
        return false;
    }
}
