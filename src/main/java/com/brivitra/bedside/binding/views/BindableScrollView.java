/*
 * ScrollView that acts as a binding target. Alpha, background, tag and visibility bindings map
 * onto the view, lists go to BindingUtils.bindList with the activity given by setActivity, and
 * click and long-click handlers are wired through BindingUtils. The ignoreParentPressedStates
 * attribute swaps pressed-state handling. setPressed calls are then ignored, and the background is
 * switched between pressed and empty states by the touches that pass through
 * onInterceptTouchEvent.
 */
package com.brivitra.bedside.binding.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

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

public class BindableScrollView extends ScrollView implements BindingTarget, BedsideActivityAware {
	private Bindings bindings;
	private BedsideActivity activity;
	private boolean ignoreParentPressedStates = false;

	public BindableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);

		bindings = new Bindings(context, attrs);

		// Same BindableView styleable and default as the other bindable layouts; false keeps
		// ScrollView's usual pressed handling.
		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.BindableView);
		ignoreParentPressedStates = attributes.getBoolean(R.styleable.BindableView_ignoreParentPressedStates, false);
		attributes.recycle();
	}

	/**
	 * This constructor and the next one skip attribute reading. bindings therefore stays null and
	 * ignoreParentPressedStates stays false for views built through them.
	 */
	public BindableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BindableScrollView(Context context) {
		super(context);
	}

	@Override
	public void bindResourceList(ArrayList<?> items, BindableResource itemResource, BindableResource loadingResource, Object source) {
		// The activity passed along is whatever setActivity stored last, or null if it was never
		// called.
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
	public boolean isFillViewport() {
		// Delegates unchanged to ScrollView.
		return super.isFillViewport();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Touches are inspected before ScrollView decides whether to take them for scrolling, so
		// the background reacts on every down it sees here.
		if (ignoreParentPressedStates) {
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				// A down inside the visible frame marks the background pressed. setState reports
				// whether the drawable changed, and the redraw is requested only in that case.
				if(ViewUtils.isTouchInsideVisibleFrame(this, event) && getBackground().setState(PRESSED_ENABLED_STATE_SET)) {
					getBackground().invalidateSelf();
				}
			} else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				// Up and cancel clear the background back to the empty state set.
				if(getBackground().setState(EMPTY_STATE_SET)) {
					getBackground().invalidateSelf();
				}
			}
		}

		// Interception, and therefore scrolling, is still decided by ScrollView itself.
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
		// When the flag is set, pressed state from any caller, including a parent passing its own
		// state down, is discarded.
		if (ignoreParentPressedStates) {
			return;
		}

		super.setPressed(pressed);
	}
}
