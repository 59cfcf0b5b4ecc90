/*
 * Declares the binding type for a vital reading button layout, which exposes its icon, arrow,
 * title and value views as public fields assigned once through the constructor. It declares no
 * bindable variables, so callers set these views directly.
 */
package com.brivitra.bedside.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class HomeVitalReadingButtonBinding extends ViewDataBinding {
  @NonNull
  public final ImageView iconView;

  @NonNull
  public final ImageView arrowView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView valueView;

  protected HomeVitalReadingButtonBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView iconView, ImageView arrowView, TextView titleView,
      TextView valueView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconView = iconView;
    this.arrowView = arrowView;
    this.titleView = titleView;
    this.valueView = valueView;
  }
}
