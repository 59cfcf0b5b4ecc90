/*
 * Declares the subheader layout's binding type, which exposes its single text view as a public
 * field for callers to set directly and defines no bindable variables.
 */
package com.brivitra.bedside.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class HomeProblemListSubheaderBinding extends ViewDataBinding {
  @NonNull
  public final TextView subheaderText;

  protected HomeProblemListSubheaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView subheaderText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.subheaderText = subheaderText;
  }
}
