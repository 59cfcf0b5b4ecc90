/*
 * Binds the home vital-reading card layout. The card's four child views are found by id once, at
 * construction, and passed to the parent binding: two image views and two text views. No variable
 * is bound here. setVariable reports success for any id, and a rebind pass only clears the dirty
 * flags, so the views keep whatever the layout or outside code gives them. Construction ends with
 * invalidateAll(), which sets the single dirty bit and requests the first pass.
 */
package com.brivitra.bedside.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.brivitra.bedside.R;

public class HomeVitalReadingButtonBindingImpl extends HomeVitalReadingButtonBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Each entry maps a view id to its slot in the five-element array that mapBindings fills.
        // Slot 0 is the root card, and slots 1 to 4 must match the casts in the private
        // constructor.
        sViewsWithIds.put(R.id.vitalImage, 1);
        sViewsWithIds.put(R.id.vitalName, 2);
        sViewsWithIds.put(R.id.vitalReading, 3);
        sViewsWithIds.put(R.id.arrowIcon, 4);
    }
    /**
     * Starts with all bits set; invalidateAll() narrows it to the single 0x1 bit before the first pass.
     */
    private long mDirtyFlags = -1L;
    // views
    private final CardView mboundView0;

    public HomeVitalReadingButtonBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 5 is the slot count: the root plus the four ids registered above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private HomeVitalReadingButtonBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (ImageView) bindings[4]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            );
        this.mboundView0 = (CardView) bindings[0];
        // The root's layout tag is cleared once mapping has read it; setRootTag then stores this
        // binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
        // Returns true for any id and keeps no value.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With nothing to bind, the pass only zeroes the flags, which makes
            // hasPendingBindings() return false until invalidateAll() runs again.
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable is registered, so no field change can request a rebind.
        return false;
    }
}
