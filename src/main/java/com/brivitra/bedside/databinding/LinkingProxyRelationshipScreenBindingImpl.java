/*
 * Drives the proxy-relationship screen: an explainer text, one inflated row per personalization,
 * and a button whose enabled state follows personalizations.isAllPatientsPhotoSet(). Setters and
 * observable callbacks OR bits into mDirtyFlags and request a rebind. executeBindings() takes and
 * clears those bits under the lock, then refreshes only the views whose mask they hit. The list is
 * observed as local field 0, so its property changes also set bits. Button clicks go through
 * handleClick, which calls the current fragment's saveIfValid().
 */
package com.brivitra.bedside.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.DataBindingComponent;

import com.brivitra.bedside.R;
import com.brivitra.bedside.content.screens.ProxyRelationshipScreenFragment;
import com.brivitra.bedside.data.settings.Personalization;
import com.brivitra.bedside.data.settings.PersonalizationsList;
import com.brivitra.bedside.generated.callback.OnClickListener;

import java.util.List;

/**
 * Implementing ClickHandler lets the OnClickListener created with id 1 route button clicks back to
 * handleClick.
 */
public class LinkingProxyRelationshipScreenBindingImpl extends LinkingProxyRelationshipScreenBinding implements OnClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The header is the only view looked up by id and takes slot 4; slots 0 to 3 are the root
        // and the three views with bindings.
        sViewsWithIds.put(R.id.patient_column_header, 4);
    }
    /**
     * Dirty bits: 0x1 personalizations replaced, 0x2 fragment, 0x4 and 0x8 property changes 30 and
     * 15, 0x10 full rebind from invalidateAll().
     */
    private long mDirtyFlags = -1L;
    // views
    private final FrameLayout mboundView0;
    /**
     * Shows the explainer string chosen by list size.
     */
    private final TextView mboundView1;
    /**
     * Emptied and refilled with one row per personalization on each relevant pass.
     */
    private final LinearLayout mboundView2;
    /**
     * Its enabled state follows isAllPatientsPhotoSet(), and its clicks reach handleClick.
     */
    private final Button mboundView3;
    // listeners
    private final View.OnClickListener mCallback1;

    public LinkingProxyRelationshipScreenBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 5 slots: the root, the three bound views and the header.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private LinkingProxyRelationshipScreenBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 leaves room for the one observed object, the personalizations
        // list.
        super(bindingComponent, root, 1
            , (TextView) bindings[4]
            );
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (Button) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new OnClickListener(this, 1);
        // mCallback1 is built before this call so the 0x10 pass in executeBindings() has a listener to attach.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 alone is enough for a full refresh, because every mask tested in
                // executeBindings() includes it, including the one that attaches the click
                // listener.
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
        // Ids 30 and 11 go to the two setters; any other id returns false, so callers can tell it
        // was ignored.
        if (30 == variableId) {
            setPersonalizations((PersonalizationsList) variable);
        }
        else if (11 == variableId) {
            setFragment((ProxyRelationshipScreenFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFragment(ProxyRelationshipScreenFragment Fragment) {
        this.mFragment = Fragment;
        synchronized(this) {
            // 0x2 is in none of executeBindings()'s masks. handleClick reads the fragment when the click happens
            // instead.
            mDirtyFlags |= 0x2L;
        }
        // Property change 11 reaches anything observing this binding. requestRebind() still runs,
        // but a pass with only 0x2 set changes no view.
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    @Override
    public void setPersonalizations(PersonalizationsList Personalizations) {
        // Local field 0 here must match case 0 in onFieldChange.
        updateRegistration(0, Personalizations);
        this.mPersonalizations = Personalizations;
        synchronized(this) {
            // 0x1 is in masks 0x1d, 0x15 and 0x19, so a new list refreshes the text, the rows and
            // the enabled state, but not the listener.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing in one locked step means a setter running during this pass sets
            // bits for the next pass instead of losing them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        List<Personalization> personalizationsPersonalizations = null;
        boolean personalizationsIsAllPatientsPhotoSet5 = false;
        PersonalizationsList personalizations = mPersonalizations;
        int personalizationsPersonalizationsSize4 = 0;
        boolean personalizationsPersonalizationsListSizeEq14 = false;
        String explainerText = null;

        // 0x1d is the union of 0x1, 0x4, 0x8 and 0x10, so it skips passes caused only by the
        // fragment bit.
        if ((dirtyFlags & 0x1dL) != 0) {
            // 0x15 covers a new list, property 30 and a full rebind; property 15 alone does not
            // recompute the text or the rows.
            if ((dirtyFlags & 0x15L) != 0) {
                if (personalizations != null) {
                    // read personalizations.personalizations
                    personalizationsPersonalizations = personalizations.getPersonalizations();
                }

                // read personalizations.personalizations.size()
                personalizationsPersonalizationsSize4 = personalizationsPersonalizations != null ? personalizationsPersonalizations.size() : 0;
                // read personalizations.personalizations.size() == 1
                personalizationsPersonalizationsListSizeEq14 = personalizationsPersonalizationsSize4 == 1;
                // A null list, or a null getPersonalizations(), counts as size 0. For example, 1
                // item selects proxyrelationship_explainer, while 0 or 3 items select
                // proxyrelationship_explainer_multiple.
                if(personalizationsPersonalizationsListSizeEq14) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }

                // read personalizations.personalizations.size() == 1 ? @string/proxyrelationship_explainer : @string/proxyrelationship_explainer_multiple
                explainerText = mboundView1.getResources().getString((personalizationsPersonalizationsListSizeEq14) ? (R.string.proxyrelationship_explainer) : (R.string.proxyrelationship_explainer_multiple));
            }
        }
        // 0x19 covers a new list, property 15 and a full rebind, so property 30 alone leaves the
        // enabled state alone.
        if ((dirtyFlags & 0x19L) != 0) {
                if (personalizations != null) {
                    // read personalizations.isAllPatientsPhotoSet
                    personalizationsIsAllPatientsPhotoSet5 = personalizations.isAllPatientsPhotoSet();
                }
        }
        if ((dirtyFlags & 0x15L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, explainerText);
            // Rows are rebuilt from scratch, each receiving its Personalization as variable 26; a
            // null list leaves the container empty. The two trailing nulls mean no extra variables
            // are sent to the rows.
            ListBindingAdapters.bindItems(this.mboundView2, personalizationsPersonalizations, R.layout.linking_relationship_item, null, null);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            // With a null personalizations object the flag keeps its false default, so the button
            // is disabled.
            this.mboundView3.setEnabled(personalizationsIsAllPatientsPhotoSet5);
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // The listener object never changes, so attaching it on full rebinds is enough.
            this.mboundView3.setOnClickListener(mCallback1);
        }
    }
    // callback impls
    @Override
    public final void handleClick(int latid, View callbackArg_0) {
        // localize variables for thread safety
        ProxyRelationshipScreenFragment fragment = mFragment;
        // fragment != null
        boolean fragmentJavaLangObjectNull = false;

        // A click before setFragment(), or after the fragment is set to null, does nothing.
        fragmentJavaLangObjectNull = (fragment) != (null);
        if (fragmentJavaLangObjectNull) {
            fragment.saveIfValid();
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the only registration, made in setPersonalizations(); any other id
        // returns false and causes no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangePersonalizations((PersonalizationsList) object, fieldId);
        }
        return false;
    }
    private boolean onChangePersonalizations(PersonalizationsList object, int fieldId) {
        // Field id 0 means every property changed, so it is handled like a new list: 0x1 refreshes
        // all list-dependent views.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 30) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 15) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // Other property ids return false, so no rebind is requested.
        return false;
    }
}
