/*
 * Base type for one relationship row; it holds the PatientPersonalization that the implementing
 * class binds and declares no named views.
 */
package com.brivitra.bedside.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.brivitra.bedside.data.settings.PatientPersonalization;

public abstract class LinkingRelationshipItemBinding extends ViewDataBinding {
  /**
   * Set through the implementation's setter, which is reached by variable id 26.
   */
  protected PatientPersonalization mPersonalization;

  protected LinkingRelationshipItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
