package com.brivitra.patientengagement.core.ui.tutorials;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.GsonUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;

/**
 * Single shared controller. Every static entry point does nothing while no listener is registered,
 * and the target fragment is held only weakly.
 */
public class PETutorialController {

    // Singular instance. Interaction must be coordinated through this shared instance.
    private static PETutorialController instance = null;

    // Tag string for the current executing fragment. Fragment may be null if the tag is cleared.
    private String currentTutorialTag;

    // The tutorial model for the current executing fragment. Fragment may be null if cleared.
    private TutorialData tutorialData;

    // The listener for the current tutorial.
    private TutorialHost listener;

    /**
     * Default constructor
     * @param listener The listener.
     */
    private PETutorialController(TutorialHost listener) {
        this.listener = listener;
    }

    /**
     * Shows the tutorial fragment for the given data if one of its steps can be displayed.
     */
    private void showTutorialFragment(TutorialData data, boolean force) {
        // The fragment may have been collected between posting and running; then nothing is shown.
        PETutorialUIModel model = data.getModel();
        Fragment fragment = data.getFragment();
        if (model == null || fragment == null) {
            return;
        }

        FragmentManager fm = fragment.getFragmentManager();
        if (fm == null) return;
        if (canShowOnView(model, fragment.getView())) {
            // The tag is set before showing, so presentTutorial will not present the same tutorial
            // id again.
            currentTutorialTag = model.getTutorialId();
            DialogFragment tutorialDialog = PETutorialFragment.newInstance(model, force);
            FragmentTransaction ft = fm.beginTransaction();
            ft.addToBackStack(null);
            tutorialDialog.show(ft, model.getTutorialId());
        }
    }

    /**
     * Returns whether the model should be displayed as a tutorial.
     * @param model The tutorial model.
     * @return True if the tutorial can be shown.
     */
    private boolean shouldShowTutorial(PETutorialUIModel model) {
        // Shown only when the host has not finished this tutorial and isEnabled, which mirrors the host's
        // isTutorialEnabled, returns true.
        return !listener.hasFinishedTutorial(model.getTutorialId()) && isEnabled();
    }

    /**
     * Passes the model's tutorial id to the listener when the dismissal is forced.
     * @param model The model to dismiss.
     */
    static void dismissTutorial(PETutorialUIModel model, boolean isForced) {
        // Only a forced dismissal with a current tag records the id with the host; a cancellation
        // leaves host state untouched.
        PETutorialController controller = getInstance();
        if (controller == null) return;
        if (model != null && controller.hasCurrentTutorial() && isForced) { // Only modify stored state if this is a forced action rather than a cancellation
            controller.listener.markTutorialFinished(model.getTutorialId());
        }
    }

    /**
     * Returns the replacement map stored in the singleton, or null.
     * @return The replacement map, or null.
     */
    static HashMap<String, CharSequence> getReplacements() {
        PETutorialController controller = getInstance();
        // Null when no controller is registered.
        return controller != null && controller.listener != null ? controller.listener.getReplacements() : null;
    }

    /**
     * Return the controller singleton instance
     * @return The controller instance
     */
    private static PETutorialController getInstance(){
        return instance;
    }

    /**
     * Determines whether the view can show one of the model's steps based on whether its
     * hotspots are on the provided view
     * @param model The model to check
     * @param view The view to find the hotspots in
     * @return True if the view can show one of the model's steps
     */
    private boolean canShowOnView(PETutorialUIModel model, View view) {
        // False unless the view is a ViewGroup whose context is an AppCompatActivity. True at the
        // first displayable step.
        if (model != null) {
            List<PETutorialStepUIModel> steps = model.getTutorialSteps();
            if (view instanceof ViewGroup && view.getContext() instanceof AppCompatActivity) {
                for (int i = 0; i < steps.size(); i++) {
                    if (isStepDisplayable(steps.get(i), (AppCompatActivity) view.getContext(), model.getPatientContext())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Method to register a listener for when tutorial steps are visible or dismissed
     * @param listener The listener to register, or null to disable tutorials entirely
     */
    public static void setListenerInstance(TutorialHost listener) {
        // Replacing the instance discards the old controller's pending tutorial and tag.
        if (listener == null) {
            instance = null;
        } else {
            instance = new PETutorialController(listener);
        }
    }

    /**
     * Returns whether the controller is tracking a current tutorial
     * @return True if the controller is tracking a current tutorial
     */
    private boolean hasCurrentTutorial() {
        // A null or empty tag both mean no current tutorial.
        return !StringUtils.isNullOrEmpty(currentTutorialTag);
    }

    /**
     * Returns whether a step is displayable
     * @param step The step to analyze
     * @param activity The activity to use to analyze the views, and to get resources from
     * @param patientContext The current patient context
     * @return True if the step is displayable
     */
    static boolean isStepDisplayable(PETutorialStepUIModel step, AppCompatActivity activity, PatientContext patientContext) {
        if (step == null) {
            return false;
        }
        // A missing, invisible or GONE view leaves bounds at 0x0, so it counts as not visible. A
        // step with an invalid view id is still displayable, but a non-empty description is always
        // required.
        View view = activity.findViewById(step.getViewId(activity));
        Rect bounds = new Rect();
        if (view != null && view.getVisibility() == View.VISIBLE) {
            view.getDrawingRect(bounds);
        }
        boolean hasViewVisible = bounds.width() > 0 && bounds.height() > 0;
        return !TextUtils.isEmpty(step.getDescription(activity, patientContext)) && (hasViewVisible || !step.isViewIdValid(activity));
    }

    /**
     * Loads a json-defined tutorial into a model for the tutorial controller
     * @param context The context used to parse the tutorial and access the resources
     * @param rawResId The resource id of the tutorial to load
     * @return The deinflated version of the tutorial control model
     */
    public static PETutorialUIModel loadTutorial(Context context, int rawResId, PatientContext patientContext) {
        return loadTutorialWithReplacements(context, rawResId, patientContext, null);
    }


    /**
     * Loads a json-defined tutorial into a model for the tutorial controller, and forces a
     * replacement map to be set as the replacement map for the tutorial.
     * @param context The context used to parse the tutorial and access the resources
     * @param rawResId The resource id of the tutorial to load
     * @param replacements The replacements to be applied.
     * @return The deinflated version of the tutorial control model.
     */
    public static PETutorialUIModel loadTutorialWithReplacements(Context context, int rawResId, PatientContext patientContext, HashMap<String, CharSequence> replacements) {
        // Null context yields a null model.
        if (context == null) {
            return null;
        }
        return parseTutorial(context, context.getResources().openRawResource(rawResId), patientContext, replacements);
    }

    /**
     * Loads a InputStream-defined tutorial into a model for the tutorial controller
     * @param context The context used to parse the tutorial and access the resources
     * @param tutorialJsonRawInputStream The raw InputStream of the tutorial to load
     * @param replacements The replacements to apply to each step, or null.
     * @return The deinflated version of the tutorial control model
     */
    private static PETutorialUIModel parseTutorial(Context context, InputStream tutorialJsonRawInputStream, PatientContext patientContext, HashMap<String, CharSequence> replacements) {
        // Load the document off the InputStream
        BufferedReader reader = new BufferedReader(new InputStreamReader(tutorialJsonRawInputStream, StandardCharsets.UTF_8));
        try {
            // The parsed model may be null, and then it is returned as is. All steps share the same
            // replacements map.
            PETutorialUIModel tutorialModel = GsonUtil.createGson().fromJson(reader, PETutorialUIModel.class);
            if (tutorialModel != null) {
                tutorialModel.setPatientContext(patientContext);
                if (replacements != null) {
                    for (PETutorialStepUIModel step : tutorialModel.getTutorialSteps()) {
                        step.setReplacements(replacements);
                    }
                }
            }
            return tutorialModel;
        } finally {
            try {
                reader.close();
            } catch (IOException ignored) {
                // Nothing more to release.
            }
        }
    }

    public static void refreshTutorialState() {
        PETutorialController controller = getInstance();
        if (controller == null) return;
        // The host is told a tutorial is pending exactly while one is.
        controller.listener.setTutorialPending(controller.tutorialData != null);
    }

    /**
     * Sets the current tutorial to the provided tutorial.
     * @param tutorial The tutorial to show.
     * @param fragment The fragment to show the tutorial on top of.
     */
    public static void setTutorial(PETutorialUIModel tutorial, Fragment fragment) {
        // Order matters. The old tutorial is dismissed unforced, which leaves host state alone.
        // The new one is then stored and presented unforced, so it appears only if
        // shouldShowTutorial passes. Finally the host's forced state is refreshed.
        PETutorialController controller = getInstance();
        if (controller == null) return;
        if (controller.hasCurrentTutorial()) {
            dismissTutorial(controller.tutorialData != null ? controller.tutorialData.getModel() : null, false);
        }
        controller.tutorialData = new TutorialData(tutorial, fragment);
        controller.presentTutorial(controller.tutorialData, false);
        refreshTutorialState();
    }

    /**
     * Shows the current tutorial
     */
    public static void showCurrentTutorial() {
        PETutorialController controller = getInstance();
        if (controller == null) return;
        showPendingTutorial();
    }

    private boolean isEnabled() {
        return listener.isTutorialEnabled();
    }

    /**
     * Sets the tag for the current tutorial
     * @param tutorialTag The tag of the current tutorial.
     */
    static void setCurrentTag(String tutorialTag) {
        PETutorialController controller = getInstance();
        if (controller == null) return;
        // Null is ignored; clearTag is the way to clear.
        if (tutorialTag != null) {
            controller.currentTutorialTag = tutorialTag;
        }
    }

    /**
     * Presents a pending tutorial. If it is already showing, it will not be displayed.
     */
    private static void showPendingTutorial() {
        PETutorialController controller = getInstance();
        if (controller == null || controller.tutorialData == null) return;
        // A pending tutorial whose fragment was collected is cancelled instead of shown.
        if (controller.tutorialData.getFragment() == null) {
            cancelTutorial(controller.tutorialData.getModel());
        } else {
            // Forced, so shouldShowTutorial is bypassed.
            controller.presentTutorial(controller.tutorialData, true);
        }
    }

    /**
     * Presents the tutorial given by the pending tutorial data. If it is already showing, it will
     * not be displayed.
     *
     * @param isForced True if the tutorial is being forced.
     */
    private void presentTutorial(final TutorialData data, final boolean isForced) {
        if (data == null) return;
        PETutorialUIModel model = data.getModel();
        // Stops a tutorial from being presented again while its id is the current tag.
        if (model == null || StringUtils.nullSafeEquals(currentTutorialTag, model.getTutorialId())) {
            return;
        }
        if (isForced || shouldShowTutorial(model)) {
            // Posted to the main looper, so callers may be on any thread. The fragment and its
            // view are checked again when the post runs.
            Handler mainThread = new Handler(Looper.getMainLooper());
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    showTutorialFragment(data, isForced);
                }
            });
        }
    }

    /**
     * Attempts to immediately hide the current tutorial
     */
    public static void hideCurrentTutorial() {
        PETutorialController controller = getInstance();
        if (controller == null) return;
        if (controller.tutorialData == null || !controller.hasCurrentTutorial()) return;
        Fragment fragment = controller.tutorialData.getFragment();
        if (fragment == null) return;
        FragmentManager fm = fragment.getFragmentManager();
        if (fm == null) return;
        Fragment tutorialFragment = fm.findFragmentByTag(controller.currentTutorialTag);
        // The tag is cleared only when the fragment under it is a PETutorialFragment.
        if (tutorialFragment instanceof PETutorialFragment) {
            ((PETutorialFragment)tutorialFragment).dismiss();
            controller.currentTutorialTag = null;
        }
    }

    /**
     * Clears the current tutorial tag from the controller
     * @param tutorialTag The tag to clear.
     */
    static void clearTag(String tutorialTag) {
        PETutorialController controller = getInstance();
        if (controller == null) return;
        // Cleared only when the tag matches, so a late callback from an earlier tutorial cannot
        // clear a newer tag.
        if (tutorialTag != null && controller.currentTutorialTag != null
                && controller.currentTutorialTag.equals(tutorialTag)) {
            controller.currentTutorialTag = null;
        }
    }

    /**
     * Cancels the tutorial associated with the given model.
     * @param model The model to cancel.
     */
    public static void cancelTutorial(PETutorialUIModel model) {
        PETutorialController controller = getInstance();
        if (controller == null) return;
        if (model == null || controller.tutorialData == null) return;
        // Only the pending tutorial with the same id is dropped; the host state is refreshed
        // either way.
        PETutorialUIModel pendingModel = controller.tutorialData.getModel();
        if (pendingModel != null && model.getTutorialId().equals(pendingModel.getTutorialId())) {
            dismissTutorial(TutorialData.getModelFrom(controller.tutorialData), false);
            controller.tutorialData = null;
        }
        refreshTutorialState();
    }

    /**
     * The TutorialData object is used by the PETutorialController to show a tutorial on a client-
     * provided fragment
     */
    private static class TutorialData {
        /**
         * Weak so the controller never keeps the fragment alive; getFragment returns null once it
         * is collected.
         */
        private final WeakReference<Fragment> fragmentRef;
        private final PETutorialUIModel model;

        TutorialData(PETutorialUIModel model, Fragment fragment) {
            this.model = model;
            fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * Same as getModel; data must be non-null.
         */
        static PETutorialUIModel getModelFrom(TutorialData data) {
            return data.model;
        }

        public PETutorialUIModel getModel() {
            return model;
        }

        public Fragment getFragment() {
            return fragmentRef.get();
        }
    }
}
