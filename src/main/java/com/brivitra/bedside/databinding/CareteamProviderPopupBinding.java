/*
 * Declares the binding for the care-team provider popup. It holds typed references to eight text
 * views for about-me, the role label, status, name, status description, the not-published notice
 * and role. It also holds the ProviderProfile field that a concrete subclass binds into them.
 * Callers inflate it from R.layout.careteam_provider_popup through either inflate overload and
 * then pass a profile to setProvider.
 */
package com.brivitra.bedside.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivitra.bedside.R;
import com.brivitra.bedside.interfaces.types.ProviderProfile;

public abstract class CareteamProviderPopupBinding extends ViewDataBinding {
  @NonNull
  public final TextView aboutMeTitle;

  @NonNull
  public final TextView aboutMeText;

  @NonNull
  public final TextView aboutMyRoleLabel;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView displayNameText;

  @NonNull
  public final TextView statusDescriptionText;

  @NonNull
  public final TextView notPublishedText;

  @NonNull
  public final TextView roleText;

  /**
   * The subclass setProvider stores the profile here, and every bind pass reads its values from
   * this field.
   */
  protected ProviderProfile mProviderModel;

  protected CareteamProviderPopupBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView aboutMeTitle, TextView aboutMeText, TextView aboutMyRoleLabel, TextView statusText,
      TextView displayNameText, TextView statusDescriptionText, TextView notPublishedText,
      TextView roleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.aboutMeTitle = aboutMeTitle;
    this.aboutMeText = aboutMeText;
    this.aboutMyRoleLabel = aboutMyRoleLabel;
    this.statusText = statusText;
    this.displayNameText = displayNameText;
    this.statusDescriptionText = statusDescriptionText;
    this.notPublishedText = notPublishedText;
    this.roleText = roleText;
  }

  public abstract void setProvider(@Nullable ProviderProfile provider);

  @NonNull
  public static CareteamProviderPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Delegates to the four-argument overload with DataBindingUtil's default component, so both
    // overloads end in the same inflateInternal call.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CareteamProviderPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.careteam_provider_popup, parent, attachToParent, component);
  }
}
