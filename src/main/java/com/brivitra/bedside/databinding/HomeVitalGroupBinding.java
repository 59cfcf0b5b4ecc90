/*
 * Declares the vital group binding: four views of the layout are exposed as public fields, and one
 * bindable PatientCardUIModel is held in mPatientCard. Subclasses assign the views through the
 * constructor and implement setPatientCard to store the card and schedule a rebind.
 */
package com.brivitra.bedside.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.bedside.uimodels.home.PatientCardUIModel;

public abstract class HomeVitalGroupBinding extends ViewDataBinding {
  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final RecyclerView readingList;

  @Bindable
  protected PatientCardUIModel mPatientCard;

  protected HomeVitalGroupBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleText, ImageView iconView, TextView valueText, RecyclerView readingList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.iconView = iconView;
    this.valueText = valueText;
    this.readingList = readingList;
  }

  public abstract void setPatientCard(@Nullable PatientCardUIModel patientCard);
}
