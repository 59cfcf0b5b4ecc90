/*
 * Binds one linked-medication group: a header text plus a container filled through
 * ListBindingAdapters.bindItems with home_medication_item rows for the group's linked medications,
 * each given the listener and the medication list. Setters mark bits in mDirtyFlags (1 medication
 * list, 2 group, 4 listener, 8 full rebind) and request a rebind. executeBindings later takes and
 * clears those bits and updates only the views whose inputs changed. The medication list is also
 * observed, so a whole-object change notified on it marks bit 1 again.
 */
package com.brivitra.bedside.databinding;

import android.text.SpannableString;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.brivitra.bedside.R;
import com.brivitra.bedside.interfaces.listeners.TypeCallback;
import com.brivitra.bedside.uimodels.home.MedicationListUIModel;
import com.brivitra.bedside.uimodels.linkedMedGroups.LinkedMedicationsGroupUIModel;

import java.util.ArrayList;

public class HomeLinkedMedicationGroupBindingImpl extends HomeLinkedMedicationGroupBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the grey line is looked up by id; the three other views are located by their
        // binding tags in mapBindings, and the constructor then clears those tags.
        sViewsWithIds.put(R.id.GreyVerticalLine, 3);
    }
    // views
    private final LinearLayout mboundView0;
    private final TextView mboundView1;
    private final LinearLayout mboundView2;

    public HomeLinkedMedicationGroupBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 4 slots: indexes 0 to 2 for the tagged views and 3 for the grey line mapped above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private HomeLinkedMedicationGroupBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 observed local field: slot 0, which setMedicationList fills with the medication list.
        super(bindingComponent, root, 1
            , (android.view.View) bindings[3]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    /**
     * -1 has every bit set, so pending bindings are reported even before invalidateAll runs.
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
            mDirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 41 is the list, 26 the group and 23 the listener, the same ids
        // DataBoundRecyclerViewAdapter sets for selected item, item and listener; any other id
        // returns false.
        if (41 == variableId) {
            setMedicationList((MedicationListUIModel) variable);
        }
        else if (26 == variableId) {
            setLinkedMedicationsGroup((LinkedMedicationsGroupUIModel) variable);
        }
        else if (23 == variableId) {
            setListener((TypeCallback) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setMedicationList(MedicationListUIModel medicationList) {
        // Registering slot 0 moves the observer from any earlier list to this one.
        updateRegistration(0, medicationList);
        this.mMedicationList = medicationList;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(41);
        super.requestRebind();
    }
    public void setLinkedMedicationsGroup(LinkedMedicationsGroupUIModel linkedMedicationsGroup) {
        // The group is not observed, so changes inside it reach the views only after this setter
        // or invalidateAll runs.
        this.mLinkedMedicationsGroup = linkedMedicationsGroup;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }
    public void setListener(TypeCallback listener) {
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
        // Only field id 0, the whole-object change, marks the list dirty; other property ids
        // return false.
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
            // Copying and clearing under the lock means a setter that runs during this pass queues
            // another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LinkedMedicationsGroupUIModel linkedMedicationsGroup = mLinkedMedicationsGroup;
        TypeCallback listener = mListener;
        ArrayList linkedMedicationsGroupLinkedMedications = null;
        SpannableString linkedMedicationsGroupLinkedGroupHeader = null;
        MedicationListUIModel medicationList = mMedicationList;

        // 0xf is any of bits 1, 2, 4 or 8; 0xa is bit 2 or 8, the only cases where the header can
        // change.
        if ((dirtyFlags & 0xfL) != 0) {
            if ((dirtyFlags & 0xaL) != 0) {
                if (linkedMedicationsGroup != null) {
                    // read linkedMedicationsGroup.linkedGroupHeader
                    linkedMedicationsGroupLinkedGroupHeader = linkedMedicationsGroup.getLinkedGroupHeader();
                }
            }

                // read linkedMedicationsGroup.LinkedMedications
                linkedMedicationsGroupLinkedMedications = linkedMedicationsGroup != null ? linkedMedicationsGroup.LinkedMedications : null;
        }
        if ((dirtyFlags & 0xaL) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, linkedMedicationsGroupLinkedGroupHeader);
        }
        if ((dirtyFlags & 0xfL) != 0) {
            // Runs on any bit because the rows also take the listener and the list. For example,
            // setListener alone leaves 4: 4 & 0xa is 0, so the header keeps its text, while 4 &
            // 0xf is 4, so the rows are bound again with the new listener.
            ListBindingAdapters.bindItems(this.mboundView2, linkedMedicationsGroupLinkedMedications, R.layout.home_medication_item, listener, medicationList);
        }
    }
}
