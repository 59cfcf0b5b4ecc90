/*
 * A MediaView that can be named as a binding target: the constructor builds a Bindings object from
 * the layout attributes and getBindings hands it out, while every other BindingTarget callback
 * here has an empty body, so handler, property and list bindings aimed at this view leave it as it
 * is.
 */
package com.brivitra.bedside.binding.views;

import android.content.Context;
import android.util.AttributeSet;

import com.brivitra.bedside.binding.Bindings;
import com.brivitra.bedside.binding.objects.BindableBackground;
import com.brivitra.bedside.binding.objects.BindableColor;
import com.brivitra.bedside.binding.objects.BindableImage;
import com.brivitra.bedside.binding.objects.BindableResource;
import com.brivitra.bedside.interfaces.types.BindingTarget;
import com.brivitra.bedside.widgets.MediaView;

import java.lang.reflect.Method;
import java.util.ArrayList;

@SuppressWarnings({"unused"})
public class BindableMediaView extends MediaView implements BindingTarget {
  private Bindings bindings;

  public BindableMediaView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Read once at inflation from the same attributes the MediaView constructor receives;
    // getBindings always returns this single instance.
    this.bindings = new Bindings(context, attrs);
  }

  @Override
  public void bindClickHandler(Method method, Object value, Object targetView) {

  }

  @Override
  public void bindLongClickHandler(Method method, Object value, Object targetView) {

  }

  @Override
  public void applyBinding(int i, Object child, Object argument) {

  }

  @Override
  public Bindings getBindings() {
    return this.bindings;
  }

  @Override
  public void setBoundAlpha(float value) {

  }

  @Override
  public void setBoundBackground(BindableBackground value) {

  }

  @Override
  public void setBoundChecked(boolean value) {

  }

  @Override
  public void setBoundImage(BindableImage value) {

  }

  @Override
  public void setBoundTag(Object value) {

  }

  @Override
  public void setBoundText(Object value) {

  }

  @Override
  public void setBoundTextColor(BindableColor value) {

  }

  @Override
  public void setBoundVisibility(int value) {

  }

  @Override
  public void bindResourceList(ArrayList<?> data, BindableResource itemLayout, BindableResource emptyListInfo, Object listParent) {

  }
}
