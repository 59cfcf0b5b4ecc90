/*
 * Extends Gallery to route touch interception through an optional ScrollManager, turned on by the
 * useScrollManager XML attribute, or else through a SwipeManager that is always created. The
 * manager's result decides whether the gallery intercepts the event, and an event the manager
 * consumed is also passed to Gallery's own onTouchEvent, with ACTION_UP deferred by a post. Every
 * listener set through setOnItemSelectedListener is wrapped so that it fires 250 ms after the
 * selection. isScrolling becomes true on any scroll change and is cleared only through
 * setIsOnScrolling.
 */
package com.brivitra.bedside.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.brivitra.bedside.R;
import com.brivitra.bedside.utilities.touch.ScrollManager;
import com.brivitra.bedside.utilities.touch.SwipeManager;
import com.brivitra.bedside.utilities.touch.TouchInterceptResult;

public class GalleryView
		extends
		Gallery
{
	/**
	 * Nothing in this class sets it back to false; callers reset it with setIsOnScrolling.
	 */
	private boolean isScrolling;
	private ScrollManager scrollManager;
	private SwipeManager swipeManager;

	public void setIsOnScrolling(
			final boolean isScrolling)
	{
		this.isScrolling = isScrolling;
	}

	public GalleryView(
			final Context context)
	{
		this(
				context,
				null);
	}

	public GalleryView(
			final Context context,
			final AttributeSet attrs)
	{
		super(
				context,
				attrs);

		// attrs is null when the one-argument constructor is used, and then no ScrollManager is
		// created.
		if (attrs != null) {

			TypedArray a = context.obtainStyledAttributes(
					attrs,
					R.styleable.HorizontalScroller);

			boolean useScrollManager = a.getBoolean(
					R.styleable.HorizontalScroller_useScrollManager,
					false);

			// cleanup
			a.recycle();

			if (useScrollManager) {
				this.scrollManager = new ScrollManager(getContext());
			}
		}

		this.swipeManager = new SwipeManager(getContext());
	}

	public boolean getIsOnScrolling()
	{
		return isScrolling;
	}

	@Override
	public void onScrollChanged(
			final int horzDelta,
			final int vertDelta,
			final int oldHorzDelta,
			final int oldVertDelta)
	{
		isScrolling = true;
		super.onScrollChanged(
				horzDelta,
				vertDelta,
				oldHorzDelta,
				oldVertDelta);
	}

	@Override
	public boolean onInterceptTouchEvent(
			final MotionEvent ev)
	{
		// the scroll manager takes precedence over the swipe manager
		if (this.scrollManager != null) {
			// When a ScrollManager exists, the SwipeManager is not consulted at all.
			TouchInterceptResult result = this.scrollManager.interceptTouch(ev);

			if (result.isConsumed()) {
				// A consumed event is also handed to Gallery's touch handling, separately from
				// whatever intercept result is returned.
				forwardTouchEvent(ev);
			}

			return result.isIntercept();
		}

		if (this.swipeManager != null) {
			TouchInterceptResult result = this.swipeManager.interceptTouch(ev);

			if (result.isConsumed()) {
				forwardTouchEvent(ev);
			}

			return result.isIntercept();
		}

		return super.onInterceptTouchEvent(ev);
	}

	private void forwardTouchEvent(
			final MotionEvent ev)
	{
		// ACTION_UP is posted so it runs after the current dispatch. It needs a copy because the
		// system recycles the original MotionEvent once dispatch ends. The finally block returns
		// the copy to the pool even if onTouchEvent throws.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			// try to ensure that the touch forwarding happens
			// after the control's event handlers
			final MotionEvent copy = MotionEvent.obtain(ev);
			post(new Runnable() {
				@Override
				public void run()
				{
					try {
						// GalleryView.super calls Gallery's own onTouchEvent directly, skipping
						// any override in a subclass.
						GalleryView.super.onTouchEvent(copy);
					} finally {
						copy.recycle();
					}
				}
			});
		} else {
			// all other events are forwarded immediately
			super.onTouchEvent(ev);
		}
	}

	@Override
	public void setOnItemSelectedListener(
			final OnItemSelectedListener listener)
	{
		// Every listener set this way is delayed by default; DateSlider relies on this path.
		setDelayedItemSelectedListener(listener, true);
	}

	/**
	 * Sets the OnItemSelected listener, optionally wrapping it so that selection callbacks are
	 * delivered after a short delay.
	 * 
	 * @param listener
	 * @param delay
	 */
	public void setDelayedItemSelectedListener(
			final OnItemSelectedListener listener,
			final boolean delay)
	{
		if (listener == null) {
			super.setOnItemSelectedListener(null);
		} else if (delay) {
			super.setOnItemSelectedListener(new DelayedOnItemSelectedListener(listener));
		} else {
			super.setOnItemSelectedListener(listener);
		}
	}

	private class DelayedOnItemSelectedListener
			implements
			OnItemSelectedListener
	{
		public DelayedOnItemSelectedListener(
				final OnItemSelectedListener wrappedListener)
		{
			this.wrappedListener = wrappedListener;
		}

		private AdapterView.OnItemSelectedListener wrappedListener;

		@Override
		public void onItemSelected(
				final AdapterView<?> parent,
				final View view,
				final int position,
				final long id)
		{
			// Each selection posts its own runnable and none is cancelled, so quick changes
			// deliver every position in order, each 250 ms late.
			postDelayed(
					new Runnable() {
						@Override
						public void run()
						{

							wrappedListener.onItemSelected(
									parent,
									view,
									position,
									id);
						}
					},
					250);
		}

		/**
		 * onNothingSelected is never forwarded to the wrapped listener.
		 */
		@Override
		public void onNothingSelected(
				final AdapterView<?> parent)
		{
			// intentionally blank
		}
	}
}
