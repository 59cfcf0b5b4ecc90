/*
 * Animates a view's layout height from its current height to a target using a ValueAnimator,
 * writing each frame's value into the layout params and requesting layout. The start height is
 * read in the constructor, so the view should already be measured. When the animation ends, its
 * listeners are removed and the animator reference is cleared, so an instance serves one run and
 * addListener and start belong before that end.
 */
package com.brivitra.bedside.utilities.animations;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class HeightAnimator
{
	private ValueAnimator animator;
	private View view;

	public HeightAnimator(View view, int toHeight, int duration)
	{
		this.view = view;

		animator = ValueAnimator.ofInt(view.getHeight(), toHeight);
		animator.setDuration(duration);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.addListener(new Animator.AnimatorListener()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{
			}

			@Override
			public void onAnimationEnd(Animator animation)
			{
				animator.removeAllListeners();
				animator.removeAllUpdateListeners();
				animator = null;
			}

			@Override
			public void onAnimationCancel(Animator animation)
			{
			}

			@Override
			public void onAnimationRepeat(Animator animation)
			{
			}
		});

		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				// The animator was built with ofInt, so the value is an Integer; going 100 to 300,
				// at half the duration the decelerate curve gives 0.75 and the height is 250.
				HeightAnimator.this.view.getLayoutParams().height = (Integer) animation.getAnimatedValue();
				// Writing the params field in place does not trigger layout by itself, so it is
				// requested explicitly.
				HeightAnimator.this.view.requestLayout();
			}
		});
	}

	public void addListener(Animator.AnimatorListener listener)
	{
		animator.addListener(listener);
	}

	public void start()
	{
		animator.start();
	}
}
