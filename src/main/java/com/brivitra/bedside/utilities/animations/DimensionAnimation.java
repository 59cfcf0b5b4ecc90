/*
 * A legacy view Animation that resizes a view by rewriting its layout params on every frame,
 * moving linearly from the size the view had when a factory was called to a target size. Instances
 * come only from the static factories, which read the current width and height at creation, so a
 * view not yet laid out starts from zero. When KeepCentered is set before the animation runs, the
 * first frame records the view's location in the window plus half its size, and each later frame
 * repositions the view around that point.
 */
package com.brivitra.bedside.utilities.animations;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Handles width and height animations
 */
public class DimensionAnimation extends Animation
{
	private View view;
	private int startWidth;
	private int startHeight;
	private int targetWidth;
	private int targetHeight;
	private boolean animateWidth;
	private boolean animateHeight;

	/**
	 * Keep view centered during animation by calculating the in initial location
	 */
	public boolean KeepCentered;
	private boolean centerCaptured;
	private float centerX;
	private float centerY;

	private DimensionAnimation(View view)
	{
		this.centerCaptured = false;
		this.animateWidth = false;
		this.animateHeight = false;

		this.view = view;
		this.setDuration(400);
		// Fill-after keeps the final transformation in effect once the animation ends.
		this.setFillAfter(true);
		this.setInterpolator(new AccelerateInterpolator());
	}

	private int calculateHeight(float interpolatedTime)
	{
		// The int cast truncates toward zero; from 100 to 300 at interpolatedTime 0.5 gives 100 +
		// 100 = 200, and at 0.333 gives 100 + 66 = 166.
		return startHeight + (int) ((targetHeight - startHeight) * interpolatedTime);
	}

	private int calculateWidth(float interpolatedTime)
	{
		return startWidth + (int) ((targetWidth - startWidth) * interpolatedTime);
	}

	/**
	 * Animate both width and height
	 */
	public static DimensionAnimation toWidthAndHeight(View view, int toWidth, int toHeight)
	{
		DimensionAnimation animation = new DimensionAnimation(view);

		animation.animateWidth = true;
		animation.startWidth = view.getWidth();
		animation.targetWidth = toWidth;

		animation.animateHeight = true;
		animation.startHeight = view.getHeight();
		animation.targetHeight = toHeight;

		return animation;
	}

	/**
	 * Animate height of view to given height
	 */
	public static DimensionAnimation toHeight(View view, int toHeight)
	{
		DimensionAnimation animation = new DimensionAnimation(view);

		animation.animateHeight = true;
		animation.startHeight = view.getHeight();
		animation.targetHeight = toHeight;

		return animation;
	}

	private void captureCenter()
	{
		int[] location = new int[2];
		view.getLocationInWindow(location);

		centerX = location[0] + view.getWidth() / 2;
		centerY = location[1] + view.getHeight() / 2;

		centerCaptured = true;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation transformation)
	{
		// Capture happens lazily on the first frame rather than in a factory, so a KeepCentered
		// flag set between creation and start still takes effect; centerCaptured then keeps it to
		// one capture.
		if (!centerCaptured && KeepCentered)
		{
			captureCenter();
		}

		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

		if (animateWidth)
		{
			layoutParams.width = calculateWidth(interpolatedTime);
		}

		if (animateHeight)
		{
			layoutParams.height = calculateHeight(interpolatedTime);
		}

		if (KeepCentered)
		{
			// Half the current size is subtracted from the captured center, so a center of 500
			// with a width of 200 places the view at x 400.
			view.setX(centerX - layoutParams.width / 2);
			view.setY(centerY - layoutParams.height / 2);
		}

		// Reassigning the params makes the new size take effect on screen.
		view.setLayoutParams(layoutParams);
	}
}
