/*
 * Builds ready-to-start view animations on demand: a vertical drop-in with bounce, alpha fades as
 * either legacy view Animations or a property Animator, and a combined slide-plus-fade that moves
 * a view one full parent width sideways. Each factory returns a fresh, unstarted object with its
 * own fixed duration, so callers attach and start it themselves.
 */
package com.brivitra.bedside.utilities.animations;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * Common animation utilities
 */
public class AnimationUtils
{
	public static Animation createBounceInAnimation()
	{
		// Starts one full view height above its resting place (-1.0 relative to self on Y) and
		// ends at zero offset with X unchanged; a 200 px tall view drops from -200 to 0 over 1.5
		// seconds.
		TranslateAnimation bounceInAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		bounceInAnimation.setDuration(1500);
		BounceInterpolator bounceInterpolator = new BounceInterpolator();
		bounceInAnimation.setInterpolator(bounceInterpolator);
		return bounceInAnimation;
	}

	public static Animation createFadeAnimation(boolean fadeIn)
	{
		AlphaAnimation fadeAnim;
		if (fadeIn) {
			fadeAnim = new AlphaAnimation(0, 1);
		}
		else
		{
			fadeAnim = new AlphaAnimation(1, 0);
		}
		fadeAnim.setDuration(400);

		return fadeAnim;
	}

	public static Animator createOpacityAnimator(View view, boolean fadeIn)
	{
		// Only the end value is given, so the animator starts from whatever alpha the view has
		// when started; fading in a half-visible view runs from 0.5 to 1.
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", fadeIn ? 1f : 0f);
		animator.setDuration(400);

		return animator;
	}

	public static Animation createSlideFadeAnimation(boolean show, boolean leftToRight)
	{
		// Passing true makes both children share the set's interpolator, and the 400 ms duration
		// set here is pushed down to every child.
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.setDuration(400);

		if (show) {

			// Showing slides in from one parent width to the left (-1) when leftToRight, otherwise
			// from one width to the right (+1), always ending at the view's own position.
			animationSet.addAnimation(leftToRight ? new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1, Animation.RELATIVE_TO_PARENT, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0)
					: new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0));

			animationSet.addAnimation(new AlphaAnimation(0, 1));
		}
		else
		{
			// Hiding starts at the view's position and moves one parent width left (-1) when
			// leftToRight, otherwise right, while fading out.
			animationSet.addAnimation(leftToRight ? new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, -1, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0)
					: new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0));

			animationSet.addAnimation(new AlphaAnimation(1, 0));
		}

		return animationSet;
	}
}
