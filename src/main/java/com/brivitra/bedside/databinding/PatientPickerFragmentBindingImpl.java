/*
 * Binds a linked-context list and the current linked context to the patient picker views: the list
 * size decides whether the picker is visible, and the context sets the title text and its colour.
 * Setters record which input changed as bits in dirtyFlags and then request a rebind.
 * executeBindings later copies and clears those bits under the object lock and touches only the
 * views whose inputs changed. The listener is stored but feeds no view here.
 */
package com.brivitra.bedside.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.bedside.R;
import com.brivitra.bedside.data.provisioning.LinkedContext;
import com.brivitra.bedside.data.provisioning.LinkedContextList;
import com.brivitra.bedside.interfaces.listeners.MarkerListenerO;

public class PatientPickerFragmentBindingImpl extends PatientPickerFragmentBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps seven layout ids to slots 2 to 8 of the bindings array; slot 0 (the root) and slot 1
     * (titleText) are found by tag instead.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.patientPickerHeader, 2);
        sViewsWithIds.put(R.id.patientPickerInfoWrapper, 3);
        sViewsWithIds.put(R.id.patientPickerCircleContainer, 4);
        sViewsWithIds.put(R.id.patientRecyclerContainer, 5);
        sViewsWithIds.put(R.id.patientPickerPatientRecycler, 6);
        sViewsWithIds.put(R.id.patientPickerGrabber, 7);
        sViewsWithIds.put(R.id.patientPickerDropdownIcon, 8);
    }

    private final LinearLayout rootLayout;

    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces it with the
     * invalidate-all bit 0x8 alone.
     */
    private long dirtyFlags = -1;
    public PatientPickerFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Nine slots, indices 0 to 8: the seven id-mapped views plus the two tagged views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private PatientPickerFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (RelativeLayout) bindings[4]
            , (ImageView) bindings[8]
            , (RelativeLayout) bindings[7]
            , (LinearLayout) bindings[2]
            , (LinearLayout) bindings[3]
            , (RecyclerView) bindings[6]
            , (TextView) bindings[1]
            , (LinearLayout) bindings[5]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        // The tags that located these views during mapping are reset to null.
        this.rootLayout.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        // Forces a first full bind, so every bound view gets a value even if no variable is ever
        // set.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
                return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning rather than OR-ing discards any earlier bits; 0x8 is part of both masks
            // 0x9 and 0xa, so every bound view is rebound.
            dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Variable id 26 goes to the context list, 7 to the context and 23 to the listener; any
        // other id returns false so the caller can try elsewhere.
        if (26 == variableId) {
            setContextList((LinkedContextList) variable);
        }
        else if (7 == variableId) {
            setContext((LinkedContext) variable);
        }
        else if (23 == variableId) {
            setListener((MarkerListenerO) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setContext(LinkedContext Context) {
        this.context = Context;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        // Notifies observers of this binding, then schedules executeBindings instead of running it
        // now, so several setter calls in a row collapse into one pass.
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public void setListener(MarkerListenerO Listener) {
        // Sets no dirty bit and requests no rebind, since no view here reads the listener.
        this.listener = Listener;
    }

    @Override
    public void setContextList(LinkedContextList ContextList) {
        this.contextList = ContextList;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing under the lock means a setter that runs during this pass sets
            // fresh bits, which cause another pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String contextPatientName = null;
        int contextAccentColor = 0;
        int contextListSize = 0;
        LinkedContextList contextList = this.contextList;
        int rootLayoutVisibility = 0;
        LinkedContext context = this.context;

        // Mask 0x9 is contextList (0x1) or invalidate-all (0x8); a context-only change (0x2) skips
        // this block and leaves the visibility as it was.
        if ((dirtyFlags & 0x9L) != 0) {



                // read contextList.size()
                contextListSize = (contextList != null) ? contextList.size() : 0;
                // A null list counts as size 0, so a null, empty or one-item list makes the root
                // GONE, while a two-item list makes it VISIBLE.
                boolean contextListSizeGreaterThan1 = contextListSize > 1;
            if ((dirtyFlags & 0x9L) != 0) {
                if (contextListSizeGreaterThan1) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
                // the picker is only shown when there is more than one context to choose from
                rootLayoutVisibility = contextListSizeGreaterThan1 ? View.VISIBLE : View.GONE;
        }
        // Mask 0xa is context (0x2) or invalidate-all (0x8). A null context gives null text and
        // colour 0, which as an ARGB int is fully transparent.
        if ((dirtyFlags & 0xaL) != 0) {



                // read context.patientName
                contextPatientName = (context != null) ? context.getPatientName() : null;
                // read context.accentColor
                contextAccentColor = (context != null) ? context.getAccentColor() : 0;
        }
        if ((dirtyFlags & 0x9L) != 0) {

            this.rootLayout.setVisibility(rootLayoutVisibility);
        }
        // Text and colour share one trigger, so both are always set from the same context
        // snapshot.
        if ((dirtyFlags & 0xaL) != 0) {

            TextViewBindingAdapter.setText(this.titleText, contextPatientName);
            this.titleText.setTextColor(contextAccentColor);
        }
    }
    // dirty flag
    /* flag bit 0b1 for contextList */
    /* flag bit 0b10 for context */
    /* flag bit 0b1000 for invalidate all */
    // end
}
