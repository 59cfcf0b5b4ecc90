/*
 * Declares the binding for the care-team pane layout. It holds typed references to the provider
 * list, sorting spinner and toggle switch, plus the model and member-select listener that a
 * concrete subclass pushes into those views. Callers create it through either inflate overload,
 * which inflates R.layout.careteam_pane_fragment via ViewDataBinding.inflateInternal. They then
 * supply the model and listener through the two abstract setters.
 */
package com.brivitra.bedside.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.bedside.R;
import com.brivitra.bedside.content.panes.CareteamPaneFragment;
import com.brivitra.bedside.uimodels.careteam.CareTeamUIModel;
import com.brivitra.bedside.widgets.ToggleSwitch;

public abstract class CareteamPaneFragmentBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView providerList;

  @NonNull
  public final Spinner sortingSpinner;

  @NonNull
  public final ToggleSwitch toggleSwitch;

  /**
   * The subclass setters store the model and listener here, and they are read back each time
   * bindings run.
   */
  protected CareTeamUIModel mModel;

  protected CareteamPaneFragment.MemberSelectListener mListener;

  /**
   * Receives views already found in the inflated layout, and passes _localFieldCount straight
   * through to ViewDataBinding.
   */
  protected CareteamPaneFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView providerList, Spinner sortingSpinner, ToggleSwitch toggleSwitch) {
    super(_bindingComponent, _root, _localFieldCount);
    this.providerList = providerList;
    this.sortingSpinner = sortingSpinner;
    this.toggleSwitch = toggleSwitch;
  }

  public abstract void setModel(@Nullable CareTeamUIModel model);

  public abstract void setListener(@Nullable CareteamPaneFragment.MemberSelectListener listener);

  @NonNull
  public static CareteamPaneFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Delegates to the four-argument overload with the default binding component from
    // DataBindingUtil, so both overloads share one inflation path.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CareteamPaneFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.careteam_pane_fragment, parent, attachToParent, component);
  }
}
