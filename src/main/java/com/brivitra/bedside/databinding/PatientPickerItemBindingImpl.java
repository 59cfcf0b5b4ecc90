/*
 * Fills a picker row from one linked context: the patient name goes to the name text, the accent
 * colour tints the row and photo backgrounds, the patient and an icon resource go to the photo
 * view, and the patient id becomes the root view's tag. Setting the context marks bit 0x1 and
 * schedules a rebind. executeBindings reads every value in one block and writes them all together.
 * The listener is only stored.
 */
package com.brivitra.bedside.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.brivitra.bedside.data.provisioning.LinkedContext;
import com.brivitra.bedside.data.provisioning.LinkedPatient;
import com.brivitra.bedside.interfaces.listeners.MarkerListenerO;
import com.brivitra.bedside.widgets.StorableImageImageView;

public class PatientPickerItemBindingImpl extends PatientPickerItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        // A null map means all four bound views are located by tag rather than by id.
        sViewsWithIds = null;
    }

    private final LinearLayout rootLayout;

    private final RelativeLayout infoLayout;

    private long dirtyFlags = -1;
    public PatientPickerItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Four slots, indices 0 to 3: root, info layout, photo view and name text.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private PatientPickerItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (StorableImageImageView) bindings[2]
            , (TextView) bindings[3]
            );
        // Tags are cleared after mapping; each bind then sets the root tag to the patient id.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.infoLayout = (RelativeLayout) bindings[1];
        this.infoLayout.setTag(null);
        this.photoView.setTag(null);
        this.nameText.setTag(null);
        setRootTag(root);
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
            // 0x4 falls inside mask 0x5, so the whole block in executeBindings runs on the first
            // pass.
            dirtyFlags = 0x4L;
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
        // Here variable id 26 sets the context, whereas in the picker fragment binding 26 sets the
        // context list and 7 sets the context; 23 sets the listener.
        if (26 == variableId) {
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
    public void setListener(MarkerListenerO Listener) {
        this.listener = Listener;
    }

    @Override
    public void setContext(LinkedContext Context) {
        this.context = Context;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        // Notifies observers of id 26 and defers the view update to the next rebind.
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copy and reset under the lock, so a concurrent setContext leaves its bit for a later
            // pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String contextPatientName = null;
        int contextThemeColor = 0;
        int contextAccentColor = 0;
        LinkedContext context = this.context;
        java.lang.String contextPatientIdentifier = null;
        LinkedPatient patient = null;

        // Mask 0x5 is context (0x1) or invalidate-all (0x4). A null context gives a null name,
        // colour 0 and resource 0; a context with no patient gives a null identifier.
        if ((dirtyFlags & 0x5L) != 0) {



                // read context.patientName
                contextPatientName = (context != null) ? context.getPatientName() : null;
                // read context.themeColor
                contextThemeColor = (context != null) ? context.getPatientIconResource() : 0;
                // read context.accentColor
                contextAccentColor = (context != null) ? context.getAccentColor() : 0;


                // read context.patient
                patient = (context != null) ? context.getPatient() : null;


                // read context.patient != null ? context.patient.identifier : null
                contextPatientIdentifier = (patient != null) ? patient.getId() : null;
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // The row's root view carries the patient id as its tag, or null when the context or
            // its patient is null, so the id can be read back from the view with getTag().
            this.rootLayout.setTag(contextPatientIdentifier);
            ViewAdapters.setBackgroundTint(this.infoLayout, contextAccentColor);
            ViewAdapters.setBackgroundTint(this.photoView, contextAccentColor);
            // The third argument is the value read from context.getPatientIconResource(), passed
            // along with the patient.
            ImageViewAdapters.bindStorableImage(this.photoView, patient, contextThemeColor);
            TextViewBindingAdapter.setText(this.nameText, contextPatientName);
        }
    }
    // dirty flag
    /* flag bit 0b1 for context */
    /* flag bit 0b100 for invalidate all */
    // end
}
