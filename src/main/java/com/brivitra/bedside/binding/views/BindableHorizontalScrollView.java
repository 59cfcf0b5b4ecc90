/*
 * Horizontal scroll container that the binding layer fills and styles. Bound lists are inflated
 * into it through BindingUtils.bindList with the activity set by setActivity, and bound
 * background, alpha, tag, visibility and click handlers are applied directly. When the
 * useScrollManager attribute is true, a ScrollManager is created once in the constructor and from
 * then on decides touch interception. Without it, the standard HorizontalScrollView behaviour is
 * kept.
 */
package com.brivitra.bedside.binding.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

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
import com.brivitra.bedside.utilities.touch.ScrollManager;
import com.brivitra.bedside.utilities.touch.TouchInterceptResult;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class BindableHorizontalScrollView extends HorizontalScrollView implements BindingTarget, BedsideActivityAware
{
	// Required for binding
	private Bindings bindings;
	/**
	 * Null until setActivity is called; bindResourceList passes it on as it is.
	 */
	private BedsideActivity activity;

	// Optional manager that decides how touch events are intercepted
	private ScrollManager scrollManager;

	public BindableHorizontalScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		bindings = new Bindings(context, attrs);

		// The attribute defaults to false, so a layout that omits it gets no ScrollManager, and
		// the manager is never created or replaced after construction.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HorizontalScroller);
		boolean useScrollManager = ta.getBoolean(R.styleable.HorizontalScroller_useScrollManager, false);
		ta.recycle();

		if(useScrollManager) scrollManager = new ScrollManager(getContext());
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
	public void bindResourceList(ArrayList<?> list, BindableResource itemResource, BindableResource itemSelectedResource,
			Object listChangedEvent)
	{
		// The selected-item resource and the change event are forwarded together with the
		// activity, which is null if setActivity has not been called yet.
		BindingUtils.bindList(this, list, itemResource, itemSelectedResource, listChangedEvent, getActivity());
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
	public boolean onInterceptTouchEvent (MotionEvent ev)
	{
		if(scrollManager != null)
		{
			// When the manager reports the event consumed, it is also fed to the scroll view's own
			// onTouchEvent, so scrolling still follows the finger while the event is not
			// intercepted.
			TouchInterceptResult result = scrollManager.interceptTouch(ev);
			if(result.isConsumed()) super.onTouchEvent(ev);

			// The manager's intercept flag alone decides the return value; the parent's
			// interception logic is skipped completely in this mode.
			return result.isIntercept();
		}

		// Without a manager, interception is left entirely to HorizontalScrollView.
		return super.onInterceptTouchEvent(ev);
	}

}
