/*
 * Base type for one circle in the patient picker. It exposes the picture view and the dot view,
 * holds the linked context, the application and a picker listener, and inflates the circle layout.
 * Callers set the variables through the abstract setters. The implementation colors the circle
 * from the context and shows the dot when that context is the application's current one.
 */
package com.brivitra.bedside.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.R;
import com.brivitra.bedside.data.provisioning.LinkedContext;
import com.brivitra.bedside.interfaces.listeners.PatientPickerListener;
import com.brivitra.bedside.widgets.StorableImageImageView;

public abstract class PatientPickerCircleBinding extends ViewDataBinding {
  public final StorableImageImageView pictureView;

  public final View dotView;

  protected LinkedContext mLinkedContext;

  protected BedsideApplication mApplication;

  protected PatientPickerListener mListener;

  protected PatientPickerCircleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      StorableImageImageView pictureView, View dotView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pictureView = pictureView;
    this.dotView = dotView;
  }

  /**
   * The context supplies the circle's color, fallback icon and patient image.
   */
  public abstract void setLinkedContext(LinkedContext linkedContext);

  /**
   * The application is used to decide whether this circle's context is the current one.
   */
  public abstract void setApplication(BedsideApplication application);

  public abstract void setListener(PatientPickerListener listener);

  public static PatientPickerCircleBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument form with the process-wide default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PatientPickerCircleBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // inflateInternal inflates the circle layout and returns its registered binding; the cast
    // holds because that layout's binding is this type.
    return (PatientPickerCircleBinding) ViewDataBinding.inflateInternal(inflater, R.layout.patient_picker_circle, root, attachToRoot, component);
  }
}
