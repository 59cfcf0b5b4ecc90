/*
 * Binds one BasicNameValuePair onto a question row, writing its name into the first text view and
 * its value into the second. setPair sets bit 0x1 and requests a rebind, and invalidateAll sets
 * 0x2. executeBindings copies and clears the flags under the lock, then reads the pair and updates
 * both texts whenever either bit is set.
 */
package com.brivitra.bedside.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CareteamProviderQuestionItemBindingImpl extends CareteamProviderQuestionItemBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;

    public CareteamProviderQuestionItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root LinearLayout, then the name and value text views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private CareteamProviderQuestionItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces pending bits with 0x2, which the 0x3 mask in executeBindings treats the
                // same as a new pair.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 26 carries the pair; any other id returns false.
        if (26 == variableId) {
            setPair((com.brivitra.bedside.data.objects.BasicNameValuePair) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setPair(@Nullable com.brivitra.bedside.data.objects.BasicNameValuePair Pair) {
        this.mPair = Pair;
        synchronized(this) {
            // 0x1 passes the 0x3 mask, so a new pair rewrites both text views on the next pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags atomically, so a setPair during the bind keeps its bit for
        // the following pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.brivitra.bedside.data.objects.BasicNameValuePair pair = mPair;
        java.lang.String pairGetValue = null;
        java.lang.String pairGetName = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null pair leaves both strings null, and null is then passed to both text views
                // rather than the previous pair's text being kept.
                if (pair != null) {
                    // read pair.getValue()
                    pairGetValue = pair.getValue();
                    // read pair.getName()
                    pairGetName = pair.getName();
                }
        }

        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, pairGetName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, pairGetValue);
        }
    }
    // dirty flags: 0x1 pair, 0x2 invalidate all
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
