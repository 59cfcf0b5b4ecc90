/*
 * Declares the typed view references for the results pane layout: a scroll view, two vital rows, a
 * label, a list container, a sort spinner and a toggle switch. A subclass resolves these views
 * from the inflated layout and passes them to the protected constructor, which stores each one
 * once in a public final field that callers read directly.
 */
package com.brivitra.bedside.databinding;

import android.view.View;
import android.widget.ScrollView;

import androidx.databinding.ViewDataBinding;

public abstract class ResultsPaneFragmentBinding extends ViewDataBinding {
    public final com.brivitra.bedside.binding.views.BindableTextView HiddenLabHeaderView;

    public final com.brivitra.bedside.binding.views.BindableLinearLayout bottomVitalRow;

    public final com.brivitra.bedside.binding.views.BindableLinearLayout labsView;

    public final ScrollView scrollView;

    public final com.brivitra.bedside.binding.views.BindableSpinner sortSpinner;

    public final com.brivitra.bedside.widgets.ToggleSwitch toggleSwitch;

    public final com.brivitra.bedside.binding.views.BindableLinearLayout topVitalRow;

    protected ResultsPaneFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
        com.brivitra.bedside.binding.views.BindableTextView HiddenLabHeaderView,
        com.brivitra.bedside.binding.views.BindableLinearLayout bottomVitalRow,
        com.brivitra.bedside.binding.views.BindableLinearLayout labsView, ScrollView scrollView,
        com.brivitra.bedside.binding.views.BindableSpinner sortSpinner, com.brivitra.bedside.widgets.ToggleSwitch toggleSwitch,
        com.brivitra.bedside.binding.views.BindableLinearLayout topVitalRow) {
        // Passes the root view and the count of observed local fields to the base binding before
        // any view field is assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.HiddenLabHeaderView = HiddenLabHeaderView;
        this.bottomVitalRow = bottomVitalRow;
        this.labsView = labsView;
        this.scrollView = scrollView;
        this.sortSpinner = sortSpinner;
        this.toggleSwitch = toggleSwitch;
        this.topVitalRow = topVitalRow;
    }

}
