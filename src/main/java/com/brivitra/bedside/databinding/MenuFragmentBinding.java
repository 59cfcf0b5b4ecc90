/*
 * Base type for the menu screen binding. It exposes the scroll view and the BindableLinearLayout
 * found by id, holds the MenuUIModel, and inflates the menu layout. Callers inflate through the
 * static methods and then call setModel(). The implementation uses the model to switch between a
 * progress view and the scroll view.
 */
package com.brivitra.bedside.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivitra.bedside.R;
import com.brivitra.bedside.binding.views.BindableLinearLayout;
import com.brivitra.bedside.uimodels.menu.MenuUIModel;

public abstract class MenuFragmentBinding extends ViewDataBinding {
  public final ScrollView scrollView;

  public final BindableLinearLayout menuLayout;

  protected MenuUIModel mModel;

  protected MenuFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ScrollView scrollView, BindableLinearLayout menuLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.scrollView = scrollView;
    this.menuLayout = menuLayout;
  }

  /**
   * The implementation reads only whether the model is null.
   */
  public abstract void setModel(MenuUIModel model);

  public static MenuFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument form with the process-wide default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MenuFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // inflateInternal inflates the menu layout and returns its registered binding; the cast holds
    // because that layout's binding is this type.
    return (MenuFragmentBinding) ViewDataBinding.inflateInternal(inflater, R.layout.menu_fragment, root, attachToRoot, component);
  }
}
