/*
 * Declares the binding for one question row on the provider popup, holding the BasicNameValuePair
 * that a concrete subclass writes into the row's two text views.
 */
package com.brivitra.bedside.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.brivitra.bedside.data.objects.BasicNameValuePair;

public abstract class CareteamProviderQuestionItemBinding extends ViewDataBinding {
  protected BasicNameValuePair mPair;

  protected CareteamProviderQuestionItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
