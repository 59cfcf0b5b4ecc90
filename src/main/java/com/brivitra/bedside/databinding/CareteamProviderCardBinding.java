/*
 * Declares the binding for one care-team provider card. It holds a typed reference to the name
 * text view plus the member model and select listener that a concrete subclass binds and fires on
 * click.
 */
package com.brivitra.bedside.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.brivitra.bedside.content.panes.CareteamPaneFragment;
import com.brivitra.bedside.uimodels.careteam.CareTeamMemberUIModel;

public abstract class CareteamProviderCardBinding extends ViewDataBinding {
  @NonNull
  public final TextView nameText;

  protected CareTeamMemberUIModel mModel;

  protected CareteamPaneFragment.MemberSelectListener mListener;

  protected CareteamProviderCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView nameText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nameText = nameText;
  }
}
