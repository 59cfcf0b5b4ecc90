/*
 * Declares the binding contract for the profile popup layout: it holds the popup's RecyclerView
 * and two bindable variables, a PersonalizationsList and a PersonalizationButtonListener, whose
 * setters subclasses implement. Both inflate overloads end in ViewDataBinding.inflateInternal with
 * R.layout.profile_popup, and the result is cast to this type.
 */
package com.brivitra.bedside.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.bedside.R;
import com.brivitra.bedside.data.settings.PersonalizationsList;
import com.brivitra.bedside.interfaces.listeners.PersonalizationButtonListener;

public abstract class ProfilePopupBinding extends ViewDataBinding {
  public final RecyclerView settingsPopupRecycler;

  /**
   * The subclass sets it through setPersonalizations, which also registers the list for change
   * notifications and requests a rebind.
   */
  protected PersonalizationsList personalizations;

  protected PersonalizationButtonListener listener;

  protected ProfilePopupBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView settingsPopupRecycler) {
    super(_bindingComponent, _root, _localFieldCount);
    this.settingsPopupRecycler = settingsPopupRecycler;
  }

  public abstract void setPersonalizations(PersonalizationsList personalizations);

  public abstract void setListener(PersonalizationButtonListener listener);

  public static ProfilePopupBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component set through DataBindingUtil, so callers need not pass
    // one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ProfilePopupBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return (ProfilePopupBinding) ViewDataBinding.inflateInternal(inflater, R.layout.profile_popup, root, attachToRoot, component);
  }
}
