/*
 * Flips a container's content like a card: a rotation about the Y axis to 90 degrees turns the
 * current face edge-on, then the container is emptied, the other layout is inflated into it and
 * bound with its data, and a second rotation brings the view back flat. Both rotations act on the
 * same front view and each takes half the total duration. The intermediate listener decides which
 * layout to show from showingFront and binds it with the matching data, the shared data and the
 * activity.
 */
package com.brivitra.bedside.utilities.animations;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.brivitra.bedside.BedsideActivity;
import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.binding.ViewBinder;
import com.brivitra.bedside.utilities.ViewUtils;

/**
 * Default flipping propertyAnimator.
 */
public class FlipAnimator
{

	private ViewGroup container;
	private int frontLayoutId;
	private int backLayoutId;
	private ObjectAnimator forwardAnimator;
	private ObjectAnimator backwardAnimator;
	private Object frontData;
	private Object backData;
	private Object sharedData;
	private boolean showingFront;
	private BedsideActivity activity;
	/**
	 * Shared by every instance; 2.0 makes the decelerate and accelerate curves steeper than the
	 * default factor of 1.
	 */
	private static float interpolationFactor = 2.0f;

	/**
	 * Constructs a new flip propertyAnimator.
	 *
	 * @param frontView     front view to be rotated
	 * @param container     ViewGroup to replace views inside
	 * @param frontLayoutId front propertyLayout to be displayed
	 * @param backLayoutId  back propertyLayout to be displayed
	 * @param duration      complete duration of the propertyAnimator
	 */
	public FlipAnimator(ViewGroup frontView, ViewGroup container,
						int frontLayoutId, int backLayoutId, long duration)
	{
		this.container = container;
		this.frontLayoutId = frontLayoutId;
		this.backLayoutId = backLayoutId;

		forwardAnimator = ObjectAnimator.ofFloat(frontView, "rotationY", 0f, 90f);
		// Each half gets duration / 2, so a 600 ms flip spends 300 ms rotating out and 300 ms
		// rotating in; an odd duration loses 1 ms to integer division.
		forwardAnimator.setDuration(duration / 2);
		forwardAnimator.setInterpolator(new DecelerateInterpolator(interpolationFactor));

		// Starting at -90 rather than 90 brings the new face in from the opposite edge, continuing
		// the turn in the same direction instead of swinging back.
		backwardAnimator = ObjectAnimator.ofFloat(frontView, "rotationY", -90f, 0f);
		backwardAnimator.setDuration(duration / 2);
		backwardAnimator.setInterpolator(new AccelerateInterpolator(interpolationFactor));
	}

	/**
	 * Set animation listener
	 */
	private class IntermediateFlipAnimatorListener extends AnimatorListenerAdapter
	{

		@Override
		public void onAnimationEnd(Animator animation)
		{
			// Runs at the edge-on point, where the face is not visible, so swapping layouts here
			// is not seen.
			container.removeAllViews();
			LayoutInflater inflater = ViewUtils.getLayoutInflater(BedsideApplication.instance);

			if (showingFront)
			{
				inflater.inflate(backLayoutId, container);
				ViewBinder.bindView(container, backData, sharedData, activity);
				backwardAnimator.start();
			}
			else
			{
				inflater.inflate(frontLayoutId, container);
				ViewBinder.bindView(container, frontData, sharedData, activity);
				// Reversing the forward animator rotates from 90 back to 0, so returning to the
				// front unwinds the turn rather than continuing it.
				forwardAnimator.reverse();
			}
		}
	}

	private class CompletedFlipAnimatorListener extends AnimatorListenerAdapter
	{

		@Override
		public void onAnimationEnd(Animator animation)
		{
		}
	}
}
