/*
 * Holds the views of one patient card layout along with its card model and callback, for a
 * subclass to fill when the card is bound.
 */
package com.brivitra.bedside.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.brivitra.bedside.interfaces.listeners.TypeCallback;
import com.brivitra.bedside.uimodels.home.PatientCardUIModel;
import com.brivitra.bedside.widgets.StorableImageImageView;

public abstract class HomePatientCardBinding extends ViewDataBinding {
  public final LinearLayout cardRoot;

  public final LinearLayout cardContent;

  public final TextView nameLabel;

  public final LinearLayout detailsLayout;

  public final TextView statusText;

  public final StorableImageImageView photoImage;

  public final TextView roomText;

  public final FrameLayout badgeFrame;

  /**
   * Both variables are protected so the binding subclass can read them when it applies values to
   * the views.
   */
  protected PatientCardUIModel mCardModel;

  protected TypeCallback mListener;

  /**
   * Stores each view handle as resolved from the inflated card; the int goes to the base class as
   * the count of observable fields.
   */
  protected HomePatientCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout cardRoot, LinearLayout cardContent, TextView nameLabel,
      LinearLayout detailsLayout, TextView statusText, StorableImageImageView photoImage,
      TextView roomText, FrameLayout badgeFrame) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardRoot = cardRoot;
    this.cardContent = cardContent;
    this.nameLabel = nameLabel;
    this.detailsLayout = detailsLayout;
    this.statusText = statusText;
    this.photoImage = photoImage;
    this.roomText = roomText;
    this.badgeFrame = badgeFrame;
  }
}
