/*
 * Declares the binding for one proxy-relationship spinner row, holding its
 * ProxyRelationshipUIModel; no setter is declared here, so code typed to this class sets the model
 * through setVariable.
 */
package com.brivitra.bedside.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.brivitra.bedside.uimodels.provisioning.ProxyRelationshipUIModel;

public abstract class ProfileProxyRelationshipSpinnerItemBinding extends ViewDataBinding {
  protected ProxyRelationshipUIModel model;

  protected ProfileProxyRelationshipSpinnerItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
