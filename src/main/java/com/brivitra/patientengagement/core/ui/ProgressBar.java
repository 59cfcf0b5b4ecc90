package com.brivitra.patientengagement.core.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Keep;
import androidx.core.content.res.ResourcesCompat;

import com.brivitra.patientengagement.core.R;

/**
 * Animating progressbar that animates based on the given completionPercentage
 * float value. The progress bar can also be assigned color.
 */
public class ProgressBar extends FrameLayout {
    /**
     * progressView and the filler share a LinearLayout, and their weights always sum to 1. The
     * progress weight is therefore the filled fraction.
     */
    private View progressView;
    private View backgroundView;
    private ViewWeightAnimationWrapper weightWrapper;
    private Animator runningAnimator;

    private int completionBarColor = Color.rgb(0, 128, 255);
    private int emptyBarColor = Color.rgb(196, 196, 196);
    private int backgroundBarColor = Color.rgb(0, 128, 255);

    private float completionPercentage;

    public ProgressBar(Context context) {
        this(context, null);
    }

    public ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The inflated layout must provide all three ids. The wrapper throws if the progress or
        // filler view is not in a LinearLayout.
        inflate(context, R.layout.wp_progress_bar_layout, this);

        progressView = findViewById(R.id.wp_progress_bar_progress_view);
        View fillerView = findViewById(R.id.wp_progress_bar_filler_view);
        weightWrapper = new ViewWeightAnimationWrapper(progressView, fillerView);

        backgroundView = findViewById(R.id.wp_progress_bar_background_view);
        backgroundView.setBackground(ResourcesCompat.getDrawable(
                context.getResources(), R.drawable.wp_progress_bar, null));
        progressView.setBackground(ResourcesCompat.getDrawable(
                context.getResources(), R.drawable.wp_progress_bar, null));

        // updateColors is not called here, so the drawables keep their resource color until a
        // setter or animateProgress runs.
        completionPercentage = 0;
    }

    /**
     * Update the progress bar and background view colors to their current assigned values.
     */
    private void updateColors() {
        // Both backgrounds come from wp_progress_bar, which must be a GradientDrawable or these
        // casts throw.
        GradientDrawable progressDrawable = (GradientDrawable) progressView.getBackground();
        GradientDrawable backgroundDrawable = (GradientDrawable) backgroundView.getBackground();
        progressDrawable.setColor(completionBarColor);
        // Exact zero selects emptyBarColor at alpha 128 of 255, about half opacity.
        if (completionPercentage == 0) {
            backgroundDrawable.setColor(emptyBarColor);
            backgroundDrawable.setAlpha(128);
        } else {
            backgroundDrawable.setColor(backgroundBarColor);
            backgroundDrawable.setAlpha(255);
        }
    }

    /**
     * Animate the completion progress bar's value to the currently held completionPercentage.
     */
    public void animateProgress() {
        if (runningAnimator != null) runningAnimator.cancel();
        AnimatorSet set = new AnimatorSet();
        // "weight" is found by reflection as setWeight, which is why setWeight is @Keep. Starting
        // from the current weight lets a new call continue from wherever an earlier animation left
        // the bar.
        ObjectAnimator animation = ObjectAnimator.ofFloat(weightWrapper, "weight",
                weightWrapper.getWeight(), completionPercentage);
        // Exact float compare. Values above 1 are clamped to exactly 1.0f, so a full bar takes the
        // 300 ms path.
        if (completionPercentage == 1.0f) {
            animation.setDuration(300);
            set.play(animation);
            runningAnimator = set;
            set.start();
            Log.e("AnimationStarted", String.valueOf(completionPercentage));
        } else {
            animation.setDuration(500);
            runningAnimator = animation;
            animation.start();
            Log.e("AnimationStarted", String.valueOf(completionPercentage));
        }

        // Colors change as soon as the animation starts, not when it ends. Going from 0 to 0.5,
        // the background leaves the empty color before the bar grows.
        updateColors();
    }

    /**
     * @param color The new RGB color for the background view.
     */
    public void setBackgroundBarColor(int color) {
        backgroundBarColor = color;
        updateColors();
    }

    /**
     * @param color The new RGB color for the completion view.
     */
    public void setCompletionBarColor(int color) {
        completionBarColor = color;
        updateColors();
    }

    /**
     * @param percent The new completion value between 0.0 and 1.0 inclusive. Percentages
     *                outside of this range should be clipped to the nearest of the two.
     */
    public void setCompletionPercentage(float percent) {
        // Clamps to [0, 1]. NaN and -0.2 become 0, 1.5 becomes 1, and 0.4 is kept. Every call
        // animates, even with an unchanged value.
        if (Double.isNaN(percent) || percent < 0) {
            this.completionPercentage = 0;
        } else {
            if (percent > 1) {
                this.completionPercentage = 1;
            } else {
                this.completionPercentage = percent;
            }
        }
        animateProgress();
    }

    /**
     * @param color The new RGB color for the background view when completion is zero.
     */
    public void setEmptyBarColor(int color) {
        emptyBarColor = color;
        updateColors();
    }

    /**
     * Wrapper that allows animation of the LinearLayout's weight attribute. Used for the
     * progress bar to animate its completion value.
     */
    private class ViewWeightAnimationWrapper {
        private View progressView;
        private View fillerView;

        /**
         * Default constructor for ViewWeightAnimationWrapper's given the view it should animate
         * and its associated filler view.
         *
         * @param progressView A view that has a LinearLayout parent. LayoutParams are accessed
         *                     as LinearLayout.LayoutParams from the progressView.
         * @param fillerView A view that has a LinearLayout parent that acts as the filler
         *                   for the progress view. This view should have the opposite weight
         *                   of the progressView.
         */
        public ViewWeightAnimationWrapper(View progressView, View fillerView) {
            // Checked once here, so ProgressBar construction fails at once if the layout stops
            // using a LinearLayout parent.
            if (!(progressView.getLayoutParams() instanceof LinearLayout.LayoutParams)
                    || !(fillerView.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
                throw new IllegalArgumentException("The view should have LinearLayout as a parent");
            }
            this.progressView = progressView;
            this.fillerView = fillerView;
        }

        /**
         * @return The weight of the internally wrapped progressView
         */
        public float getWeight() {
            return ((LinearLayout.LayoutParams) progressView.getLayoutParams()).weight;
        }

        /**
         * Sets the weight of the internal progressView and fillerView. Changing the weight
         * of the progressView will inversely affect the weight of the fillerView to keep it
         * as the inverse of progressView's weight value. The total weight between the two views
         * should be one. Marked as @Keep so it is not removed by ProGuard
         * in release builds.
         *
         * @param weight The new weight of the progress view.
         */
        @Keep
        public void setWeight(float weight) {
            LinearLayout.LayoutParams progressViewLayoutParams =
                    (LinearLayout.LayoutParams) progressView.getLayoutParams();
            LinearLayout.LayoutParams fillerViewLayoutParams =
                    (LinearLayout.LayoutParams) fillerView.getLayoutParams();

            // Skips relayout when the weight is unchanged.
            if (progressViewLayoutParams.weight == weight) return;

            progressViewLayoutParams.weight = weight;
            // For example, weight 0.3 gives the filler 0.7.
            fillerViewLayoutParams.weight = 1.0f - weight;

            // Request the parent view to refresh its layout as a result of the weight property
            progressView.getParent().requestLayout();
        }
    }
}
