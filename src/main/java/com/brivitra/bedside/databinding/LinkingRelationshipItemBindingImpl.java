/*
 * Binds one row of the proxy-relationship list: a text view with the linked patient's display
 * name, and a spinner of proxy relationships. The row's PatientPersonalization arrives as variable
 * 26, which is the id ListBindingAdapters uses for each item. It is observed as local field 0, so
 * its property changes set dirty bits. executeBindings() reads the name chain and the spinner data
 * only when their masks are hit. The spinner also gets an inverse listener that writes the
 * selected item back into the personalization.
 */
package com.brivitra.bedside.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;

import com.brivitra.bedside.R;
import com.brivitra.bedside.data.provisioning.LinkedContext;
import com.brivitra.bedside.data.provisioning.LinkedPatient;
import com.brivitra.bedside.data.settings.PatientPersonalization;
import com.brivitra.bedside.uimodels.provisioning.ProxyRelationshipUIModel;
import com.brivitra.bedside.uimodels.provisioning.ProxyRelationshipsUIModel;

public class LinkingRelationshipItemBindingImpl extends LinkingRelationshipItemBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // No views are looked up by id; all three slots come from views with bindings.
        sViewsWithIds = null;
    }
    // views
    private final LinearLayout mboundView0;
    /**
     * Shows the patient display name, or null text when any link in the chain is null.
     */
    private final TextView mboundView1;
    /**
     * Two-way bound to personalization.proxyRelationship through the listener below.
     */
    private final Spinner mboundView2;
    // Writes the spinner's selected item back to personalization.proxyRelationship
    private InverseBindingListener mboundView2androidSelectedItemAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // mPersonalization is read when the event fires, so the selection is written to the
            // row's current item; with no item set, the selection is dropped.
            PatientPersonalization personalization = mPersonalization;
            // personalization != null
            boolean personalizationJavaLangObjectNull1 = false;
            // mboundView2.getSelectedItem()
            Object mboundView2GetSelectedItem2 = null;
            // (ProxyRelationshipUIModel) (mboundView2.getSelectedItem())
            ProxyRelationshipUIModel mboundView2GetSelectedItemProxyRelationshipUIModel3 = null;

            // Get value of mboundView2.getSelectedItem()
            mboundView2GetSelectedItem2 = mboundView2.getSelectedItem();

            // The cast requires every spinner item to be a ProxyRelationshipUIModel. A null
            // selection casts to null and is written as null.
            mboundView2GetSelectedItemProxyRelationshipUIModel3 = ((ProxyRelationshipUIModel) (mboundView2GetSelectedItem2));
        personalizationJavaLangObjectNull1 = (personalization) != (null);
        if (personalizationJavaLangObjectNull1) {
            // Set value of personalization.proxyRelationship
            personalization.setProxyRelationship(mboundView2GetSelectedItemProxyRelationshipUIModel3);
        }
        }
    };
    /**
     * Dirty bits: 0x1 personalization replaced, 0x2 field 6, 0x4 field 39, 0x8 field 37, 0x10 full
     * rebind from invalidateAll().
     */
    private long mDirtyFlags = -1L;

    public LinkingRelationshipItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 3 slots: the root layout, the name text and the spinner.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private LinkingRelationshipItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 leaves room for the one observed object, the personalization.
        super(bindingComponent, root, 1
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (Spinner) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is in both the name mask 0x13 and the spinner mask 0x1d, so the first pass
                // fills both views.
                mDirtyFlags = 0x10L;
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
            setPersonalization((PatientPersonalization) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setPersonalization(PatientPersonalization Personalization) {
        // Local field 0 here must match case 0 in onFieldChange.
        updateRegistration(0, Personalization);
        this.mPersonalization = Personalization;
        synchronized(this) {
            // 0x1 is in both masks, so replacing the item refreshes the name and the spinner.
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
            // Taking and zeroing the bits in one locked step keeps bits set by a concurrent setter
            // for the next pass.
            mDirtyFlags = 0;
        }
        ProxyRelationshipUIModel personalizationProxyRelationship = null;
        String personalizationContextPatientDisplayName = null;
        ProxyRelationshipsUIModel personalizationProxyRelationshipsProxyRelationships = null;
        PatientPersonalization personalization = mPersonalization;
        LinkedPatient personalizationContextPatient = null;
        LinkedContext personalizationContext = null;

        // 0x1f covers all five dirty bits, so any pending change enters this block.
        if ((dirtyFlags & 0x1fL) != 0) {
            // 0x13 covers a new item, property 6 and a full rebind. For example, if only property
            // 6 changed (0x2), the name is refreshed and the spinner is left as it is.
            if ((dirtyFlags & 0x13L) != 0) {
                // read personalization.context
                personalizationContext = ((personalization != null) ? (personalization.getContext()) : (null));

                // read personalization.context.patient
                personalizationContextPatient = ((personalizationContext != null) ? (personalizationContext.getPatient()) : (null));

                // read personalization.context.patient.displayName
                personalizationContextPatientDisplayName = ((personalizationContextPatient != null) ? (personalizationContextPatient.getDisplayName()) : (null));
            }
            // 0x1d covers a new item, properties 39 and 37, and a full rebind. The options and the
            // current value are read together because bindSpinner takes both.
            if ((dirtyFlags & 0x1dL) != 0) {
                // With a null item, both values stay null and the spinner is bound with null
                // options and a null current value.
                if (personalization != null) {
                    // read personalization.proxyRelationships
                    personalizationProxyRelationshipsProxyRelationships = personalization.getProxyRelationships();
                    // read personalization.proxyRelationship
                    personalizationProxyRelationship = personalization.getProxyRelationship();
                }
            }
        }
        if ((dirtyFlags & 0x13L) != 0) {
            // A null anywhere in the personalization, context, patient chain gives null text.
            TextViewBindingAdapter.setText(this.mboundView1, personalizationContextPatientDisplayName);
        }
        if ((dirtyFlags & 0x1dL) != 0) {
            // One call hands over the options, the row layout, the current relationship and the
            // same write-back listener instance every time.
            SpinnerAdapters.bindSpinner(this.mboundView2, personalizationProxyRelationshipsProxyRelationships, R.layout.profile_proxy_relationship_spinner_item, personalizationProxyRelationship, mboundView2androidSelectedItemAttrChanged);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0, registered in setPersonalization(), is the only observed object; other
        // ids return false.
        switch (localFieldId) {
            case 0 :
                return onChangePersonalization((PatientPersonalization) object, fieldId);
        }
        return false;
    }
    private boolean onChangePersonalization(PatientPersonalization object, int fieldId) {
        // Field id 0 means every property changed, so it is handled like a new item and marks 0x1.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 6) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 39) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 37) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // Other property ids return false, so no rebind is requested.
        return false;
    }
}
