/*
 * Base binding for the home medication list: it exposes the header text view, holds the medication
 * list and listener variables and declares their setters, so callers can set both through this
 * type alone.
 */
package com.brivitra.bedside.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.brivitra.bedside.interfaces.listeners.TypeCallback;
import com.brivitra.bedside.uimodels.home.MedicationListUIModel;

public abstract class HomeMedicationListBinding extends ViewDataBinding {

  public final TextView headerText;

  protected MedicationListUIModel mMedicationList;

  protected TypeCallback mListener;

  protected HomeMedicationListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView headerText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerText = headerText;
  }

  public abstract void setMedicationList(MedicationListUIModel medicationList);

  public abstract void setListener(TypeCallback listener);
}
