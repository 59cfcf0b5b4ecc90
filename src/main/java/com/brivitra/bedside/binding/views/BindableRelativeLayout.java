/*
 * RelativeLayout that acts as a binding target. Alpha, background, tag and visibility bindings map
 * onto the view, lists go to BindingUtils.bindList along with the activity given by setActivity,
 * and click handlers are wired through BindingUtils. With the ignoreParentPressedStates attribute
 * set, it stops taking pressed state through setPressed. Instead, it switches its own background
 * between the pressed and empty state sets from the touches seen in onInterceptTouchEvent.
 */
package com.brivitra.bedside.binding.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.brivitra.bedside.BedsideActivity;
import com.brivitra.bedside.R;
import com.brivitra.bedside.binding.Bindings;
import com.brivitra.bedside.binding.objects.BindableBackground;
import com.brivitra.bedside.binding.objects.BindableColor;
import com.brivitra.bedside.binding.objects.BindableImage;
import com.brivitra.bedside.binding.objects.BindableResource;
import com.brivitra.bedside.interfaces.types.BindingTarget;
import com.brivitra.bedside.interfaces.types.BedsideActivityAware;
import com.brivitra.bedside.utilities.BindingUtils;
import com.brivitra.bedside.utilities.ViewUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class BindableRelativeLayout extends RelativeLayout implements BindingTarget, BedsideActivityAware {
	private Bindings bindings;
	private BedsideActivity activity;
	private boolean ignoreParentPressedStates = false;

	public BindableRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		bindings = new Bindings(context, attrs);

		// Reads from the shared BindableView styleable. The flag defaults to false, which leaves
		// the normal pressed-state behaviour in place.
		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.BindableView);
		ignoreParentPressedStates = attributes.getBoolean(R.styleable.BindableView_ignoreParentPressedStates, false);
		attributes.recycle();
	}

	@Override
	public void bindResourceList(ArrayList<?> items, BindableResource itemResource, BindableResource loadingResource, Object source) {
		// getActivity returns whatever setActivity last stored, or null before that call.
		BindingUtils.bindList(this, items, itemResource, loadingResource, source, getActivity());
	}

	@Override
	public void applyBinding(int val, Object data, Object source) {

	}

	@Override
	public void bindClickHandler(Method method, Object data, Object source) {
		BindingUtils.bindClickHandler(this, method, data, source);
	}

	@Override
	public void bindLongClickHandler(Method method, Object data, Object source) {
		BindingUtils.bindLongClickHandler(this, method, data, source);
	}

	public BedsideActivity getActivity() {
		return this.activity;
	}

	@Override
	public Bindings getBindings() {
		return this.bindings;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Watching touches here, before children receive them, lets the background show as pressed
		// even when a child takes the touch.
		if (ignoreParentPressedStates) {
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				// Pressed state is set only when the down lands inside the visible frame. setState
				// returns true only when the drawable's look changes, and only then is a redraw
				// requested.
				if(ViewUtils.isTouchInsideVisibleFrame(this, event) && getBackground().setState(PRESSED_ENABLED_STATE_SET)) {
					getBackground().invalidateSelf();
				}
			} else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				// Up or cancel returns the background to the empty state set, redrawing only if
				// that changed it.
				if(getBackground().setState(EMPTY_STATE_SET)) {
					getBackground().invalidateSelf();
				}
			}
		}

		// The code above only changes drawing; whether to intercept is still decided by
		// RelativeLayout.
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public void setActivity(BedsideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setBoundAlpha(float alpha) {
		setAlpha(alpha);
	}

	@Override
	public void setBoundBackground(BindableBackground background) {
		BindingUtils.applyBackground(this, background);
	}

	@Override
	public void setBoundChecked(boolean checked) {

	}

	@Override
	public void setBoundImage(BindableImage image) {

	}

	@Override
	public void setBoundTag(Object tag) {
		setTag(tag);
	}

	@Override
	public void setBoundText(Object text) {

	}

	@Override
	public void setBoundTextColor(BindableColor color) {
	}

	@Override
	public void setBoundVisibility(int visibility) {
		setVisibility(visibility);
	}

	@Override
	public void setPressed(boolean pressed) {
		// With the flag set, every setPressed call is dropped, including those passed down from a
		// parent. Pressed looks then come only from onInterceptTouchEvent.
		if (ignoreParentPressedStates) {
			return;
		}

		super.setPressed(pressed);
	}
}
