/*
 * Binds one medication row: its name-and-reason text, a content description built from the
 * medication and the list's proxies who cannot access confidential medications, an icon shown only
 * for medications hidden from proxies, and a marker shown only when the medication has education.
 * Dirty bits are 1 medication list, 2 medication, 4 listener and 8 full rebind; executeBindings
 * clears them and updates just the views they feed. A tap on the row hands the current medication
 * to the listener's onEducationItemSelected.
 */
package com.brivitra.bedside.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.brivitra.bedside.generated.callback.OnClickListener;
import com.brivitra.bedside.interfaces.listeners.TypeCallback;
import com.brivitra.bedside.uimodels.home.MedicationListUIModel;
import com.brivitra.bedside.uimodels.home.MedicationUIModel;

import java.util.List;

public class HomeMedicationItemBindingImpl extends HomeMedicationItemBinding implements OnClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No view is looked up by id; all four come from binding tags in mapBindings.
        sViewsWithIds = null;
    }
    // views
    private final LinearLayout mboundView0;
    private final TextView mboundView2;
    private final ImageView mboundView3;
    // listeners
    private final View.OnClickListener mCallback1;

    public HomeMedicationItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private HomeMedicationItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[1] is the medication icon kept by the base class; the 1 observed slot holds the
        // medication list.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[1]
            );
        this.medicationIcon.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (ImageView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // listeners
        this.mCallback1 = new OnClickListener(this, 1);
        // mCallback1 forwards taps to handleClick with source id 1, and handleClick reads the
        // fields at tap time rather than values captured here. invalidateAll then sets bit 8, so
        // the first pass sets every view, including the click listener.
        invalidateAll();
    }
    private long mDirtyFlags = -1;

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
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 26 is the medication, 41 the medication list and 23 the listener, the ids
        // DataBoundRecyclerViewAdapter uses for item, selected item and listener; any other id
        // returns false.
        if (26 == variableId) {
            setMedication((MedicationUIModel) variable);
        }
        else if (41 == variableId) {
            setMedicationList((MedicationListUIModel) variable);
        }
        else if (23 == variableId) {
            setListener((TypeCallback) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setMedication(MedicationUIModel medication) {
        this.mMedication = medication;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }
    public void setMedicationList(MedicationListUIModel medicationList) {
        // Observation moves to this list, so its whole-object changes later mark bit 1 through
        // onChangeMedicationList.
        updateRegistration(0, medicationList);
        this.mMedicationList = medicationList;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(41);
        super.requestRebind();
    }
    public void setListener(TypeCallback listener) {
        // No view reads the listener in executeBindings; handleClick reads mListener at each tap,
        // so a new value takes effect on the next one.
        this.mListener = listener;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeMedicationList((MedicationListUIModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMedicationList(MedicationListUIModel medicationList, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MedicationUIModel medication = mMedication;
        MedicationListUIModel medicationList = mMedicationList;
        int medicationIsHiddenFromProxiesVisibility = View.VISIBLE;
        int medicationHasEducationVisibility;
        String medicationNameAndReasonContentDescription;
        String medicationNameAndReason;

        // 0xb is bit 1, 2 or 8. The content description depends on both the medication and the
        // list, so a list change alone enters here but skips the 0xa block that re-reads the
        // medication.
        if ((dirtyFlags & 0xbL) != 0) {
            if ((dirtyFlags & 0xaL) != 0) {
                boolean medicationHasEducation;
                boolean medicationIsHiddenFromProxies;
                if (medication != null) {
                    // read medication.MedicationNameAndReason()
                    medicationNameAndReason = medication.MedicationNameAndReason();
                    // read medication.hasEducation()
                    medicationHasEducation = medication.hasEducation();
                    // read medication.IsHiddenFromProxies
                    medicationIsHiddenFromProxies = medication.IsHiddenFromProxies;
                } else {
                    medicationIsHiddenFromProxies = false;
                    medicationHasEducation = false;
                    medicationNameAndReason = null;
                }
            if((dirtyFlags & 0xaL) != 0) {
                if(medicationHasEducation) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            if((dirtyFlags & 0xaL) != 0) {
                if(medicationIsHiddenFromProxies) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
                medicationHasEducationVisibility = medicationHasEducation ? View.VISIBLE : View.GONE;
                // The icon starts VISIBLE and becomes GONE unless the medication is hidden from
                // proxies, so a null medication hides it too.
                if (!medicationIsHiddenFromProxies) {
                    medicationIsHiddenFromProxiesVisibility = View.GONE;
                }
            } else {
                // Only the list changed: these values are not applied, because the updates that
                // use them also test 0xa.
                medicationHasEducationVisibility = View.VISIBLE;
                medicationNameAndReason = null;
            }

                // read medicationList.ProxiesWhoCantAccessConfMeds
                List medicationListProxiesWhoCantAccessConfMeds = medicationList != null ? medicationList.getProxiesWhoCantAccessConfMeds() : null;
                // The description combines the medication with the list's proxy list; with no
                // medication it is null.
                if (medication != null) {
                    medicationNameAndReasonContentDescription = medication.MedicationNameAndReasonContentDescription(medicationListProxiesWhoCantAccessConfMeds);
                } else {
                    medicationNameAndReasonContentDescription = null;
                }
        } else {
            medicationHasEducationVisibility = View.VISIBLE;
            medicationNameAndReasonContentDescription = null;
            medicationNameAndReason = null;
        }
        if ((dirtyFlags & 0xaL) != 0) {
            this.medicationIcon.setVisibility(medicationIsHiddenFromProxiesVisibility);
            TextViewBindingAdapter.setText(this.mboundView2, medicationNameAndReason);
            this.mboundView3.setVisibility(medicationHasEducationVisibility);
        }
        // Bit 8 comes only from invalidateAll or the initial -1, so the click listener is attached
        // on full rebinds only.
        if ((dirtyFlags & 0x8L) != 0) {
            this.mboundView0.setOnClickListener(mCallback1);
        }
        // The content description is applied only at API level 4 and above. For example,
        // setMedicationList alone gives 1: 1 & 0xb is nonzero, so the description is rebuilt,
        // while 1 & 0xa is 0, so the text and visibilities stay.
        if ((dirtyFlags & 0xbL) != 0 && getBuildSdkInt() >= 4) {
            this.mboundView2.setContentDescription(medicationNameAndReasonContentDescription);
        }
    }

    @Override
    public final void handleClick(int sourceId , View callbackArg_0) {
        // localize variables for thread safety
        MedicationUIModel medication = mMedication;
        // A null listener makes the tap do nothing; a null medication is passed on as it is.
        TypeCallback listener = mListener;

        if (listener != null) {
            listener.onEducationItemSelected(medication);
        }
    }
}
