/*
 * Defines the abstract binding for the patient picker layout: it holds the layout's eight views as
 * public final fields and three bindable variables (a marker listener, a list of linked contexts
 * and the current context), whose setters a subclass implements. Callers get an instance through
 * inflate and then assign the variables. The concrete subclass decides which of those assignments
 * refresh the views.
 */
package com.brivitra.bedside.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.bedside.R;
import com.brivitra.bedside.data.provisioning.LinkedContext;
import com.brivitra.bedside.data.provisioning.LinkedContextList;
import com.brivitra.bedside.interfaces.listeners.MarkerListenerO;

public abstract class PatientPickerFragmentBinding extends ViewDataBinding {
    public final RelativeLayout circleContainer;

    public final ImageView dropdownIcon;

    public final RelativeLayout grabberLayout;

    public final LinearLayout headerLayout;

    public final LinearLayout infoLayout;

    public final RecyclerView patientRecycler;

    public final LinearLayout recyclerContainer;

    public final TextView titleText;

    /**
     * Views must be passed in this parameter order, which differs from the field order: titleText
     * comes before recyclerContainer. The local field count goes to ViewDataBinding unchanged.
     */
    protected PatientPickerFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, RelativeLayout circleContainer, ImageView dropdownIcon, RelativeLayout grabberLayout, LinearLayout headerLayout, LinearLayout infoLayout, RecyclerView patientRecycler, TextView titleText, LinearLayout recyclerContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.circleContainer = circleContainer;
        this.dropdownIcon = dropdownIcon;
        this.grabberLayout = grabberLayout;
        this.headerLayout = headerLayout;
        this.infoLayout = infoLayout;
        this.patientRecycler = patientRecycler;
        this.titleText = titleText;
        this.recyclerContainer = recyclerContainer;
    }

    /**
     * Kept for subclasses; the abstract setters below are the only public way to change these
     * three values.
     */
    protected MarkerListenerO listener;

    protected LinkedContextList contextList;

    protected LinkedContext context;

    public abstract void setListener(MarkerListenerO listener);

    public abstract void setContextList(LinkedContextList contextList);

    public abstract void setContext(LinkedContext context);

    /**
     * Uses the default binding component from DataBindingUtil; with attachToRoot true, the
     * inflated layout is added to root.
     */
    public static PatientPickerFragmentBinding inflate(LayoutInflater inflater, ViewGroup root,
        boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Resolves the concrete binding for R.layout.patient_picker_fragment through
     * ViewDataBinding.inflateInternal and passes the supplied component through.
     */
    @Deprecated
    public static PatientPickerFragmentBinding inflate(LayoutInflater inflater, ViewGroup root,
        boolean attachToRoot, Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.patient_picker_fragment, root, attachToRoot, component);
    }
}
