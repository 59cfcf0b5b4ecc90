/*
 * Declares typed handles for the home pane's views and the two bindable variables (a home UI model
 * and a callback), and inflates the home_pane_fragment layout through the data binding runtime.
 * Callers inflate it, then set the model and listener. A concrete subclass implements the setters
 * and copies model values into the views.
 */
package com.brivitra.bedside.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.bedside.R;
import com.brivitra.bedside.interfaces.listeners.TypeCallback;
import com.brivitra.bedside.uimodels.home.HomeUIModel;
import com.brivitra.bedside.widgets.StorableImageImageView;

public abstract class HomePaneFragmentBinding extends ViewDataBinding {
  public final TextView titleText;

  public final TextView subtitleText;

  public final RelativeLayout rootLayout;

  public final RecyclerView patientList;

  public final LinearLayout topBar;

  public final StorableImageImageView photoImage;

  protected HomeUIModel mUiModel;

  protected TypeCallback mListener;

  /**
   * The views arrive already resolved from the inflated hierarchy; the int tells the base class
   * how many observable fields the subclass will register.
   */
  protected HomePaneFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleText, TextView subtitleText, RelativeLayout rootLayout, RecyclerView patientList,
      LinearLayout topBar, StorableImageImageView photoImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.rootLayout = rootLayout;
    this.patientList = patientList;
    this.topBar = topBar;
    this.photoImage = photoImage;
  }

  public abstract void setUiModel(HomeUIModel uiModel);

  public abstract void setListener(TypeCallback listener);

  public static HomePaneFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default binding component, so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HomePaneFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // The cast holds only while home_pane_fragment is a data binding layout that produces this
    // binding type.
    return (HomePaneFragmentBinding) ViewDataBinding.inflateInternal(inflater, R.layout.home_pane_fragment, root, attachToRoot, component);
  }
}
