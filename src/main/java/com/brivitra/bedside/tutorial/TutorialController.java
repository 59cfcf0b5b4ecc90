package com.brivitra.bedside.tutorial;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import com.brivitra.bedside.R;
import com.brivitra.bedside.content.popups.ConfirmPopupFragment;
import com.brivitra.bedside.data.objects.ApplicationSettings;
import com.brivitra.bedside.interfaces.listeners.DualActionListener;
import com.brivitra.bedside.interfaces.types.ContentHost;
import com.brivitra.bedside.uimodels.tutorial.TutorialStepUIModel;
import com.brivitra.bedside.uimodels.tutorial.TutorialUIModel;
import com.brivitra.bedside.utilities.ViewUtils;
import com.brivitra.bedside.utilities.tutorial.LocalTutorialLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Class responsible for controlling tutorial Fragments
 */

public class TutorialController {

    /**
     * Stays null when loading fails, and then no tutorial model is found for any id.
     */
    private HashMap<Integer, TutorialUIModel> tutorialModels;
    private TutorialFragment fragment;
    private ContentHost host = null;
    private boolean tutorialsEnabled = true;

    /**
     * Creates the TutorialController and parses the configuration file on the current thread
     */
    public TutorialController(ContentHost host) {
        this.host = host;
        loadTutorials();
    }

    /**
     * Throws if no model exists for the id. showTutorial reaches this only after
     * hasTutorialForView has found the model.
     */
    private boolean shouldShowTutorial(int tutorialId) {
        ApplicationSettings appSettings = ApplicationSettings.getInstance();
        return getTutorialModel(tutorialId).isSkippable()
                && !appSettings.hasFinishedTutorial(tutorialId)
                && isTutorialEnabled();
    }

    private boolean isShowingTutorial(int tutorialId) {
        return fragment != null && tutorialId == fragment.getTutorialId();
    }

    /**
     * Dismisses the specified tutorial
     *
     * @param tutorialId The id of the tutorial to dismiss.
     * @param isManualDismissal Specifies whether the user has manually dismissed the tutorial
     */
    public void dismissTutorial(int tutorialId, boolean isManualDismissal) {
        // Acts only on the tutorial currently shown, not already being removed, while the activity
        // is alive. In every other case the call does nothing.
        if (hasActiveTutorial() && fragment.getTutorialId() == tutorialId && !fragment.isRemoving() && !host.getActivity().isFinishing()) {
            // Permanently mark the tutorial as seen when dismissed manually or when it is the welcome tutorial
            if (isManualDismissal || tutorialId == R.id.welcome_tutorial || tutorialId == R.id.welcome_tutorial_tv) {
                ApplicationSettings appSettings = ApplicationSettings.getInstance();
                appSettings.addFinishedTutorial(tutorialId);
                appSettings.saveState();
            }
            // Restores the host state that showTutorial switched off.
            host.setProgressVisible(true);
            host.setInteractive(true);
            FragmentTransaction transaction = host.getActivity().getSupportFragmentManager().beginTransaction();

            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
            transaction.remove(fragment);
            transaction.commit();
            // Cleared before the opt-out popup so that hasActiveTutorial is false when its
            // dismissal calls showTutorial.
            fragment = null;
            // The opt-out question is asked after a welcome tutorial only until setOptOutPromptShown(true)
            // records that the prompt was shown.
            if ((tutorialId == R.id.welcome_tutorial || tutorialId == R.id.welcome_tutorial_tv) && !isOptOutPromptShown()) {
                ConfirmPopupFragment optOutPopUp = new ConfirmPopupFragment(R.string.tutorial_opt_out_question_title, R.string.tutorial_opt_out_question, new DualActionListener() {
                    private boolean secondaryPressed = false;
                    @Override
                    public void onPrimary() {
                        // The stored value is what isTutorialEnabled returns. So pressing the
                        // secondary button enables tutorials, and otherwise the following
                        // showTutorial returns early.
                        setTutorialEnabled(secondaryPressed);
                        // Not a help request, so the enabled and finished checks apply to this
                        // tutorial.
                        showTutorial(host.getContentFragment().getTutorialId(), host.getActivity().findViewById(R.id.launchpadRoot), false);
                    }

                    @Override
                    public void onSecondary() {
                        secondaryPressed = true;
                    }
                });
                optOutPopUp.show(host.getActivity());
                setOptOutPromptShown(true);
            }
        }
    }

    /**
     * Gets the data model for the tutorial with the specified id
     *
     * @param tutorialId The id of the tutorial.
     * @return TutorialUIModel for the tutorial with the specified id, or null if there is none
     */
    public TutorialUIModel getTutorialModel(int tutorialId) {
        // Null both when loading failed and when the id is unknown.
        return tutorialModels == null ? null : tutorialModels.containsKey(tutorialId) ? tutorialModels.get(tutorialId) : null;
    }

    /**
     * @return the id for the tutorial that is currently being shown to the user
     */
    public int getCurrentTutorialId() {
        // Throws when no tutorial is active, so check hasActiveTutorial first.
        return fragment.getTutorialId();
    }

    /**
     * Reports whether the opt-out prompt has been shown, not the user's choice.
     */
    public boolean isOptOutPromptShown() {
        return ApplicationSettings.getInstance().isTutorialOptOutPromptShown();
    }

    /**
     * Checks if the specified tutorial will be valid for the given view
     */
    public boolean hasTutorialForView(int tutorialId, View view) {
        // True when at least one step is displayable. Returns false for an unknown id or a
        // non-ViewGroup anchor.
        TutorialUIModel original = getTutorialModel(tutorialId);
        boolean hasDisplayableStep = false;
        if (original != null) {
            List<TutorialStepUIModel> steps = original.getTutorialSteps();
            // Only ViewGroup anchors are supported
            if (view instanceof ViewGroup) {
                for (int i = 0; i < steps.size(); i++) {
                    TutorialStepUIModel currentStep = steps.get(i);
                    // The non-short-circuit OR evaluates every step.
                    hasDisplayableStep = hasDisplayableStep | TutorialFragment.isStepDisplayable(currentStep, view, host.getActivity());
                }
            }
        }
        return hasDisplayableStep;
    }

    /**
     * Checks if the TutorialFragment is already showing a tutorial
     */
    public boolean hasActiveTutorial() {
        return fragment != null;
    }

    /**
     * Loads the tutorial steps from the config file.  Called from the constructor.
     */
    public void loadTutorials() {
        // Runs synchronously. On a parse or IO error, tutorialModels stays null and no tutorial
        // can be shown.
        try (InputStream input = host.getActivity().getResources().openRawResource(R.raw.tutorial_config)) {
            tutorialModels = LocalTutorialLoader.loadTutorials(input, host.getActivity().getBaseContext(), host.getActivity().getResources());
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setOptOutPromptShown(boolean value) {
        ApplicationSettings.getInstance().setTutorialOptOutPromptShown(value);
    }

    public void setTutorialEnabled(boolean value) {
        ApplicationSettings.getInstance().setTutorialEnabled(value);
    }
    /**
     * Indicates whether or not tutorials are enabled for the current application
     */
    public boolean isTutorialEnabled() {
        // Returns the stored opt-out value unchanged, the same value setTutorialEnabled writes.
        return ApplicationSettings.getInstance().isTutorialEnabled();
    }

    /**
     * Adds a TutorialFragment to the current context
     *
     * @param tutorialId The tutorial corresponding to the fragment to instantiate
     * @param anchorView The view that is used to anchor the tutorials
     * @param isHelpRequested whether the tutorial was explicitly requested, bypassing the enabled and finished checks
     */
    public void showTutorial(int tutorialId, View anchorView, boolean isHelpRequested) {
        // If tutorials have been disabled, we don't want to show anything.
        if (!isHelpRequested && !isTutorialEnabled()) return;

        // If there is already an active tutorial, dismiss it before we continue
        if (hasActiveTutorial() && !isShowingTutorial(tutorialId))
            dismissTutorial(fragment.getTutorialId(), false);

        //  If the keyboard is up, hide it before we start showing the tutorial.
        ViewUtils.hideKeyboard(anchorView);

        // Now, we can show the tutorial
        // Make sure the tutorial we're showing is a valid view and that the host is not switching panes.
        if (!hasTutorialForView(tutorialId, anchorView) || host.isTransitioning() || isShowingTutorial(tutorialId)) {
            return;
        }
        // Nothing in this class changes tutorialsEnabled, so the help request or
        // shouldShowTutorial decides.
        if (tutorialsEnabled && (isHelpRequested || shouldShowTutorial(tutorialId))) {
            // Automatic non-welcome tutorials start in help-only mode with Finish and More Help.
            // Explicit help and welcome tutorials step through fully.
            boolean helpOnly = !isHelpRequested && tutorialId != R.id.welcome_tutorial &&
                    tutorialId != R.id.welcome_tutorial_tv;

            // Generate the tutorial fragment and add to layout
            fragment = TutorialFragment.newInstance(tutorialId, host.getActivity(), this, anchorView, helpOnly);
            host.setProgressVisible(false);
            host.setInteractive(false);
            FragmentTransaction transaction = host.getActivity().getSupportFragmentManager().beginTransaction();
            // One tag per content fragment class, formed as its class name plus "_Tutorial".
            String tag = host.getContentFragment().getClass().getName() + "_Tutorial";
            transaction.add(R.id.tutorial_holder, fragment, tag);
            transaction.commit();
        }
    }

    public void setHelpEnabled(boolean hasTutorial){
        host.setHelpEnabled(hasTutorial);
    }
}
