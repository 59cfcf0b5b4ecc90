/*
 * Binds a CareTeamUIModel and a member-select listener onto the care-team pane views, with two-way
 * binding for the sorting spinner and the important-only toggle. Setters record what changed as
 * bits in mDirtyFlags and request a rebind. executeBindings later copies and clears those bits
 * under the lock, reads the model once and pushes values to the views. User changes in the spinner
 * or switch flow back through the two inverse listeners, which write into whatever model is
 * current. Until a model is set, bound values stay at their defaults: null lists and false flags.
 */
package com.brivitra.bedside.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.bedside.R;

public class CareteamPaneFragmentBindingImpl extends CareteamPaneFragmentBinding  {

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
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.RelativeLayout mboundView1;
    // listeners
    private androidx.databinding.InverseBindingListener sortingListener = new androidx.databinding.InverseBindingListener(){
        @Override
        public void onChange() {
            // Inverse of model.getSortingMethod()
            Object callbackArg_0 = sortingSpinner.getSelectedItem();
            com.brivitra.bedside.uimodels.careteam.CareTeamUIModel model = mModel;

            if ((model) != null) {
                model.setSortingMethod((com.brivitra.bedside.enums.CareTeamOptionsSortingMethodEnum)callbackArg_0);
            }
        }
    };
    /**
     * Writes the switch's on state back through model.setImportantOnly, and does nothing while
     * mModel is null.
     */
    private androidx.databinding.InverseBindingListener toggleListener = new androidx.databinding.InverseBindingListener(){
        @Override
        public void onChange() {
            // Inverse of model.isImportantOnly()
            boolean callbackArg_0 = toggleSwitch.isOn();
            com.brivitra.bedside.uimodels.careteam.CareTeamUIModel model = mModel;

            if ((model) != null) {
                model.setImportantOnly((callbackArg_0));
            }
        }
    };

    public CareteamPaneFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root view and fills an array of 5 view slots; the indices read in
        // the private constructor must match that layout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private CareteamPaneFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means no observable is tracked, which is why onFieldChange returns
        // false. Slot 1 is the list, 4 the spinner and 3 the switch, while slots 0 and 2 are kept
        // as private fields.
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (android.widget.Spinner) bindings[4]
            , (com.brivitra.bedside.widgets.ToggleSwitch) bindings[3]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[2];
        this.mboundView1.setTag(null);
        this.providerList.setTag(null);
        this.sortingSpinner.setTag(null);
        this.toggleSwitch.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first pass binds every view even if no setter is ever
        // called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, replacing any pending bits with 0x4. That bit passes
                // both the 0x5 and 0x7 masks in executeBindings, so every view is rebound.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any nonzero bit counts as pending, including the 0x8/0x10 bits.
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
        // 26 selects the model and 23 the listener. Any other id returns false and leaves the
        // binding unchanged.
        if (26 == variableId) {
            setModel((com.brivitra.bedside.uimodels.careteam.CareTeamUIModel) variable);
        }
        else if (23 == variableId) {
            setListener((com.brivitra.bedside.content.panes.CareteamPaneFragment.MemberSelectListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.brivitra.bedside.uimodels.careteam.CareTeamUIModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x1 marks the model dirty. notifyPropertyChanged then reports id 26 to observers
            // of this binding before the rebind is scheduled.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }
    @Override
    public void setListener(@Nullable com.brivitra.bedside.content.panes.CareteamPaneFragment.MemberSelectListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            // Bit 0x2 alone only passes the 0x7 mask, so a listener change rebinds the provider
            // list but not the spinner, switch or container visibility.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the flags in one synchronized block, so a setter that runs meanwhile
        // leaves its bit for the next pass rather than having it wiped.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.brivitra.bedside.uimodels.careteam.CareTeamUIModel model = mModel;
        com.brivitra.bedside.enums.CareTeamOptionsSortingMethodEnum modelGetSortingMethod = null;
        java.util.ArrayList<com.brivitra.bedside.uimodels.careteam.CareTeamMemberUIModel> modelAllProviders = null;
        java.util.ArrayList modelGetAvailableSortingMethods = null;
        com.brivitra.bedside.content.panes.CareteamPaneFragment.MemberSelectListener listener = mListener;
        boolean modelHasProviders = false;
        boolean modelIsImportantOnly = false;
        int viewsVisibleModelHasProvidersViewVISIBLEViewGONE = 0;

        // Example: after setListener alone, dirtyFlags is 0x2. 0x2 & 0x7 is nonzero, so providers
        // are reread, but 0x2 & 0x5 is zero, so the spinner, switch and visibility reads are
        // skipped.
        if ((dirtyFlags & 0x7L) != 0) {

            if ((dirtyFlags & 0x5L) != 0) {

                if (model != null) {
                    // read model.getSortingMethod()
                    modelGetSortingMethod = model.getSortingMethod();
                    // read model.getAvailableSortingMethods()
                    modelGetAvailableSortingMethods = model.getAvailableSortingMethods();
                    // read model.hasProviders()
                    modelHasProviders = model.hasProviders();
                    // read model.isImportantOnly()
                    modelIsImportantOnly = model.isImportantOnly();
                }
                // Records in the local copy of the flags which branch hasProviders took: 0x10 for
                // true, 0x8 for false.
                if ((dirtyFlags & 0x5L) != 0) {
                    if (modelHasProviders) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }

                    // read model.hasProviders() ? View.VISIBLE : View.GONE
                    viewsVisibleModelHasProvidersViewVISIBLEViewGONE = modelHasProviders ? View.VISIBLE : View.GONE;
            }
                    // read model.getAllProviders()
                    if (model != null) {
                        // Providers are read under the wider 0x7 mask because the list binding
                        // below also depends on the listener.
                        modelAllProviders = model.getAllProviders();
                    }
        }

        if ((dirtyFlags & 0x5L) != 0) {

            // Removes the container in slot 2 from the layout (GONE, not INVISIBLE) when the model
            // reports no providers. This also happens with no model, since modelHasProviders then
            // stays false.
            this.mboundView1.setVisibility(viewsVisibleModelHasProvidersViewVISIBLEViewGONE);
            // Hands the spinner its available methods, the current method and sortingListener, so
            // user selections are written back to the model.
            SpinnerAdapters.bindSpinner(this.sortingSpinner, modelGetAvailableSortingMethods, 0, modelGetSortingMethod, sortingListener);
            ToggleSwitchAdapters.bindToggleSwitch(this.toggleSwitch, modelIsImportantOnly, toggleListener);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Rebinds the recycler with the provider list, the careteam_provider_card layout and
            // the listener; a null model passes a null list.
            RecyclerViewAdapters.bindAdapter(this.providerList, modelAllProviders, R.layout.careteam_provider_card, listener, null);
        }
    }
    // dirty flags: 0x1 model, 0x2 listener, 0x4 invalidate all; 0x8/0x10 record whether model has providers
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
