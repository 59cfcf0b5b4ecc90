/*
 * Linear layout that the binding layer fills with inflated list items through
 * BindingUtils.bindList and styles with background, alpha, tag, visibility and click handlers.
 * When the ignoreParentPressedStates attribute is set, every setPressed call is dropped.
 * onInterceptTouchEvent then drives the background drawable's state from the layout's own down, up
 * and cancel events instead. setActivity supplies the activity that bindList receives, and
 * hasItems records whether the last bound list was non-empty.
 */
package com.brivitra.bedside.binding.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.brivitra.bedside.BedsideActivity;
import com.brivitra.bedside.R;
import com.brivitra.bedside.binding.Bindings;
import com.brivitra.bedside.binding.objects.BindableBackground;
import com.brivitra.bedside.binding.objects.BindableColor;
import com.brivitra.bedside.binding.objects.BindableImage;
import com.brivitra.bedside.binding.objects.BindableResource;
import com.brivitra.bedside.interfaces.types.BedsideActivityAware;
import com.brivitra.bedside.interfaces.types.BindingTarget;
import com.brivitra.bedside.utilities.BindingUtils;
import com.brivitra.bedside.utilities.ViewUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class BindableLinearLayout extends LinearLayout implements BindingTarget, BedsideActivityAware
{
	// Required for binding
	private Bindings bindings;
	private BedsideActivity activity;
	
	/**
	 * Read once from XML; while true, setPressed does nothing and touch events set the background
	 * state directly.
	 */
	private boolean ignoreParentPressedStates = false;
	/**
	 * False for a null or empty list, and true after a list with at least one element has been
	 * bound.
	 */
	private boolean hasItems = false;
	
	public BindableLinearLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		bindings = new Bindings(context, attrs);
		
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BindableView);
		// Defaults to false, which keeps the normal LinearLayout pressed-state handling.
		ignoreParentPressedStates = ta.getBoolean(R.styleable.BindableView_ignoreParentPressedStates, false);
		ta.recycle();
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
		BindingUtils.bindList(this, list, itemResource, itemSelectedResource, listChangedEvent, getActivity());
		// Computed after bindList from the same list reference, so a null list leaves hasItems
		// false.
		hasItems = list != null && list.size() > 0;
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
	
	@Override
	public void setPressed(boolean pressed)
	{
		// In this mode every call is ignored, whether it comes from a parent dispatching its
		// pressed state or from View's own touch handling.
		if (ignoreParentPressedStates)
		{
			return;
		}
		else
		{
			super.setPressed(pressed);
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// Sets the background drawable's state directly, because setPressed is blocked in this
		// mode. This requires a background to be set, and only presses inside the visible frame
		// count.
		if (ignoreParentPressedStates)
		{
			if (ev.getAction() == MotionEvent.ACTION_DOWN)
			{
				// Only an ACTION_DOWN inside the visible frame shows the press; a down outside
				// leaves the background as it was.
				if (ViewUtils.isTouchInsideVisibleFrame(this, ev))
				{
					// setState returns true only when the drawable's appearance changed, so
					// invalidateSelf runs only then.
					if (getBackground().setState(View.PRESSED_ENABLED_STATE_SET))
					{
						getBackground().invalidateSelf();
					}
				}
			}
			else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)
			{
				// Up and cancel reset the background to the empty state wherever the pointer ends
				// up.
				if (getBackground().setState(View.EMPTY_STATE_SET))
				{
					getBackground().invalidateSelf();
				}
			}
		}
		// The return value is untouched, so this state tracking does not change which view
		// receives the touch stream.
		return super.onInterceptTouchEvent(ev);
	}
}
