/*
 * Wraps the gallery widget so the binding layer can drive it. Bound background, alpha, tag,
 * visibility and click handlers are applied, while bound text, colour and image values are
 * ignored. A bound list replaces the adapter with a new GenericGalleryAdapter built from the list,
 * the item layout resource and the activity given through setActivity, and the previous selection
 * is kept where it still fits. If setActivity has not run before bindResourceList, the adapter
 * receives a null activity.
 */
package com.brivitra.bedside.binding.views;

import android.content.Context;
import android.util.AttributeSet;

import com.brivitra.bedside.BedsideActivity;
import com.brivitra.bedside.binding.Bindings;
import com.brivitra.bedside.binding.adapters.GenericGalleryAdapter;
import com.brivitra.bedside.binding.objects.BindableBackground;
import com.brivitra.bedside.binding.objects.BindableColor;
import com.brivitra.bedside.binding.objects.BindableImage;
import com.brivitra.bedside.binding.objects.BindableResource;
import com.brivitra.bedside.interfaces.types.BedsideActivityAware;
import com.brivitra.bedside.interfaces.types.BindingTarget;
import com.brivitra.bedside.utilities.BindingUtils;
import com.brivitra.bedside.widgets.GalleryView;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class BindableGallery extends GalleryView implements BindingTarget, BedsideActivityAware
{
	// Required for binding
	private Bindings bindings;
	/**
	 * Set through setActivity and handed to each adapter built in bindResourceList; it stays null
	 * until that call.
	 */
	private BedsideActivity activity;
	
	public BindableGallery(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Created once here, and getBindings returns this same instance for the life of the view.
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
		BindingUtils.applyBackground(this, bindableBackground);
	}
	
	@Override
	public void setBoundTextColor(BindableColor bindableColor)
	{
		// Unused
	}
	
	@Override
	public void setBoundImage(BindableImage bindableImage)
	{
		// Unused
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
		// Unused
	}
	
	@Override
	public void bindResourceList(ArrayList<?> list, BindableResource itemResource, final BindableResource itemSelectedResource,
			Object listChangedEvent)
	{
		// Captured before the adapter is replaced so the old selection can be restored; the code
		// treats -1 as no selection.
		int pos = getSelectedItemPosition();
		GenericGalleryAdapter newAdapter = new GenericGalleryAdapter((ArrayList) list, getContext(), itemResource.getResourceId(),
				listChangedEvent, getActivity());
		setAdapter(newAdapter);
		// With no prior selection, the first item is selected only for lists of two or more.
		// Otherwise the old position is reused while it is below the new size. Example: old 1 with
		// 5 items gives setSelection(1); old 3 with 2 items makes no call. A single item with no
		// prior selection falls through to setSelection(-1).
		if (pos == -1 && list.size() > 1)
		{
			setSelection(0);
		}
		else if (list.size() > 0 && pos < list.size())
		{
			setSelection(pos);
		}
		
		// Posted so the layout request runs on a later pass of the UI thread's message queue,
		// after the adapter change made above.
		post(new Runnable()
		{
			
			@Override
			public void run()
			{
				requestLayout();
			}
		});
	}
	
	@Override
	public void bindClickHandler(Method handler, Object eventObject, Object command)
	{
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
	
	@Override
	public void setActivity(BedsideActivity activity)
	{
		this.activity = activity;
	}
	
	public BedsideActivity getActivity()
	{
		return activity;
	}
}
