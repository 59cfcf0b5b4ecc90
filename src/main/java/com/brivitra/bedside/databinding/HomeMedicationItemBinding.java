/*
 * Base binding for one medication row: it exposes the medication icon and holds the row's
 * medication, the shared medication list and the click listener, which the implementing class
 * turns into text, visibilities and a click handler.
 */
package com.brivitra.bedside.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.brivitra.bedside.interfaces.listeners.TypeCallback;
import com.brivitra.bedside.uimodels.home.MedicationListUIModel;
import com.brivitra.bedside.uimodels.home.MedicationUIModel;

public abstract class HomeMedicationItemBinding extends ViewDataBinding {
  public final ImageView medicationIcon;

  protected MedicationUIModel mMedication;

  protected MedicationListUIModel mMedicationList;

  protected TypeCallback mListener;

  protected HomeMedicationItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView medicationIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.medicationIcon = medicationIcon;
  }
}
