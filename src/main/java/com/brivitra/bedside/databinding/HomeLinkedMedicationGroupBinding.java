/*
 * Base binding for the linked-medication group layout: it exposes the grey vertical line view and
 * holds three bound variables, the medication list, the group and the listener, which the
 * implementing class reads when it binds.
 */
package com.brivitra.bedside.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.brivitra.bedside.interfaces.listeners.TypeCallback;
import com.brivitra.bedside.uimodels.home.MedicationListUIModel;
import com.brivitra.bedside.uimodels.linkedMedGroups.LinkedMedicationsGroupUIModel;

public abstract class HomeLinkedMedicationGroupBinding extends ViewDataBinding {
  public final View GreyVerticalLine;

  protected MedicationListUIModel mMedicationList;

  protected LinkedMedicationsGroupUIModel mLinkedMedicationsGroup;

  protected TypeCallback mListener;

  protected HomeLinkedMedicationGroupBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View GreyVerticalLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.GreyVerticalLine = GreyVerticalLine;
  }
}
