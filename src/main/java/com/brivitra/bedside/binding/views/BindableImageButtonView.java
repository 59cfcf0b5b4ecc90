/*
 * Image button that the binding layer can style and wire up. Background, alpha, tag and visibility
 * are applied from bound values, and click and long-click handlers are attached through
 * BindingUtils. Bound text, text colour, images, lists, checked state and indexed bindings are all
 * ignored, so no binding here changes the image the button shows.
 */
package com.brivitra.bedside.binding.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import com.brivitra.bedside.binding.Bindings;
import com.brivitra.bedside.binding.objects.BindableBackground;
import com.brivitra.bedside.binding.objects.BindableColor;
import com.brivitra.bedside.binding.objects.BindableImage;
import com.brivitra.bedside.binding.objects.BindableResource;
import com.brivitra.bedside.interfaces.types.BindingTarget;
import com.brivitra.bedside.utilities.BindingUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;

@SuppressLint("AppCompatCustomView")
public class BindableImageButtonView extends AppCompatImageButton implements BindingTarget
{
	// Required for binding
	private Bindings bindings;
	
	public BindableImageButtonView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Created once here, and getBindings returns this same instance for the life of the
		// button.
		bindings = new Bindings(context, attrs);
	}
	
	@Override
	public Bindings getBindings()
	{
		return bindings;
	}
	
	@Override
	public void setBoundBackground(BindableBackground bindableBackground)
	{
		// The view itself is passed so BindingUtils applies the bound background to this button.
		BindingUtils.applyBackground(this, bindableBackground);
	}
	
	@Override
	public void setBoundTextColor(BindableColor bindableColor)
	{
		// No-op
	}
	
	@Override
	public void setBoundImage(BindableImage bindableImage)
	{
		// No-op
	}
	
	@Override
	public void setBoundAlpha(float alpha)
	{
		setAlpha(alpha);
	}
	
	@Override
	public void setBoundTag(Object value)
	{
		setTag(value);
	}
	
	@Override
	public void setBoundText(Object value)
	{
		// No-op
	}
	
	@Override
	public void bindResourceList(ArrayList<?> list, BindableResource itemResource, BindableResource itemSelectedResource,
			Object listChangedEvent)
	{
		// No-op
	}
	
	@Override
	public void bindClickHandler(Method handler, Object eventObject, Object command)
	{
		// The reflected handler, the event object and the command go unchanged to BindingUtils
		// together with this view.
		BindingUtils.bindClickHandler(this, handler, eventObject, command);
	}
	
	@Override
	public void bindLongClickHandler(Method handler, Object eventObject, Object command)
	{
		BindingUtils.bindLongClickHandler(this, handler, eventObject, command);
	}
	
	@Override
	public void applyBinding(int index, Object listChangedEvent, Object command)
	{
		// No-op
	}
	
	@Override
	public void setBoundVisibility(int visibility)
	{
		setVisibility(visibility);
	}
	
	@Override
	public void setBoundChecked(boolean checked)
	{
		// No-op
	}
}
