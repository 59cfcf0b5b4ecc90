/*
 * Binds the home medication list section. It covers a hidden-medications message that opens a
 * popup when clickable, a medications header whose text depends on the list's linked context, and
 * a placeholder tied to isPossibleFilter. It also passes four lists (plain, linked groups, PRN and
 * linked PRN) to ListBindingAdapters.bindItems with a row layout. Unlike the row bindings, it
 * tracks single properties of the observed medication list: each notified field id sets its own
 * dirty bit, so executeBindings refreshes just the views that read that property. Bit 1 is the
 * whole list, bit 2 the listener and bit 0x400 a full rebind.
 */
package com.brivitra.bedside.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.brivitra.bedside.R;
import com.brivitra.bedside.content.launchpad.HomeFragment;
import com.brivitra.bedside.data.provisioning.LinkedContext;
import com.brivitra.bedside.generated.callback.OnClickListener;
import com.brivitra.bedside.interfaces.listeners.TypeCallback;
import com.brivitra.bedside.uimodels.home.MedicationListUIModel;

import java.util.List;

public class HomeMedicationListBindingImpl extends HomeMedicationListBinding implements OnClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    private final LinearLayout mboundView4;
    private final TextView mboundView5;
    private final TextView mboundView6;
    private final LinearLayout mboundView7;
    private final LinearLayout mboundView8;
    private final TextView mboundView9;
    private final LinearLayout mboundView10;
    private final LinearLayout mboundView11;
    // listeners
    private final View.OnClickListener mCallback1;

    public HomeMedicationListBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 9 tagged views and no id lookups, since sViewsWithIds is null.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private HomeMedicationListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[3] is headerText. The mboundView field numbers do not match their array
        // indexes: mboundView4 is bindings[0], mboundView7 is bindings[4], and so on.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[3]
            );
        this.headerText.setTag(null);
        this.mboundView4 = (LinearLayout) bindings[0];
        this.mboundView4.setTag(null);
        this.mboundView5 = (TextView) bindings[1];
        this.mboundView5.setTag(null);
        this.mboundView6 = (TextView) bindings[2];
        this.mboundView6.setTag(null);
        this.mboundView7 = (LinearLayout) bindings[4];
        this.mboundView7.setTag(null);
        this.mboundView8 = (LinearLayout) bindings[5];
        this.mboundView8.setTag(null);
        this.mboundView9 = (TextView) bindings[6];
        this.mboundView9.setTag(null);
        this.mboundView10 = (LinearLayout) bindings[7];
        this.mboundView10.setTag(null);
        this.mboundView11 = (LinearLayout) bindings[8];
        this.mboundView11.setTag(null);
        setRootTag(root);
        // listeners
        this.mCallback1 = new OnClickListener(this, 1);
        invalidateAll();
    }
    /**
     * -1 sets every bit, so hasPendingBindings is true before the first bind.
     */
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
            // 0x400 sits just above the ten change bits 0x1 to 0x200 and is part of every mask in
            // executeBindings, so it forces a full update.
            mDirtyFlags = 1024;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Here 26 is the medication list and 23 the listener, while the row bindings use 26 for
        // their item and 41 for the list.
        if (26 == variableId) {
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

    @Override
    public void setMedicationList(MedicationListUIModel medicationList) {
        // Registering slot 0 moves observation to this list, so property notifications from an
        // earlier list stop reaching onChangeMedicationList.
        updateRegistration(0, medicationList);
        this.mMedicationList = medicationList;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }
    @Override
    public void setListener(TypeCallback listener) {
        this.mListener = listener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    /**
     * Slot 0 is the only observed field, so any other slot returns false and triggers no rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeMedicationList((MedicationListUIModel) object, fieldId);
        }
        return false;
    }
    // maps the observed property ids of the medication list to dirty flags
    private boolean onChangeMedicationList(MedicationListUIModel medicationList, int fieldId) {
        // Field id 0, a whole-object change, sets bit 1, which every mask in executeBindings
        // includes. Each other id sets one bit read by one group of views: 6 gives 0x4 for the
        // header text and context, 44 gives 0x8 for the header colour, 33 gives 0x10 for the
        // placeholder and 16 gives 0x20 for the hidden-medications message. 25, 21, 29 and 22 give
        // 0x40 to 0x200 for the four item lists. No id reaches the 0x401 visibilities, so those
        // change only on id 0 or a full rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 6) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 44) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 33) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 16) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 25) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 21) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 29) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 22) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a setter or notification that arrives
            // during this pass queues another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MedicationListUIModel medicationList = mMedicationList;
        TypeCallback listener = mListener;
        boolean medicationListHiddenMedsMessageClickable;
        int medicationListHasLinkedMedicationsVisibility;
        int medicationListHasPrnMedicationsVisibility;
        String medicationListPrnHeader;
        int medicationListShowHiddenMedsMessageVisibility;
        int medicationListHasAnyMedicationsVisibility;
        CharSequence medicationListHiddenMedsMessage;
        List medicationListPrnMedications;
        int medicationListHeaderTextColor;
        List medicationListGroupedLinkedPrnMedications;
        List medicationListGroupedLinkedMedications;
        List medicationListMedications;
        boolean medicationListHasPrnMedications;
        boolean medicationListHasLinkedPrnMedications;
        int medicationListShowPlaceholderTextVisibility;
        int medicationListHasLinkedPrnMedicationsVisibility;
        int medicationListHasMedicationsVisibility;
        LinkedContext medicationListLinkedContext;

        // 0x7ff covers all eleven bits; when none is set, the else branch fills defaults and every
        // view update below is skipped.
        if ((dirtyFlags & 0x7ffL) != 0) {
            // 0x401 is a whole-list change or a full rebind, and only then are the booleans
            // re-read. A null list makes each one false, so every section becomes GONE and the
            // message is not clickable.
            if ((dirtyFlags & 0x401L) != 0) {
                boolean medicationListHasLinkedMedications;
                boolean medicationListShowHiddenMedsMessage;
                boolean medicationListHasAnyMedications;
                boolean medicationListHasMedications;
                if (medicationList != null) {
                    medicationListHiddenMedsMessageClickable = medicationList.hasMultipleHiddenProxies();
                    medicationListHasLinkedMedications = medicationList.hasLinkedMedications();
                    medicationListHasPrnMedications = medicationList.hasPrnMedications();
                    medicationListPrnHeader = medicationList.getPrnHeader();
                    medicationListShowHiddenMedsMessage = medicationList.isHighlightConfMeds();
                    medicationListHasAnyMedications = medicationList.hasAnyMedications();
                    medicationListHasMedications = medicationList.hasMedications();
                    medicationListHasLinkedPrnMedications = medicationList.hasLinkedPrnMedications();
                } else {
                    medicationListPrnHeader = null;
                    medicationListHiddenMedsMessageClickable = false;
                    medicationListHasLinkedMedications = false;
                    medicationListHasPrnMedications = false;
                    medicationListShowHiddenMedsMessage = false;
                    medicationListHasAnyMedications = false;
                    medicationListHasMedications = false;
                    medicationListHasLinkedPrnMedications = false;
                }
            if((dirtyFlags & 0x401L) != 0) {
                if(medicationListHasLinkedMedications) {
                        dirtyFlags |= 0x40000L;
                }
                else {
                        dirtyFlags |= 0x20000L;
                }
            }
            if((dirtyFlags & 0x401L) != 0) {
                if(medicationListHasPrnMedications) {
                        dirtyFlags |= 0x4010000L;
                }
                else {
                        dirtyFlags |= 0x2008000L;
                }
            }
            if((dirtyFlags & 0x401L) != 0) {
                if(medicationListShowHiddenMedsMessage) {
                        dirtyFlags |= 0x100000L;
                }
                else {
                        dirtyFlags |= 0x80000L;
                }
            }
            if((dirtyFlags & 0x401L) != 0) {
                if(medicationListHasAnyMedications) {
                        dirtyFlags |= 0x400000L;
                }
                else {
                        dirtyFlags |= 0x200000L;
                }
            }
            if((dirtyFlags & 0x401L) != 0) {
                if(medicationListHasMedications) {
                        dirtyFlags |= 0x10000000L;
                }
                else {
                        dirtyFlags |= 0x8000000L;
                }
            }
            if((dirtyFlags & 0x401L) != 0) {
                if(medicationListHasLinkedPrnMedications) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }
                // true maps to VISIBLE and false to GONE; for example, hasLinkedMedications false
                // leaves the linked container GONE.
                medicationListHasLinkedMedicationsVisibility = medicationListHasLinkedMedications ? View.VISIBLE : View.GONE;
                medicationListHasPrnMedicationsVisibility = medicationListHasPrnMedications ? View.VISIBLE : View.GONE;
                medicationListShowHiddenMedsMessageVisibility = medicationListShowHiddenMedsMessage ? View.VISIBLE : View.GONE;
                medicationListHasAnyMedicationsVisibility = medicationListHasAnyMedications ? View.VISIBLE : View.GONE;
                medicationListHasMedicationsVisibility = medicationListHasMedications ? View.VISIBLE : View.GONE;
                medicationListHasLinkedPrnMedicationsVisibility = medicationListHasLinkedPrnMedications ? View.VISIBLE : View.GONE;
            } else {
                // These defaults never reach a view, because every update that would use them also
                // tests 0x401.
                medicationListPrnHeader = null;
                medicationListHasLinkedMedicationsVisibility = View.VISIBLE;
                medicationListHiddenMedsMessageClickable = false;
                medicationListHasPrnMedicationsVisibility = View.VISIBLE;
                medicationListHasPrnMedications = false;
                medicationListShowHiddenMedsMessageVisibility = View.VISIBLE;
                medicationListHasAnyMedicationsVisibility = View.VISIBLE;
                medicationListHasMedicationsVisibility = View.VISIBLE;
                medicationListHasLinkedPrnMedications = false;
                medicationListHasLinkedPrnMedicationsVisibility = View.VISIBLE;
            }
            // read medicationList.hiddenMedsMessage
            medicationListHiddenMedsMessage = (dirtyFlags & 0x421L) != 0 && medicationList != null ? medicationList.getHiddenMedsMessage() : null;
            // The hidden-medications message above is read for 0x421: field 16, a whole-list
            // change or a full rebind. The placeholder here follows isPossibleFilter under 0x411;
            // field 33 alone gives 0x10, which enters this block without touching the 0x401 one.
            if ((dirtyFlags & 0x411L) != 0) {
                boolean medicationListShowPlaceholderText;
                if (medicationList != null) {
                    medicationListShowPlaceholderText = medicationList.isPossibleFilter();
                } else {
                    medicationListShowPlaceholderText = false;
                }
            if((dirtyFlags & 0x411L) != 0) {
                if(medicationListShowPlaceholderText) {
                        dirtyFlags |= 0x1000000L;
                }
                else {
                        dirtyFlags |= 0x800000L;
                }
            }
                medicationListShowPlaceholderTextVisibility = medicationListShowPlaceholderText ? View.VISIBLE : View.GONE;
            } else {
                medicationListShowPlaceholderTextVisibility = View.VISIBLE;
            }
            // Each getter runs only for the mask that its view update below also tests. The four
            // item lists include bit 0x2 because bindItems also receives the listener; the header
            // colour and linked context do not, so a listener change leaves them alone.
            medicationListPrnMedications = (dirtyFlags & 0x503L) != 0 && medicationList != null ? medicationList.getPRNMedications() : null;
            medicationListHeaderTextColor = (dirtyFlags & 0x409L) != 0 && medicationList != null ? medicationList.getHeaderColor() : 0;
            medicationListGroupedLinkedPrnMedications = (dirtyFlags & 0x603L) != 0 && medicationList != null ? medicationList.getLinkedPRNMedications() : null;
            medicationListLinkedContext = (dirtyFlags & 0x405L) != 0 && medicationList != null ? medicationList.getContext() : null;
            medicationListGroupedLinkedMedications = (dirtyFlags & 0x483L) != 0 && medicationList != null ? medicationList.getLinkedMedications() : null;
            medicationListMedications = (dirtyFlags & 0x443L) != 0 && medicationList != null ? medicationList.getMedications() : null;
        } else {
            medicationListLinkedContext = null;
            medicationListHiddenMedsMessage = null;
            medicationListPrnHeader = null;
            medicationListMedications = null;
            medicationListGroupedLinkedMedications = null;
            medicationListPrnMedications = null;
            medicationListGroupedLinkedPrnMedications = null;
            medicationListHasMedicationsVisibility = View.VISIBLE;
            medicationListHasLinkedPrnMedicationsVisibility = View.VISIBLE;
            medicationListHasLinkedMedicationsVisibility = View.VISIBLE;
            medicationListHiddenMedsMessageClickable = false;
            medicationListHasPrnMedicationsVisibility = View.VISIBLE;
            medicationListHeaderTextColor = 0;
            medicationListShowHiddenMedsMessageVisibility = View.VISIBLE;
            medicationListHasAnyMedicationsVisibility = View.VISIBLE;
            medicationListHasPrnMedications = false;
            medicationListHasLinkedPrnMedications = false;
            medicationListShowPlaceholderTextVisibility = View.VISIBLE;
        }
        // The string id is picked under the same 0x405 mask that guards its use, so the 0 case is
        // never passed on.
        int medicationsHeaderId = (dirtyFlags & 0x405L) != 0 ? R.string.home_medicationsHeader : 0;
        int prnHeaderVisibility;
        if ((dirtyFlags & 0x401L) != 0) {
            // the PRN header is shown for PRN medications as well as for linked PRN medications
            if (medicationListHasPrnMedications) {
                // Folding the PRN flag into the linked-PRN one affects only the header; the
                // linked-PRN container's visibility was already computed above.
                medicationListHasLinkedPrnMedications = true;
            }
            if ((dirtyFlags & 0x401L) != 0) {
                if (medicationListHasLinkedPrnMedications) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }
            // For example, PRN medications present but no linked PRN medications still shows the
            // header; with neither, it is GONE.
            prnHeaderVisibility = medicationListHasLinkedPrnMedications ? View.VISIBLE : View.GONE;
        } else {
            prnHeaderVisibility = View.VISIBLE;
        }
        // headerText shows the hidden-medications message; the medications header itself goes on
        // mboundView5.
        if ((dirtyFlags & 0x421L) != 0) {
            TextViewBindingAdapter.setText(this.headerText, medicationListHiddenMedsMessage);
        }
        if ((dirtyFlags & 0x401L) != 0) {
            this.headerText.setVisibility(medicationListShowHiddenMedsMessageVisibility);
            // The callback is set together with the clickable flag from hasMultipleHiddenProxies,
            // so the message reacts to taps only when that call returned true.
            ViewBindingAdapter.setOnClick(this.headerText, mCallback1, medicationListHiddenMedsMessageClickable);
            this.mboundView4.setVisibility(medicationListHasAnyMedicationsVisibility);
            this.mboundView7.setVisibility(medicationListHasMedicationsVisibility);
            this.mboundView8.setVisibility(medicationListHasLinkedMedicationsVisibility);
            TextViewBindingAdapter.setText(this.mboundView9, medicationListPrnHeader);
            this.mboundView9.setVisibility(prnHeaderVisibility);
            this.mboundView10.setVisibility(medicationListHasPrnMedicationsVisibility);
            this.mboundView11.setVisibility(medicationListHasLinkedPrnMedicationsVisibility);
        }
        if ((dirtyFlags & 0x409L) != 0) {
            // One colour is shared by the medications header and the PRN header.
            this.mboundView5.setTextColor(medicationListHeaderTextColor);
            this.mboundView9.setTextColor(medicationListHeaderTextColor);
        }
        if ((dirtyFlags & 0x405L) != 0) {
            // Passes the header string id with the list's linked context, so a context change
            // (field 6, bit 0x4) refreshes the header.
            TextViewAdapters.setTextForIdWithContext(this.mboundView5, medicationsHeaderId, medicationListLinkedContext);
        }
        if ((dirtyFlags & 0x411L) != 0) {
            this.mboundView6.setVisibility(medicationListShowPlaceholderTextVisibility);
        }
        if ((dirtyFlags & 0x443L) != 0) {
            // Plain and PRN lists use home_medication_item rows, while linked and linked-PRN lists
            // use home_linked_medication_group, whose binding nests item rows in turn. Every call
            // also passes the listener and the list on to the rows.
            ListBindingAdapters.bindItems(this.mboundView7, medicationListMedications, R.layout.home_medication_item, listener, medicationList);
        }
        if ((dirtyFlags & 0x483L) != 0) {
            ListBindingAdapters.bindItems(this.mboundView8, medicationListGroupedLinkedMedications, R.layout.home_linked_medication_group, listener, medicationList);
        }
        if ((dirtyFlags & 0x503L) != 0) {
            ListBindingAdapters.bindItems(this.mboundView10, medicationListPrnMedications, R.layout.home_medication_item, listener, medicationList);
        }
        if ((dirtyFlags & 0x603L) != 0) {
            ListBindingAdapters.bindItems(this.mboundView11, medicationListGroupedLinkedPrnMedications, R.layout.home_linked_medication_group, listener, medicationList);
        }
    }

    @Override
    public final void handleClick(int sourceId , View callbackArg_0) {
        // localize variables for thread safety
        MedicationListUIModel medicationList = mMedicationList;

        // sourceId is not checked because mCallback1 is the only callback, and a null list is
        // passed on as it is.
        HomeFragment.showHiddenMedicationPopup(getRoot().getContext(), medicationList);
    }
}
