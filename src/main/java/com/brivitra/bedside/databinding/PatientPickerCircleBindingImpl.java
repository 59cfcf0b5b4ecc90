/*
 * Draws one patient-picker circle from a LinkedContext. The context's accent color tints the outer
 * layouts and the picture and fills the dot. Its patient image goes into the picture, with the
 * context's icon as fallback. The dot is visible only when the context is the same object as
 * application.getLinkedContext(). The two setters set bits 0x1 and 0x2, invalidateAll() sets 0x8,
 * and executeBindings() clears them under the lock before updating only the affected views.
 */
package com.brivitra.bedside.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.databinding.DataBindingComponent;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.data.provisioning.LinkedContext;
import com.brivitra.bedside.data.provisioning.LinkedPatient;
import com.brivitra.bedside.interfaces.listeners.PatientPickerListener;
import com.brivitra.bedside.widgets.StorableImageImageView;

public class PatientPickerCircleBindingImpl extends PatientPickerCircleBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No views are looked up by id: slots 0 and 1 are the two layouts, and 2 and 3 are the picture
     * and the dot.
     */
    private static final SparseIntArray sViewsWithIds = null;

    private final RelativeLayout mboundView0;
    private final RelativeLayout mboundView1;

    /**
     * Dirty bits: 0x1 linkedContext, 0x2 application, 0x8 full rebind from invalidateAll().
     */
    private long mDirtyFlags = -1L;

    public PatientPickerCircleBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 4 slots: the two layouts, the picture and the dot.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private PatientPickerCircleBindingImpl(DataBindingComponent bindingComponent,
            View root, Object[] bindings) {
        // A local field count of 0 means no variable is observed.
        super(bindingComponent, root, 0, (StorableImageImageView) bindings[2],
            (View) bindings[3]);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.pictureView.setTag(null);
        this.dotView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is in both masks, 0x9 and 0xb, so the first pass sets the colors, the image
                // and the dot's visibility.
                mDirtyFlags = 0x8L;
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
        if (26 == variableId) {
            setLinkedContext((LinkedContext) variable);
        }
        else if (2 == variableId) {
            setApplication((BedsideApplication) variable);
        }
        else if (23 == variableId) {
            setListener((PatientPickerListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLinkedContext(LinkedContext linkedContext) {
        this.mLinkedContext = linkedContext;
        synchronized(this) {
            // 0x1 is in both masks, so a new context redraws the colors and the image and
            // recomputes the dot's visibility.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }
    @Override
    public void setApplication(BedsideApplication Application) {
        this.mApplication = Application;
        synchronized(this) {
            // 0x2 is only in mask 0xb, so a new application recomputes just the dot's visibility.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setListener(PatientPickerListener Listener) {
        // Sets no dirty bit, so nothing in executeBindings() depends on the listener.
        this.mListener = Listener;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Taking and zeroing the bits in one locked step keeps bits set by a concurrent setter
            // for the next pass.
            mDirtyFlags = 0;
        }
        // Neither variable is observed (onFieldChange returns false). A change of application.linkedContext
        // shows only after a setter or invalidateAll() runs again.
        LinkedContext linkedContext = mLinkedContext;
        BedsideApplication application = mApplication;
        Object applicationLinkedContext = null;
        int linkedContextFallbackIcon = 0;
        int linkedContextColor = 0;
        LinkedPatient linkedContextPatient = null;
        boolean applicationLinkedContextLinkedContext = false;
        int dotVisibility = 0;

        // 0xb is the union of 0x1, 0x2 and 0x8, so any dirty bit enters this block.
        if ((dirtyFlags & 0xbL) != 0) {
            // If only the application changed, the color, icon and patient keep their defaults of
            // 0, 0 and null. They are not applied, because the 0x9 block below is skipped as well.
            if ((dirtyFlags & 0x9L) != 0) {
                    if (linkedContext != null) {
                        // read linkedContext.fallbackIcon
                        linkedContextFallbackIcon = linkedContext.getPatientIconResource();
                        // read linkedContext.color
                        linkedContextColor = linkedContext.getAccentColor();
                        // read linkedContext.patient
                        linkedContextPatient = linkedContext.getPatient();
                    }
            }

            // Example: with a null context and a null application, both sides of the comparison
            // are null and equal, so the dot is VISIBLE.
            if (application != null) {
                // read application.linkedContext
                applicationLinkedContext = application.getLinkedContext();
            }
            // read linkedContext == application.linkedContext
            applicationLinkedContextLinkedContext = linkedContext == applicationLinkedContext;
            // The comparison uses reference identity, so a different but equal LinkedContext
            // leaves the dot INVISIBLE.
            if(applicationLinkedContextLinkedContext) {
                    dirtyFlags |= 0x20L;
            }
            else {
                    dirtyFlags |= 0x10L;
            }

                // read linkedContext == application.linkedContext ? View.VISIBLE : View.INVISIBLE
                dotVisibility = ((applicationLinkedContextLinkedContext) ? (View.VISIBLE) : (View.INVISIBLE));
        }
        if ((dirtyFlags & 0x9L) != 0) {
            // One color tints both backgrounds and, once converted to a drawable, also becomes the
            // dot's background.
            ViewAdapters.setBackgroundTint(this.mboundView1, linkedContextColor);
            ViewAdapters.setBackgroundTint(this.pictureView, linkedContextColor);
            // The LinkedPatient is passed as the ImageSource. A null context passes a null source
            // and fallback icon 0.
            ImageViewAdapters.bindStorableImage(this.pictureView, linkedContextPatient, linkedContextFallbackIcon);
            ViewBindingAdapter.setBackground(this.dotView, Converters.convertColorToDrawable(linkedContextColor));
        }
        if ((dirtyFlags & 0xbL) != 0) {
            // INVISIBLE keeps the dot's space, so the circle's layout is the same whether or not
            // it is current.
            this.dotView.setVisibility(dotVisibility);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so only a setter or invalidateAll() updates this circle.
        return false;
    }
}
