/*
 * Connects a home UI model and a callback to the home pane views, recording which inputs changed
 * in a bit mask and updating only the affected views when the pending bind runs. Setters and model
 * property notifications set bits and request a rebind. executeBindings takes and clears the mask,
 * then writes the texts, the photo URL and the patient list adapter. Access to the mask is
 * synchronized because changes can be flagged while a bind is being prepared.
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
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.bedside.R;
import com.brivitra.bedside.interfaces.listeners.TypeCallback;
import com.brivitra.bedside.uimodels.home.HomeUIModel;
import com.brivitra.bedside.widgets.StorableImageImageView;

public class HomePaneFragmentBindingImpl extends HomePaneFragmentBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  /**
   * Starts with every bit set; the constructor's invalidateAll then narrows it to the full-rebind
   * bit.
   */
  private long mDirtyFlags = -1L;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slot 5 is found by view id and the other five views by binding tags, which gives the
    // six-entry array the constructor reads.
    sViewsWithIds.put(R.id.homeTopBar, 5);
  }

  public HomePaneFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private HomePaneFragmentBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // One observable local field: the UI model, registered at index 0 by setUiModel.
    super(bindingComponent, root, 1
        , (TextView) bindings[2]
        , (TextView) bindings[3]
        , (RelativeLayout) bindings[0]
        , (RecyclerView) bindings[1]
        , (LinearLayout) bindings[5]
        , (StorableImageImageView) bindings[4]
        );
    // Tags used only to locate views are cleared once the views are mapped.
    this.titleText.setTag(null);
    this.subtitleText.setTag(null);
    this.rootLayout.setTag(null);
    this.patientList.setTag(null);
    this.photoImage.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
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
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    // Variable ids 26 and 23 map to the model and listener; any other id returns false so the
    // caller knows it was not handled.
    if (26 == variableId) {
      setUiModel((HomeUIModel) variable);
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
  public void setUiModel(HomeUIModel UiModel) {
    // Registers the model as observed field 0 so its property changes reach onFieldChange and
    // onModelChanged.
    updateRegistration(0, UiModel);
    this.mUiModel = UiModel;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(26);
    super.requestRebind();
  }

  @Override
  public void setListener(TypeCallback Listener) {
    this.mListener = Listener;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(23);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onModelChanged((HomeUIModel) object, fieldId);
    }
    return false;
  }

  private boolean onModelChanged(HomeUIModel Model, int fieldId) {
    // 0: the whole model changed
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    else if (fieldId == 5) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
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
      // Clearing under the lock means any change flagged after this point starts a fresh dirty set
      // for the next bind.
      mDirtyFlags = 0;
    }
    java.lang.String modelGetTitle = null;
    com.brivitra.bedside.interfaces.listeners.TypeCallback listener = mListener;
    com.brivitra.bedside.uimodels.home.HomeUIModel model = mUiModel;
    java.lang.String modelGetSubTitle = null;
    java.util.List modelGetModelList = null;
    java.lang.String modelGetPhotoURL = null;

    // Example: a listener-only change gives mask 0x2; 0x2 & 0xf is nonzero, so the list is read,
    // while 0x2 & 0x9 is zero, so the texts are skipped.
    if ((dirtyFlags & 0xfL) != 0) {



        if (((dirtyFlags & 0x9L) != 0)) {
            // read model != null
            modelGetTitle = ((model) != null) ? model.getGreeting() : null;
        }
        if (((dirtyFlags & 0x9L) != 0)) {
            // read model != null
            modelGetSubTitle = ((model) != null) ? model.getTodayDateText() : null;
        }
        if (((dirtyFlags & 0x9L) != 0)) {
            // read model != null
            modelGetPhotoURL = ((model) != null) ? model.getAdmissionLogoUrl() : null;
        }
        // read model != null
        modelGetModelList = ((model) != null) ? model.getPatientCards() : null;
    }
    if ((dirtyFlags & 0x9L) != 0) {

        TextViewBindingAdapter.setText(this.titleText, modelGetTitle);
        TextViewBindingAdapter.setText(this.subtitleText, modelGetSubTitle);
        this.photoImage.setImageURL(modelGetPhotoURL);
    }
    if ((dirtyFlags & 0xfL) != 0) {

        // Hands the list, the home_patient_card layout and the listener to the shared adapter
        // binder; with no model, the list passed is null.
        RecyclerViewAdapters.bindAdapter(this.patientList, modelGetModelList, R.layout.home_patient_card, listener, null);
    }
  }
  /* flag mapping
      flag 0 (0x1L): uiModel
      flag 1 (0x2L): listener
      flag 2 (0x4L): uiModel property 5
      flag 3 (0x8L): invalidateAll
  */
}
