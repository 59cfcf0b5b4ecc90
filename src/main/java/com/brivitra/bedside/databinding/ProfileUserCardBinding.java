/*
 * Declares the binding for the profile user card layout. It exposes the card's
 * StorableImageImageView photo and two bindable variables, a UserPersonalization and a
 * PersonalizationButtonListener, whose setters subclasses implement. Both inflate overloads end in
 * ViewDataBinding.inflateInternal with R.layout.profile_user_card and cast the result to this
 * type.
 */
package com.brivitra.bedside.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivitra.bedside.R;
import com.brivitra.bedside.data.settings.UserPersonalization;
import com.brivitra.bedside.interfaces.listeners.PersonalizationButtonListener;
import com.brivitra.bedside.widgets.StorableImageImageView;

public abstract class ProfileUserCardBinding extends ViewDataBinding {
  /**
   * Exposed publicly; the subclass passes it in from slot 4 of its bindings array.
   */
  public final StorableImageImageView photo;

  protected UserPersonalization personalization;

  protected PersonalizationButtonListener listener;

  protected ProfileUserCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      StorableImageImageView photo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.photo = photo;
  }

  public abstract void setPersonalization(UserPersonalization personalization);

  public abstract void setListener(PersonalizationButtonListener listener);

  public static ProfileUserCardBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component set through DataBindingUtil, so callers need not pass
    // one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ProfileUserCardBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return (ProfileUserCardBinding) ViewDataBinding.inflateInternal(inflater, R.layout.profile_user_card, root, attachToRoot, component);
  }
}
