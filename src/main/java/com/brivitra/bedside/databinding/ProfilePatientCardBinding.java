/*
 * Declares the abstract binding for a patient profile card: it exposes only the photo view and
 * holds a personalization listener and a patient personalization for a subclass to bind. Instances
 * are created through inflate on R.layout.profile_patient_card.
 */
package com.brivitra.bedside.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivitra.bedside.R;
import com.brivitra.bedside.data.settings.PatientPersonalization;
import com.brivitra.bedside.interfaces.listeners.PersonalizationButtonListener;
import com.brivitra.bedside.widgets.StorableImageImageView;

public abstract class ProfilePatientCardBinding extends ViewDataBinding {
    public final StorableImageImageView photoView;

    /**
     * The subclass supplies the photo view from binding slot 4 and a local field count of 1.
     */
    protected ProfilePatientCardBinding(Object _bindingComponent, View _root, int _localFieldCount, StorableImageImageView photoView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.photoView = photoView;
    }

    protected PersonalizationButtonListener listener;

    protected PatientPersonalization personalization;

    public abstract void setListener(PersonalizationButtonListener listener);

    public abstract void setPersonalization(PatientPersonalization personalization);

    public static ProfilePatientCardBinding inflate(LayoutInflater inflater, ViewGroup root,
        boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This deprecated overload still does the work: it resolves the concrete binding for the
     * layout through inflateInternal.
     */
    @Deprecated
    public static ProfilePatientCardBinding inflate(LayoutInflater inflater, ViewGroup root,
        boolean attachToRoot, Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.profile_patient_card, root, attachToRoot, component);
    }
}
