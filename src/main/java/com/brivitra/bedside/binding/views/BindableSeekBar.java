/*
 * SeekBar whose progress steps map one-to-one onto a bound list of items. While the bar is
 * touched, a floating thumb view is bound to the current item and shown above the bar. The thumb
 * sits in an overlay RelativeLayout that is added to the root view on touch and removed on
 * release, and it is positioned under the finger. The SeekBar always holds an inner
 * SeekBarChangedListener, which forwards each event to the caller's listener and then rebinds or
 * hides the thumb. onLayout keeps the overlay's bottom edge a fixed distance above the bar.
 */
package com.brivitra.bedside.binding.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.brivitra.bedside.binding.Bindings;
import com.brivitra.bedside.binding.ViewBinder;
import com.brivitra.bedside.binding.objects.BindableBackground;
import com.brivitra.bedside.binding.objects.BindableColor;
import com.brivitra.bedside.binding.objects.BindableImage;
import com.brivitra.bedside.binding.objects.BindableResource;
import com.brivitra.bedside.interfaces.types.BindingTarget;
import com.brivitra.bedside.utilities.ViewUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;

@SuppressLint("AppCompatCustomView")
public class BindableSeekBar extends SeekBar implements BindingTarget {
	private Bindings bindings;
	/**
	 * Bound items; a progress value of n selects items.get(n).
	 */
	private ArrayList<?> items;
	private OnSeekBarChangeListener changeListener;
	private RelativeLayout overlayLayout;
	/**
	 * Reused overlay params with both dimensions MATCH_PARENT; onLayout rewrites the bottom margin
	 * on each pass.
	 */
	private FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
	private int defaultLayoutResource;
	/**
	 * 0 means no explicit thumb layout, so the item layout from bindResourceList is used instead.
	 */
	private int thumbLayoutResource = 0;
	private int thumbWidth;
	/**
	 * Last touch x in this view's coordinates, kept so that updateThumb can reposition the thumb
	 * after its width changes.
	 */
	private int lastTouchX;
	private View thumbView;
	/**
	 * Static, so each instance's initialize overwrites the same shared density value.
	 */
	private static float density;

	public BindableSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context, attrs);
	}

	public BindableSeekBar(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);
		initialize(context, attrs);
	}

	private View getThumbView() {
		// The thumb is inflated once and kept, so a thumb layout set after this point is not
		// applied. Inflating against overlayLayout without attaching gives it RelativeLayout
		// params, and addView then attaches it.
		if (thumbView == null) {
			LayoutInflater inflater = ViewUtils.getLayoutInflater(getContext());
			int layout = thumbLayoutResource == 0 ? defaultLayoutResource : thumbLayoutResource;

			thumbView = inflater.inflate(layout, overlayLayout, false);
			overlayLayout.addView(thumbView);
		}

		return thumbView;
	}

	private Point relativePosition(View root, View view) {
		// Sums getLeft and getTop up the parent chain until it reaches root, so root must be an
		// ancestor of view. For example, a view at left 20 inside a parent at left 100 that sits
		// directly in root gives x 120.
		if (root == view) {
			return new Point(0, 0);
		} else {
			Point position = relativePosition(root, (View) view.getParent());
			return new Point(position.x + view.getLeft(), position.y + view.getTop());
		}
	}

	private void initialize(Context context, AttributeSet attrs) {
		bindings = new Bindings(context, attrs);
		overlayLayout = new RelativeLayout(context);

		// super is called because this class's own setOnSeekBarChangeListener only stores the
		// caller's listener. The inner listener has to be the one SeekBar itself calls.
		super.setOnSeekBarChangeListener(new SeekBarChangedListener());

		density = context.getResources().getDisplayMetrics().density;
	}

	private void showThumbAt(int x) {
		View thumbView = getThumbView();
		ViewGroup parent = (ViewGroup) getRootView();
		RelativeLayout.LayoutParams params;
		int origin;

		lastTouchX = x;

		// The overlay is attached to the root view lazily on the first show, and hideThumb
		// detaches it again.
		if (overlayLayout.getParent() == null) {
			parent.addView(overlayLayout);
		}

		params = new RelativeLayout.LayoutParams(thumbView.getLayoutParams());
		// Centres the thumb on the touch. It adds the bar's x in the root and the touch clamped to
		// the bar width, subtracts half the thumb width, then clamps so the thumb stays inside the
		// root. Example: bar at 40, width 600, touch at 700, thumb 80, root 720 gives 40 + 600 -
		// 40 = 600, which lies within 0..640.
		origin = relativePosition(parent, this).x;
		origin += Math.min(Math.max(x, 0), getMeasuredWidth());
		origin -= thumbWidth / 2;
		params.setMargins(Math.min(Math.max(origin, 0), parent.getMeasuredWidth() - thumbWidth), 0, 0, 0); //constrain to the screen bounds
		// Bottom alignment puts the thumb at the overlay's bottom edge, which onLayout places
		// above the bar.
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

		thumbView.setLayoutParams(params);
		thumbView.setVisibility(View.VISIBLE);
	}

	private void hideThumb() {
		((ViewGroup) getRootView()).removeView(overlayLayout);
	}

	private void updateThumb(int progress) {
		// Calling getThumbView here also inflates the thumb if it does not exist yet.
		if (items == null || items.isEmpty() || getThumbView() == null) {
			return;
		}

		View thumbView = getThumbView();
		int measureSpec = View.MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, View.MeasureSpec.UNSPECIFIED);

		// Binds the item for this progress. Progress stays within the item indices because
		// refreshItems sets max to size - 1.
		ViewBinder.bind(thumbView, items.get(progress), null);
		// Measured without constraints to learn the natural width that showThumbAt uses for
		// centring.
		thumbView.measure(measureSpec, measureSpec);
		thumbWidth = thumbView.getMeasuredWidth();

		// Repositions only while the overlay is shown, so the new width is centred on the last
		// touch.
		if (overlayLayout != null && overlayLayout.getParent() != null) {
			showThumbAt(lastTouchX); // call again to correct position
		}
	}

	@Override
	public void bindResourceList(ArrayList<?> items, BindableResource itemResource, BindableResource loadingResource, Object source) {
		this.items = items;

		// A null item resource keeps the earlier default layout.
		if (itemResource != null) {
			defaultLayoutResource = itemResource.getResourceId();
		}

		refreshItems();
	}

	@Override
	public void applyBinding(int val, Object data, Object source) {

	}

	@Override
	public void bindClickHandler(Method method, Object data, Object source) {

	}

	@Override
	public void bindLongClickHandler(Method method, Object data, Object source) {

	}

	@Override
	public Bindings getBindings() {
		return this.bindings;
	}

	public void notifyStopTracking() {
		// Invokes the caller's stop callback directly, without the inner listener's step of hiding
		// the thumb.
		if (changeListener != null) {
			changeListener.onStopTrackingTouch(this);
		}
	}

	public void refreshItems() {
		if (items == null) {
			return;
		}

		// One progress step per item. An empty list gives max -1, and updateThumb(0) then binds
		// nothing.
		setMax(items.size() - 1);
		// Binding item 0 gives the thumb content and a width before the first touch.
		updateThumb(0);
	}

	@Override
	protected void onDetachedFromWindow() {
		hideThumb();

		super.onDetachedFromWindow();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// The bottom margin is the root height minus the bar's top within the root, plus 30 dp, so
		// the overlay ends 30 dp above the bar. Example: root 1920, bar top 1500, density 3 gives
		// 1920 - 1500 + 90 = 510.
		layoutParams.setMargins(0, 0, 0, getRootView().getMeasuredHeight() - relativePosition(getRootView(), this).y + (int) (density * 30));

		overlayLayout.setLayoutParams(layoutParams);
		overlayLayout.requestLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// showThumbAt runs before super, so lastTouchX already holds the new x when super
				// changes progress and updateThumb repositions the thumb.
				showThumbAt((int) event.getX());
				break;
			case MotionEvent.ACTION_DOWN:
				showThumbAt((int) event.getX());
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// The overlay is removed before super handles the release. Any updateThumb call
				// that follows finds it detached and does not show it again.
				hideThumb();
				break;
		}

		// Progress tracking and the change callbacks still come from SeekBar's own handling.
		return super.onTouchEvent(event);
	}

	@Override
	public void setBoundAlpha(float alpha) {

	}

	@Override
	public void setBoundBackground(BindableBackground background) {

	}

	@Override
	public void setBoundChecked(boolean checked) {

	}

	@Override
	public void setBoundImage(BindableImage image) {

	}

	@Override
	public void setBoundTag(Object tag) {

	}

	@Override
	public void setBoundText(Object text) {

	}

	@Override
	public void setBoundTextColor(BindableColor color) {

	}

	@Override
	public void setBoundVisibility(int visibility) {

	}

	@Override
	public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
		// The inner listener is not replaced. Only one caller listener is kept, and each call
		// overwrites the previous one.
		this.changeListener = listener;
	}

	public void setThumbLayoutResource(int resource) {
		// Read only when the thumb is first inflated.
		this.thumbLayoutResource = resource;
	}

	private class SeekBarChangedListener implements OnSeekBarChangeListener {
		/**
		 * The caller's listener runs first, and then the thumb is rebound to the item for the new
		 * progress.
		 */
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (changeListener != null) {
				changeListener.onProgressChanged(seekBar, progress, fromUser);
			}

			updateThumb(progress);
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
			if (changeListener != null) {
				changeListener.onStartTrackingTouch(seekBar);
			}

			updateThumb(seekBar.getProgress());
		}

		public void onStopTrackingTouch(SeekBar seekBar) {
			if (changeListener != null) {
				changeListener.onStopTrackingTouch(seekBar);
			}

			// Hides the thumb but leaves it in the overlay; showThumbAt makes it visible again on
			// the next touch.
			getThumbView().setVisibility(View.INVISIBLE);
		}
	}
}
