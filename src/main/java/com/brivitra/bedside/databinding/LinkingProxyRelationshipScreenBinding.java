/*
 * Base type for the proxy-relationship screen binding. It holds the column-header view and two
 * bound variables, the screen's fragment and its personalizations list, and it inflates the screen
 * layout. Callers inflate through the static methods, then pass the fragment and the list to the
 * abstract setters. The implementing class uses those setters to record what changed and to
 * schedule rebinds.
 */
package com.brivitra.bedside.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivitra.bedside.R;
import com.brivitra.bedside.content.screens.ProxyRelationshipScreenFragment;
import com.brivitra.bedside.data.settings.PersonalizationsList;

public abstract class LinkingProxyRelationshipScreenBinding extends ViewDataBinding {
  public final TextView patientColumnHeader;

  /**
   * Read by the implementation when its button is clicked, not during rebinds.
   */
  protected ProxyRelationshipScreenFragment mFragment;

  /**
   * Read during rebinds for the explainer text, the rows and the button's enabled state.
   */
  protected PersonalizationsList mPersonalizations;

  protected LinkingProxyRelationshipScreenBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView patientColumnHeader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.patientColumnHeader = patientColumnHeader;
  }

  public abstract void setFragment(ProxyRelationshipScreenFragment fragment);

  public abstract void setPersonalizations(PersonalizationsList personalizations);

  public static LinkingProxyRelationshipScreenBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument form with the process-wide default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LinkingProxyRelationshipScreenBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // inflateInternal inflates the screen layout and returns the binding registered for it; the
    // cast holds because that layout's binding is this type.
    return (LinkingProxyRelationshipScreenBinding) ViewDataBinding.inflateInternal(inflater,
        R.layout.linking_proxy_relationship_screen, root, attachToRoot, component);
  }
}
