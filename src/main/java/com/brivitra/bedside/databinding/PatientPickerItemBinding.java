/*
 * Declares the abstract binding for one patient picker row: it exposes the photo and name views
 * and holds a marker listener and a linked context for a subclass to bind. Instances come from
 * inflate on R.layout.patient_picker_item.
 */
package com.brivitra.bedside.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivitra.bedside.R;
import com.brivitra.bedside.data.provisioning.LinkedContext;
import com.brivitra.bedside.interfaces.listeners.MarkerListenerO;
import com.brivitra.bedside.widgets.StorableImageImageView;

public abstract class PatientPickerItemBinding extends ViewDataBinding {
    public final StorableImageImageView photoView;

    public final TextView nameText;

    /**
     * The photo view comes before the name view; the subclass passes them from binding slots 2 and
     * 3.
     */
    protected PatientPickerItemBinding(Object _bindingComponent, View _root, int _localFieldCount, StorableImageImageView photoView, TextView nameText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.photoView = photoView;
        this.nameText = nameText;
    }

    protected MarkerListenerO listener;

    protected LinkedContext context;

    public abstract void setListener(MarkerListenerO listener);

    public abstract void setContext(LinkedContext context);

    /**
     * Delegates to the four-argument form with the default component from DataBindingUtil.
     */
    public static PatientPickerItemBinding inflate(LayoutInflater inflater, ViewGroup root,
        boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PatientPickerItemBinding inflate(LayoutInflater inflater, ViewGroup root,
        boolean attachToRoot, Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.patient_picker_item, root, attachToRoot, component);
    }
}
