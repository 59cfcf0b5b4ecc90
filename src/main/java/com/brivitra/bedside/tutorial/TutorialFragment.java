/*
 * Renders one tutorial as a text card that is walked step by step, graying out the screen except
 * the current step's target view. The controller creates it through newInstance. onStart keeps
 * only the displayable steps in tutorialModel, and the first layout pass measures this layout's
 * screen origin and starts at step zero. Next, back, more help and horizontal flings move
 * currentStepIndex, and each move goes through showStep, which rebinds the card, finds the target
 * view and redraws the gray-out. Closing hands the id back to the controller, which removes the
 * fragment.
 */
package com.brivitra.bedside.tutorial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.brivitra.bedside.BedsideActivity;
import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.binding.ViewBinder;
import com.brivitra.bedside.binding.views.BindableDottedProgressBar;
import com.brivitra.bedside.binding.views.BindableImageView;
import com.brivitra.bedside.binding.views.BindableRelativeLayout;
import com.brivitra.bedside.interfaces.types.AccessibilityHelper;
import com.brivitra.bedside.uimodels.tutorial.TutorialStepUIModel;
import com.brivitra.bedside.uimodels.tutorial.TutorialUIModel;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.ViewUtils;
import com.brivitra.bedside.utilities.animations.AnimationUtils;
import com.brivitra.bedside.widgets.RelativeGestureLayout;
import com.brivitra.patientengagement.core.utilities.AccessibilityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Single instance of a tutorial. Shows spotlight to display a "grayed-out" view outside the tutorial's bounds
 */

public class TutorialFragment extends Fragment implements AccessibilityHelper {

    /**
     * Stays zero until newInstance sets it. Later code compares it against resource ids to choose
     * per-tutorial behavior.
     */
    private int tutorialId = 0;
    private TutorialController controller;
    private BindableImageView displayIconView;
    private BindableDottedProgressBar progressBar;
    private RelativeGestureLayout gestureLayout;
    private TutorialStepUIModel currentStep;
    private Button moreHelpButton, finishButton;
    private Button nextButton;
    private Button backButton;
    private BindableRelativeLayout nextTouchTarget;
    private BindableRelativeLayout backTouchTarget;
    /**
     * Indexes the filtered steps in tutorialModel, not the controller's unfiltered list.
     */
    private int currentStepIndex;
    private View underlyingView;
    private View highlightedView;
    private TextView tutorialTextView;
    private TutorialUIModel tutorialModel;

    private int screenOffsetX, screenOffsetY;   // The x and y-axis values for how much the top-left corner of the main content area has moved in this fragment.
    private int viewOffsetX, viewOffsetY;       // The left-most and top-most x,y coordinates for the view that should be considered "0,0"
    private CardView tutorialCard;
    /**
     * When true, the card opens with the finish button. With more than one step it also offers
     * more help in place of the progress dots, and forward flings are ignored until more help
     * clears it.
     */
    private boolean helpOnly;
    /**
     * Target bounds in this layout's coordinates. They are rewritten only when a target view is
     * found, so a step without one keeps the previous values, which the full-screen gray-out then
     * ignores.
     */
    private int highlightLeft, highlightTop, highlightRight, highlightBottom;


    /**
     * A step is displayable when its text is not blank. If it is marked as having a target view, that
     * view must also exist in the activity.
     */
    public static boolean isStepDisplayable(TutorialStepUIModel currentStep, View underlyingView, Activity activity) {
        // A null step is never displayable.
        if (currentStep == null) {
            return false;
        }
        // The target is looked up across the whole activity's view hierarchy.
        View stepView = activity.findViewById(currentStep.getTargetViewId());
        Rect bounds = new Rect();

        if (stepView != null && stepView.getVisibility() == View.VISIBLE) {
            stepView.getDrawingRect(bounds);
        }
        return !StringUtils.isBlank(currentStep.getTutorialText().toString())
                && !(stepView == null && currentStep.hasTargetView());
    }

    /**
     * Moves accessibility focus to the step text so a screen reader reads it. startTutorial
     * schedules this half a second after the first step is shown.
     */
    private void announceText() {
        if (tutorialTextView != null) {
            AccessibilityUtil.focusForAccessibility(tutorialTextView);
        }
    }

    private void bindStep() {
        // Reads from the filtered list built by generateSteps. The binding that follows uses this
        // fragment as its source, so currentStep must be set first.
        currentStep = getTutorialSteps().get(currentStepIndex);

        ViewBinder.bindView(gestureLayout, this, this, (BedsideActivity)requireActivity());

        // Adjust the card margins (if necessary - it's only in the multi-context tutorial where we align it left and not on the content)
        if (getTutorialId() == R.id.home_pane_multicontext_tutorial) {
            adjustCardMargin();
        }

        // The icon fade-in runs only when the step has a non-zero icon resource.
        if (hasDisplayIcon()) {
            displayIconView.startAnimation(AnimationUtils.createFadeAnimation(true));
        }

        updateHighlightTarget();
    }

    private void generateSteps() {
        TutorialUIModel orig = controller.getTutorialModel(getTutorialId());
        List<TutorialStepUIModel> steps = new ArrayList<>();

        int stepCount = orig.getTutorialSteps().size();
        // The loop's index and step variables shadow the fields of the same names, so the
        // fragment's current step and index are untouched while filtering.
        for (int currentStepIndex = 0; currentStepIndex < stepCount; currentStepIndex++) {
            try {
                TutorialStepUIModel currentStep = orig.getTutorialSteps().get(currentStepIndex);
                if(isStepDisplayable(currentStep, underlyingView, requireActivity())) {
                    steps.add(currentStep);
                }
            } catch (Resources.NotFoundException e) {
                // Make sure the id provided was valid, if not, ignore the step
                Log.e("generateTutorialUISteps", "Invalid id provided");
            }
        }
        // The skippable flag is copied from the original model. The steps are only those that
        // passed the filter, kept in their original order.
        tutorialModel = new TutorialUIModel(steps, orig.isSkippable());
    }

    /**
     * Stores the arguments in fields on the new instance. Nothing is placed in the fragment's
     * argument bundle.
     */
    public static TutorialFragment newInstance(int tutorialId, Activity activity, TutorialController controller, View underlyingView, boolean helpOnly) {
        TutorialFragment instance = new TutorialFragment();
        instance.setHelpOnly(helpOnly);
        instance.setTutorialId(tutorialId);
        instance.setController(controller);
        instance.setUnderlyingView(underlyingView);
        return instance;
    }

    /**
     * The highlight target is the view whose id equals the step's target view id. If it is
     * absent, highlightedView stays null and the full-screen gray-out is drawn.
     */
    private void updateHighlightTarget() {
        int targetViewId = currentStep.getTargetViewId();
        // Searches the whole activity for the target id, so the highlighted view need not be
        // inside the anchor view.
        highlightedView = requireActivity().findViewById(targetViewId);

        // We need to reset the bounds of the grey out rectangles based on the stepView
        computeHighlightBounds();
    }

    private void adjustCardMargin() {
        // The card sits 16dp from the left, except on step index 2 of this tutorial, where it
        // moves to 376dp. Only the left margin changes, and requestLayout applies it.
        int leftMargin = ViewUtils.dpToPx(16);
        if (currentStepIndex == 2) {
            leftMargin = ViewUtils.dpToPx(376);
        }
        View myView = requireActivity().findViewById(R.id.tutorialCard);
        if (myView != null) {
            ViewGroup.LayoutParams layoutParams = myView.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                if (marginLayoutParams != null) {
                    marginLayoutParams.setMargins(leftMargin, marginLayoutParams.topMargin, marginLayoutParams.rightMargin, marginLayoutParams.bottomMargin);
                    myView.requestLayout();
                }
            }
        }
    }
    private void computeHighlightBounds() {
        if (highlightedView != null) {
            Rect bounds = getViewBoundsInFragment(highlightedView);
            highlightLeft = bounds.left;
            highlightRight = bounds.right;
            highlightTop = bounds.top;
            highlightBottom = bounds.bottom;
        }
    }

    /**
     * Hides every gray-out piece first, so drawGrayOutRectangles only has to show what the new
     * step needs. The center piece stays hidden unless the next step shares this target.
     */
    private void hideGrayOut() {
        highlightedView = null;
        gestureLayout.findViewById(R.id.tutorial_gray_out_fullscreen).setVisibility(View.GONE);
        gestureLayout.findViewById(R.id.tutorial_grayout_rectangle_left).setVisibility(View.INVISIBLE);
        gestureLayout.findViewById(R.id.tutorial_grayout_rectangle_top).setVisibility(View.INVISIBLE);
        gestureLayout.findViewById(R.id.tutorial_grayout_rectangle_right).setVisibility(View.INVISIBLE);
        gestureLayout.findViewById(R.id.tutorial_grayout_rectangle_bottom).setVisibility(View.INVISIBLE);
        gestureLayout.findViewById(R.id.tutorial_grayout_rectangle_center).setVisibility(View.INVISIBLE);
    }

    private void showStep(boolean isForward) {
        hideGrayOut();

        // The progress dot follows the filtered step index.
        progressBar.setSelection(currentStepIndex);

        // Don't show the back arrow on the first steps (disabled and invisible)
        if (currentStepIndex == 0) {
            // At step 0 the back controls are hidden, which matches onBackClick doing nothing
            // there.
            backButton.setVisibility(View.INVISIBLE);
            backTouchTarget.setVisibility(View.INVISIBLE);
        }
        else {
            backButton.setVisibility(View.VISIBLE);
            backTouchTarget.setVisibility(View.VISIBLE);
        }

        // bindStep must run before drawing, because it sets currentStep, highlightedView and the
        // highlight bounds that the rectangles use.
        bindStep();

        // The tinted center is shown only when the next step highlights the same view.
        drawGrayOutRectangles(hasNextStepSharingTarget());

        // Announces the new step's text to accessibility services on every step change.
        tutorialTextView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }

    /**
     * Converts a screen rectangle into this layout's coordinates. For example, a view at screen
     * (200,300)-(500,400), with gestureLayout's origin at (0,100), becomes (200,200)-(500,300).
     */
    private Rect getViewBoundsInFragment(View target) {
        Rect bounds = ViewUtils.getViewScreenRect(target);
        bounds.offset(-viewOffsetX, -viewOffsetY);
        return bounds;
    }

    /**
     * Draws four grey-out rectangles around the currently selected view. A side whose
     * computed size is negative gets no rectangle. Without a selected view the whole
     * screen is grayed out.
     */
    private void drawGrayOutRectangles(boolean animateDueToStepChange) {
        RelativeLayout layout = (RelativeLayout) requireActivity().findViewById(R.id.tutorial_grayout_container);

        if (highlightedView == null) {
            gestureLayout.findViewById(R.id.tutorial_gray_out_fullscreen).setVisibility(View.VISIBLE);
        } else {
            gestureLayout.findViewById(R.id.tutorial_gray_out_fullscreen).setVisibility(View.GONE);

            // LEFT RECTANGLE
            if (highlightLeft >= 0) {
                RelativeLayout left = gestureLayout.findViewById(R.id.tutorial_grayout_rectangle_left);
                left.setLayoutParams(new RelativeLayout.LayoutParams(highlightLeft, gestureLayout.getHeight()));
                left.setX(0);
                left.setY(0);
                left.setVisibility(View.VISIBLE);
            }

            // RIGHT RECTANGLE
            int rightRectWidth = gestureLayout.getWidth() - highlightRight;
            // The right strip is full height and starts at the target's right edge, 1000 - 500 =
            // 500 wide in the example. A target reaching past the right edge makes this negative,
            // and the strip stays hidden.
            if (rightRectWidth >= 0) {
                RelativeLayout right = gestureLayout.findViewById(R.id.tutorial_grayout_rectangle_right);
                right.setLayoutParams(new RelativeLayout.LayoutParams(rightRectWidth, gestureLayout.getHeight()));
                right.setX(highlightRight);
                right.setY(0);
                right.setVisibility(View.VISIBLE);
            }

            // TOP RECTANGLE
            if (highlightTop >= 0) {
                // The top strip only spans the target's width between the side strips. In the
                // example it is 300 wide and 200 tall at x 200, y 0.
                RelativeLayout top = gestureLayout.findViewById(R.id.tutorial_grayout_rectangle_top);
                top.setLayoutParams(new RelativeLayout.LayoutParams(highlightedView.getWidth(), highlightTop));
                top.setX(highlightLeft);
                top.setY(0);
                top.setVisibility(View.VISIBLE);
            }

            // BOTTOM RECTANGLE
            int bottomRectHeight = gestureLayout.getHeight() - highlightBottom;
            // The bottom strip runs from the target's bottom edge to the layout's bottom, 800 -
            // 300 = 500 tall at y 300 in the example.
            if (bottomRectHeight >= 0) {
                RelativeLayout bottom = gestureLayout.findViewById(R.id.tutorial_grayout_rectangle_bottom);
                bottom.setLayoutParams(new RelativeLayout.LayoutParams(highlightedView.getWidth(), bottomRectHeight));
                bottom.setX(highlightLeft);
                bottom.setY(highlightBottom);
                bottom.setVisibility(View.VISIBLE);
            }

            // Center - this rectangle can optionally be set semi-transparent. It's always sized to match stepView
            RelativeLayout center = gestureLayout.findViewById(R.id.tutorial_grayout_rectangle_center);
            // The center matches the target rectangle exactly, 300 by 100 in the example. It is
            // positioned even when it stays hidden.
            center.setLayoutParams(new RelativeLayout.LayoutParams(highlightRight - highlightLeft, highlightBottom - highlightTop));

            // The center is made visible with a light tint only when the next step shares the
            // target. Otherwise it stays hidden from hideGrayOut.
            if (animateDueToStepChange) {
                center.setAlpha((float) 0.15);
                center.setVisibility(View.VISIBLE);
            }
            center.setX(highlightLeft);
            center.setY(highlightTop);
        }
    }

    /**
     * True only when a following step exists and targets the same view id. For example, with
     * targets A, A, B, index 0 gives true. Index 1 gives false because B differs, and index 2
     * gives false because no step follows.
     */
    private boolean hasNextStepSharingTarget() {
        boolean result = true;

        if (tutorialModel.getTutorialSteps().size() > currentStepIndex + 1) {
            TutorialStepUIModel nextStep = tutorialModel.getTutorialSteps().get(currentStepIndex + 1);

            if (currentStep == null || nextStep == null || currentStep.getTargetViewId() != nextStep.getTargetViewId()) {
                result = false;
            }
        }
        else {
            result = false;
        }

        return result;
    }

    /**
     * Runs from the one-shot layout listener. It reads tutorialModel, which generateSteps builds
     * in onStart.
     */
    public void startTutorial() {
        currentStepIndex = 0;

        //bind the content
        ViewBinder.bindView(gestureLayout, this, this, (BedsideActivity)requireActivity());

        // Handle the single step ("Finished") case here
        if (currentStepIndex == tutorialModel.getTutorialSteps().size() - 1 || helpOnly) {
            nextButton.setVisibility(View.INVISIBLE);
            nextTouchTarget.setVisibility(View.INVISIBLE);
            finishButton.setVisibility(View.VISIBLE);
        }
        // A help-only tutorial with further steps offers more help in place of the progress dots.
        if (tutorialModel.getTutorialSteps().size() > 1 && helpOnly) {
            moreHelpButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }
        if (tutorialModel.getTutorialSteps().size() == 1) {
            progressBar.setVisibility(View.INVISIBLE);
        }

        showStep(true);

        // The spoken announcement is scheduled only when the text view is visible at start, and it
        // waits 500 ms.
        if (null != tutorialTextView && tutorialTextView.getVisibility() == View.VISIBLE) {
            tutorialTextView.postDelayed(() -> announceText(), 500);
        }
    }

    public void setHelpOnly(boolean helpOnly) {
        this.helpOnly = helpOnly;
    }

    private class TutorialFragmentGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A fling counts only when the horizontal speed is at least the vertical speed and at
            // least dpToPx(750). For example, if that threshold is 1500, vx -2000 with vy 300
            // passes.
            boolean isBigEnoughFling = Math.abs(velocityX) < Math.abs(velocityY)
                    || Math.abs(velocityX) < ViewUtils.dpToPx(750) ? false : true;
            // A leftward fling (negative x) advances, but not from the last step or in help-only
            // mode. Returning false leaves the event unconsumed.
            if (velocityX < 0 && isBigEnoughFling) {
                if(currentStepIndex < tutorialModel.getTutorialSteps().size() - 1 && !helpOnly) {
                    onNextClick(null);
                    return true;
                } else {
                    return false;
                }
            } else if (velocityX > 0 && isBigEnoughFling) {
                // We will always allow the user to go left through the steps of the Tutorial
                onBackClick(null);
                // Reported as handled even at step 0, where onBackClick returns without changing
                // anything.
                return true;
            }
            return false;
        }
    }

    public void setController(TutorialController controller) {
        this.controller = controller;
    }

    public void setTutorialId(int tutorialId) {
        this.tutorialId = tutorialId;
    }

    /**
     * Zero means no icon. hasDisplayIcon and the fade in bindStep rely on that.
     */
    @KeepForBindingOrReflection
    public int getDisplayIcon() {
        if (currentStep != null) {
            return currentStep.getDisplayIcon();
        } else {
            return 0;
        }
    }

    @KeepForBindingOrReflection
    public List<TutorialStepUIModel> getTutorialSteps() {
        return tutorialModel.getTutorialSteps();
    }

    /**
     * Null before the first step is bound.
     */
    @KeepForBindingOrReflection
    public SpannableString getTutorialText() {
        if (currentStep != null) {
            return currentStep.getTutorialText();
        }
        else return null;
    }

    @KeepForBindingOrReflection
    public boolean hasDisplayIcon() {
        return currentStep != null && getDisplayIcon() != 0;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // getView is non-null here because onCreateView returns the inflated layout.
        gestureLayout = (RelativeGestureLayout)getView().findViewById(R.id.tutorial);
        progressBar = (BindableDottedProgressBar)gestureLayout.findViewById(R.id.tutorial_progress);


        // Get references to the main elements in the tutorial card.
        nextButton = (Button)gestureLayout.findViewById(R.id.tutorialNextButton);
        nextTouchTarget = (BindableRelativeLayout)gestureLayout.findViewById(R.id.tutorialNextTouchTarget);
        backButton = (Button)gestureLayout.findViewById(R.id.tutorialBackButton);
        backTouchTarget = (BindableRelativeLayout)gestureLayout.findViewById(R.id.tutorialBackTouchTarget);
        moreHelpButton = (Button)gestureLayout.findViewById(R.id.tutorialMoreHelpButton);
        finishButton = (Button)gestureLayout.findViewById(R.id.tutorialFinishButton);
        tutorialCard = (CardView)gestureLayout.findViewById(R.id.tutorialCard);
        displayIconView = (BindableImageView)gestureLayout.findViewById(R.id.tutorialDisplayIcon);
        tutorialTextView = (TextView)gestureLayout.findViewById(R.id.tutorialText);

        // Screen offsets can only be read once the layout is placed, so they are measured, and the
        // tutorial started, on the first global layout. The listener removes itself first, so
        // later layouts never restart the tutorial.
        gestureLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                if (gestureLayout != null) {
                    gestureLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    int[] mainContent = new int[2];
                    View contentID = requireActivity().findViewById(android.R.id.content);
                    contentID.getLocationOnScreen(mainContent);

                    screenOffsetX = mainContent[0];
                    TypedValue actionBarSize = new TypedValue();
                    // screenOffsetY is the content area's top plus the theme's action bar height.
                    // The height is 0 when the attribute does not resolve.
                    int actionBarHeight = 0;
                    if (requireActivity().getTheme().resolveAttribute(R.attr.actionBarSize, actionBarSize, true)) {
                        actionBarHeight = TypedValue.complexToDimensionPixelSize(actionBarSize.data, getResources().getDisplayMetrics());
                    }
                    screenOffsetY = mainContent[1] + actionBarHeight;
                    // The gray-out rectangles are placed inside this layout, so its own screen
                    // position is the fragment's 0,0.
                    int[] origin = new int[2];
                    gestureLayout.getLocationOnScreen(origin);
                    viewOffsetX = origin[0];
                    viewOffsetY = origin[1];

                    startTutorial();
                }
            }
        });

        // Flings on the overlay drive the same next and back handlers as the buttons.
        gestureLayout.setOnGestureListener(new TutorialFragmentGestureListener());


        super.onActivityCreated(savedInstanceState);
    }

    @KeepForBindingOrReflection
    public void onBackClick(View v) {
        // Nothing happens at step 0. Leaving the last step brings back next and hides finish,
        // since the new index is no longer the last.
        if (currentStepIndex == 0) return;
        else if (currentStepIndex == tutorialModel.getTutorialSteps().size() - 1) {
            nextButton.setVisibility(View.VISIBLE);
            nextTouchTarget.setVisibility(View.VISIBLE);
            finishButton.setVisibility(View.INVISIBLE);
        }
        currentStepIndex--;

        showStep(false);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tutorial_fragment, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        refreshAccessibility(requireActivity());
    }

    @KeepForBindingOrReflection
    public void onExitClick(View v) {
        // Passing true makes the controller record this tutorial as finished and save the settings
        // before removing the fragment.
        closeTutorial(true);
    }

    @KeepForBindingOrReflection
    public void onMoreHelpClick(View v) {
        // Leaves help-only mode by showing the progress dots again. It then moves to step index 1
        // through onNextClick, which also sets the next and finish buttons.
        moreHelpButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        helpOnly = false;
        onNextClick(v);
    }

    @KeepForBindingOrReflection
    public void onNextClick(View v) {
        // Callers keep the index in range: the next controls are hidden on the last step, and the
        // fling handler checks the bound first.
        currentStepIndex++;
        // Arriving at the last step swaps next for finish. Any earlier step shows next and hides
        // finish.
        if (currentStepIndex == tutorialModel.getTutorialSteps().size() - 1) {
            nextButton.setVisibility(View.INVISIBLE);
            nextTouchTarget.setVisibility(View.INVISIBLE);
            finishButton.setVisibility(View.VISIBLE);
        } else {
            nextButton.setVisibility(View.VISIBLE);
            nextTouchTarget.setVisibility(View.VISIBLE);
            finishButton.setVisibility(View.INVISIBLE);
        }

        showStep(true);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Generate the specific steps to use
        generateSteps();

        Animation animation = AnimationUtils.createFadeAnimation(true);
        // The whole overlay fades in each time the fragment starts.
        gestureLayout.setAnimation(animation);
        // The close button is looked up in the activity. Welcome tutorials hide it, so it is not
        // offered for them.
        View v = requireActivity().findViewById(R.id.tutorialCloseButton);
        if (v != null) {
            if (getTutorialId() == R.layout.education_detail_book) {
                v.setVisibility(View.VISIBLE);
            }
            if (getTutorialId() == R.id.welcome_tutorial || getTutorialId() == R.id.welcome_tutorial_tv) {
                v.setVisibility(View.GONE);
            }
            ViewUtils.setAccessibilityButtonRole(v);
        }

        // Set focus on top fragment
        focusTopFragment(requireActivity());
    }

    public void setUnderlyingView(View underlyingView) {
        this.underlyingView = underlyingView;
    }


    public void closeTutorial(boolean permanentlyDismiss) {
        if (controller != null) {
            // The flag is passed on as the manual-dismissal flag. The controller acts only when
            // this is its active tutorial, the fragment is not being removed and the activity is
            // not finishing.
            controller.dismissTutorial(getTutorialId(), permanentlyDismiss);
        }
    }

    /**
     * Gets the ID of the tutorial that this fragment is currently rendering.
     */
    public int getTutorialId() {
        return tutorialId;
    }
}
