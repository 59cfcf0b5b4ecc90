/*
 * Shows a tutorial as a full-screen, transparent, undimmed dialog that pages through a filtered
 * list of steps, each with text, an optional icon and an optional highlighted view from the host
 * activity. onCreate reads the model and forced flag from the fragment arguments, and onStart
 * builds the list of displayable steps once and starts at step zero. Next, more help, back and
 * horizontal flings move currentStepIndex, and each move runs showCurrentStep. showCurrentStep
 * loads the step, measures the highlighted view's screen bounds and moves four guidelines to them,
 * or shows a full-screen gray view when no view is found. Finish and close dismiss the dialog and
 * report to PETutorialController, which is also given the tutorial id as the current tag on start
 * and told to clear it on stop.
 */
package com.brivitra.patientengagement.core.ui.tutorials;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.DialogFragment;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.AccessibilityUtil;
import com.brivitra.patientengagement.core.utilities.UiUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A Dialog Fragment that provides display functionality to the {@link PETutorialController}
 */
public class PETutorialFragment extends DialogFragment {
    private ImageView nextButton;
    private ImageView displayIconView;
    /**
     * Full model from the arguments; it keeps the id and patient context, which
     * displayedTutorialModel lacks.
     */
    private PETutorialUIModel tutorialModel;
    /**
     * Steps that passed the displayability check, in their original order; it stays null until the
     * first onStart and is reused on later starts.
     */
    private PETutorialUIModel displayedTutorialModel;
    private PETutorialStepUIModel currentStepModel;
    private Guideline leftGuideline;
    private Guideline rightGuideline;
    private Guideline topGuideline;
    private Guideline bottomGuideline;
    private ImageView backButton;
    /**
     * Index into displayedTutorialModel's steps, not the full model.
     */
    private int currentStepIndex;
    private Button finishButton;
    private Button moreHelpButton;
    private PETutorialProgressBar progressBar;
    private TextView tutorialTextView;
    private View highlightedView;
    /**
     * When false, Finish is offered from the first step and more help pages through the rest.
     */
    private boolean isForced;
    private View grayoutFullscreenView;

    /**
     * Bounds of the highlighted view, relative to the visible display frame's top; they keep old
     * values when no view is found.
     */
    private int highlightLeft;
    private int highlightRight;
    private int highlightTop;
    private int highlightBottom;

    /**
     * Bundle argument keys written by newInstance and read back in onCreate.
     */
    private static final String _BASE_CLASS_NAME = ".ui.tutorials.PETutorialFragment";
    private static final String _KEY_TUTORIAL_MODEL = _BASE_CLASS_NAME + "._tutorialModel";
    private static final String _KEY_IS_FORCED = _BASE_CLASS_NAME + "._isForced";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getArguments() != null) {
            tutorialModel = getArguments().getParcelable(_KEY_TUTORIAL_MODEL);
            isForced = getArguments().getBoolean(_KEY_IS_FORCED, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before the view is inflated, because the window feature can't be requested once
        // content is set.
        getDialog().requestWindowFeature(STYLE_NO_TITLE);

        return inflater.inflate(R.layout.wp_tutorial_fragment, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        if(getView() != null) {
            getView().setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.wp_appear));
        }

        Dialog dialog = getDialog();

        if(dialog != null) {
            if(dialog.getWindow() != null) {
                dialog.getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().getAttributes().dimAmount = 0.0f;
                dialog.getWindow().setLayout(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );
            }
        }

        // Back press or an outside touch dismisses without calling closeTutorial, so the
        // controller is only told through onStop's clearTag.
        setCancelable(true);
        PETutorialController.setCurrentTag(tutorialModel.getTutorialId());

        // Steps must be filtered before the size check; a tutorial whose steps are all filtered
        // out is dismissed without being shown. Steps are built once; a later start keeps the
        // current step.
        if (displayedTutorialModel != null) {
            return;
        }
        // Filtering before the size check below lets a tutorial with no displayable steps close
        // without showing anything.
        generateTutorialUISteps();

        if(displayedTutorialModel.getTutorialSteps().size() < 1) {
            dialog.dismiss();
            return;
        }

        startTutorial();
    }

    @Override
    public void onStop() {
        PETutorialController.clearTag(tutorialModel.getTutorialId());

        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // View lookups must finish before onStart, because startTutorial and the step methods use
        // these fields.
        progressBar  = (PETutorialProgressBar)  view.findViewById(R.id.tutorial_progress);
        nextButton = view.findViewById(R.id.tutorialNextButton);
        backButton = view.findViewById(R.id.tutorialBackButton);
        finishButton = view.findViewById(R.id.tutorialFinishButton);
        displayIconView = view.findViewById(R.id.tutorialDisplayIcon);
        tutorialTextView = view.findViewById(R.id.tutorialText);
        leftGuideline = (Guideline) view.findViewById(R.id.tutorial_grayout_rectangle_left_guideline);
        topGuideline = (Guideline) view.findViewById(R.id.tutorial_grayout_rectangle_top_guideline);
        rightGuideline = (Guideline) view.findViewById(R.id.tutorial_grayout_rectangle_right_guideline);
        bottomGuideline = (Guideline) view.findViewById(R.id.tutorial_grayout_rectangle_bottom_guideline);
        grayoutFullscreenView = view.findViewById(R.id.tutorial_grayout_fullscreen);
        moreHelpButton = view.findViewById(R.id.tutorialMoreHelpButton);

        ImageView closeButton = view.findViewById(R.id.tutorialCloseButton);

        View.OnClickListener goToNextStepListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToNextStep();
            }
        };
        // More help shares the next-step action, so from step 0 it opens step 1 and then hides
        // itself.
        nextButton.setOnClickListener(goToNextStepListener);
        moreHelpButton.setOnClickListener(goToNextStepListener);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPreviousStep();
            }
        });

        View.OnClickListener finishTutorialListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishTutorial();
            }
        };
        // Close and Finish take the same path, so the controller can't tell them apart.
        closeButton.setOnClickListener(finishTutorialListener);
        finishButton.setOnClickListener(finishTutorialListener);

        IPETheme currentTheme = ContextProvider.getCurrentTheme();

        // With no theme the layout's own colors stay.
        if(currentTheme != null) {
            int themeColor = currentTheme.resolveColor(
                    getContext(),
                    IPETheme.BrandedColor.TINT_COLOR
            );

            backButton.setColorFilter(themeColor);
            nextButton.setColorFilter(themeColor);
            finishButton.setBackgroundColor(themeColor);
        }

        final GestureDetector gestureDetector =
                new GestureDetector(
                        getContext(),
                        new TutorialFragmentGestureListener()
                );

        // The root view has no click listener, so the gesture detector decides whether each touch
        // is used.
        view.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                return gestureDetector.onTouchEvent(motionEvent);
            }
        });
    }

    /**
     * Builder for {@link PETutorialFragment}s
     * @param tutorialModel The UI model that defines the tutorial steps
     * @param forceDisplay If True, the finish button is only shown once the last step is reached
     * @return PETutorialFragment with given configurations
     */
    public static PETutorialFragment newInstance(
            PETutorialUIModel tutorialModel,
            boolean forceDisplay
    ) {
        PETutorialFragment fragment = new PETutorialFragment();

        Bundle arguments = new Bundle();
        // Putting the model in arguments, not fields, lets the framework hand it back when the
        // fragment is recreated.
        arguments.putParcelable(_KEY_TUTORIAL_MODEL, tutorialModel);
        arguments.putBoolean(_KEY_IS_FORCED, forceDisplay);
        fragment.setArguments(arguments);

        return fragment;
    }

    private void generateTutorialUISteps() {
        List<PETutorialStepUIModel> tutorialSteps = new ArrayList<>();
        int tutorialStepsSize = tutorialModel.getTutorialSteps().size();

        // Each step is checked against the host activity and patient context; a step whose
        // resource name doesn't resolve is logged and left out instead of failing the whole list.
        for (int stepIndex = 0; stepIndex < tutorialStepsSize; stepIndex++) {
            try {
                PETutorialStepUIModel step = tutorialModel.getTutorialSteps().get(stepIndex);

                if (PETutorialController.isStepDisplayable(
                        step,
                        (AppCompatActivity) getActivity(),
                        tutorialModel.getPatientContext())
                ) {
                    tutorialSteps.add(step);
                }
            } catch (Resources.NotFoundException ex) {
                Log.e("generateTutorialUISteps", "Invalid id provided");
            }
        }

        // The new model holds only the steps, so getStepText reads the patient context from
        // tutorialModel.
        displayedTutorialModel = new PETutorialUIModel(tutorialSteps);
    }

    private void goToPreviousStep() {
        // Going back from step 0 does nothing, so a right fling on the first step is used up
        // without effect.
        if (currentStepIndex == 0) {
            return;
        }

        // Leaving the last step brings Next back and hides Finish.
        if (currentStepIndex == displayedTutorialModel.getTutorialSteps().size() - 1) {
            nextButton.setVisibility(View.VISIBLE);
            finishButton.setVisibility(View.INVISIBLE);
        }

        currentStepIndex--;
        showCurrentStep();
    }

    private void goToNextStep() {
        // No upper bound check: callers rely on Next being hidden on the last step, and on the
        // fling handler's own index check.
        currentStepIndex++;
        moreHelpButton.setVisibility(View.GONE);
        // The progress bar that startTutorial hid in non-forced mode shows once the user pages on.
        if (displayedTutorialModel.getTutorialSteps().size() > 1) {
            progressBar.setVisibility(View.VISIBLE);
        }

        if (currentStepIndex == displayedTutorialModel.getTutorialSteps().size() - 1) {
            nextButton.setVisibility(View.INVISIBLE);
            finishButton.setVisibility(View.VISIBLE);
        } else {
            nextButton.setVisibility(View.VISIBLE);
            finishButton.setVisibility(View.INVISIBLE);
        }

        showCurrentStep();
    }

    private void startTutorial() {
        currentStepIndex = 0;
        // setSize resets the bar's selection to -1, so the later setSelection(0) is not skipped as
        // a repeat.
        progressBar.setSize(displayedTutorialModel.getTutorialSteps().size());

        updateTextAndIcon();

        // Example, not forced with three steps: step 0 shows Finish and More help with the
        // progress bar hidden; More help goes to index 1, where Next shows and Finish hides; Next
        // goes to index 2, the last, where Finish returns.
        if (currentStepIndex == displayedTutorialModel.getTutorialSteps().size() - 1 || !isForced) {
            nextButton.setVisibility(View.INVISIBLE);
            finishButton.setVisibility(View.VISIBLE);
        }
        if ((displayedTutorialModel.getTutorialSteps().size() > 1) && !isForced) {
            moreHelpButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }
        // A single step needs no progress dots, whether forced or not.
        if (displayedTutorialModel.getTutorialSteps().size() == 1) {
            progressBar.setVisibility(View.INVISIBLE);
        }

        showCurrentStep();

        if (tutorialTextView != null && tutorialTextView.getVisibility() == View.VISIBLE) {
            // Delayed by 500 ms so the focus request comes after the dialog's appear animation and
            // layout, not at once.
            tutorialTextView.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            announceText();
                        }
                    },
                    500
            );
        }
    }

    private void finishTutorial() {
        closeTutorial();
    }

    private void closeTutorial() {
        dismiss();
        // Called after dismiss, so the controller is told once the dialog is closing.
        PETutorialController.dismissTutorial(tutorialModel, true);
    }

    private void updateHighlightedView() {
        // The id is looked up by resource name; a blank or unknown name gives 0.
        int viewID = currentStepModel.getViewId(getContext());

        if (getActivity() != null) {
            // Searches the host activity's views, not the dialog's, because the highlight points
            // at the screen under the tutorial.
            highlightedView = getActivity().findViewById(viewID);
        } else {
            highlightedView = null;
        }

        captureHighlightBounds();
    }

    private void showCurrentStep() {
        // Clears the old highlight first, so a step whose view can't be found falls back to the
        // full gray view in updateGuidelines.
        hideHighlight();
        progressBar.setSelection(currentStepIndex);

        if (currentStepIndex == 0) {
            backButton.setVisibility(View.INVISIBLE);
        } else {
            backButton.setVisibility(View.VISIBLE);
        }

        // loadCurrentStep must run before updateGuidelines, since it sets highlightedView and the
        // bounds that updateGuidelines reads.
        loadCurrentStep();
        updateGuidelines();
        // Moves accessibility focus to the new step's text on every step change.
        tutorialTextView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }

    private void captureHighlightBounds() {
        if(highlightedView != null) {
            Rect bounds = getScreenBounds(highlightedView);
            highlightLeft = bounds.left;
            highlightRight = bounds.right;
            highlightTop = bounds.top;
            highlightBottom = bounds.bottom;
        }
    }

    private static Rect getScreenBounds(View view) {
        // Shift the top by the visible display frame so the status bar is excluded
        int[] viewPos = new int[2];
        view.getLocationOnScreen(viewPos);

        Rect visibleViewportRect = new Rect();
        view.getWindowVisibleDisplayFrame(visibleViewportRect);
        // Example: a 200 by 100 view at screen (40, 300) with a frame top of 60 gives Rect(40,
        // 240, 240, 340).
        viewPos[1] = viewPos[1] - visibleViewportRect.top;

        return new Rect(
                    viewPos[0],
                    viewPos[1],
                    viewPos[0] + view.getWidth(),
                    viewPos[1] + view.getHeight()
            );
    }

    private void hideHighlight() {
        highlightedView = null;
        grayoutFullscreenView.setVisibility(View.GONE);
    }

    private int getDisplayIcon() {
        if (currentStepModel != null) {
            return currentStepModel.getIconResId(getContext());
        }
        // 0 means no icon, the same value getIdentifier returns for an unknown name.
        return 0;
    }

    private boolean hasDisplayIcon() {
        return currentStepModel != null && getDisplayIcon() != 0;
    }

    private void updateTextAndIcon() {
        tutorialTextView.setText(getStepText());

        if (hasDisplayIcon()) {
            displayIconView.setVisibility(View.VISIBLE);
            displayIconView.setImageResource(getDisplayIcon());
        } else {
            displayIconView.setVisibility(View.GONE);
        }
    }

    private CharSequence getStepText() {
        if (currentStepModel != null) {
            return currentStepModel
                    .getDescription(getContext(), tutorialModel.getPatientContext());
        }

        return null;
    }

    private void updateGuidelines() {
        if(highlightedView == null) {
            grayoutFullscreenView.setVisibility(View.VISIBLE);
            leftGuideline.setGuidelineBegin(0);
            // These sizes are 0 until the view has been laid out.
            rightGuideline.setGuidelineBegin(grayoutFullscreenView.getWidth());
            topGuideline.setGuidelineBegin(0);
            bottomGuideline.setGuidelineBegin(grayoutFullscreenView.getHeight());
        }
        else
        {
            grayoutFullscreenView.setVisibility(View.GONE);

            // A negative bound, such as a view partly scrolled above the frame, leaves that
            // guideline where it was.
            if(highlightLeft >= 0) {
                leftGuideline.setGuidelineBegin(highlightLeft);
            }
            if(highlightRight >= 0) {
                rightGuideline.setGuidelineBegin(highlightRight);
            }
            if(highlightTop >= 0) {
                topGuideline.setGuidelineBegin(highlightTop);
            }
            if(highlightBottom >= 0) {
                bottomGuideline.setGuidelineBegin(highlightBottom);
            }
        }
    }

    private void loadCurrentStep() {
        List<PETutorialStepUIModel> stepList = displayedTutorialModel.getTutorialSteps();
        // Guards against an empty list, because onStart stops before showing it.
        if (stepList.size() < 1) {
            return;
        }

        currentStepModel = stepList.get(currentStepIndex);

        updateTextAndIcon();

        // The icon replays its appear animation on every step change.
        if (hasDisplayIcon()) {
            Animation animation =
                    AnimationUtils.loadAnimation(getContext(), R.anim.wp_appear);
            displayIconView.startAnimation(animation);
        }

        updateHighlightedView();
    }

    private void announceText() {
        if(tutorialTextView != null) {
            AccessibilityUtil.focusForAccessibility(tutorialTextView);
        }
    }

    private class TutorialFragmentGestureListener
            extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            // Returning true on down lets the detector go on to see the later events that make up
            // a fling.
            return true;
        }

        @Override
        public boolean onFling(
                MotionEvent motionEvent1,
                MotionEvent motionEvent2,
                float velocityX,
                float velocityY
        ) {
            // Mostly vertical swipes are ignored and left for other handling.
            if (Math.abs(velocityX) < Math.abs(velocityY)) {
                return false;
            }

            // The 750 dp per second threshold is converted to pixels, so the same physical swipe
            // speed is needed on any screen density.
            if (Math.abs(velocityX) < UiUtil.dpToPx(getContext(), 750)) {
                return false;
            }

            // A left swipe (negative velocity) goes forward; on the last step it falls through and
            // returns false.
            if (velocityX < 0) {
                if (currentStepIndex < displayedTutorialModel.getTutorialSteps().size() - 1) {
                    // Where Next is hidden, as on step 0 when not forced, the swipe is used up
                    // without moving forward.
                    if (nextButton.getVisibility() == View.VISIBLE) {
                        goToNextStep();
                    }
                    return true;
                }
            } else if (velocityX > 0) {
                goToPreviousStep();
                return true;
            }

            return false;
        }
    }
}
