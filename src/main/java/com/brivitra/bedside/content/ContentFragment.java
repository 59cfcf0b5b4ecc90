package com.brivitra.bedside.content;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.brivitra.bedside.BedsideActivity;
import com.brivitra.bedside.R;
import com.brivitra.bedside.data.objects.OverlayViewParams;
import com.brivitra.bedside.interfaces.listeners.TimeoutListener;
import com.brivitra.bedside.interfaces.types.ContentHost;
import com.brivitra.bedside.tutorial.TutorialController;
import com.brivitra.bedside.widgets.OverlayView;
import com.brivitra.patientengagement.core.ui.tutorials.PETutorialController;

/**
 * This is the base class for content screens. loadContent runs once the activity is created,
 * refreshContent runs on every start and on timeout, and clearViews runs on detach.
 */
public abstract class ContentFragment<TViewModel> extends Fragment implements TimeoutListener {
    @SuppressWarnings("WeakerAccess")
    protected boolean contentReady = false;
    @SuppressWarnings("WeakerAccess")
    protected OverlayView overlayView = null;
    protected TutorialController tutorialController;
    private boolean overlayEnabled = true;

    /**
     * A subclass message wins when it is non-null, otherwise the default string is used. The
     * loading text becomes the message and the error text becomes the title.
     */
    private OverlayViewParams createDefaultOverlayParams() {
        OverlayViewParams params = new OverlayViewParams();

        CharSequence loadingMessage = getLoadingMessage();
        CharSequence errorMessage = getErrorMessage();

        if (loadingMessage == null) {
            params.setMessage(R.string.loadingDefaultMessage);
        } else {
            params.setMessage(loadingMessage);
        }
        if (errorMessage == null) {
            params.setTitle(R.string.errorDefaultMessage);
        } else {
            params.setTitle(errorMessage);
        }
        // With this fragment as the listener, an overlay refresh calls onRefreshRequested, which refreshes
        // the content.
        params.setListener(this);
        params.setShowSpinner(false);

        return params;
    }

    /**
     * Called when a modal shown over this content has been removed.
     */
    protected void onModalClosed() {

    }

    /**
     * This function will empty out the variables which store the child views for this fragment.
     */
    protected abstract void clearViews();

    /**
     * Function to subclass the clean up
     */
    protected abstract void onContentClosing();

    /**
     * Function to subclass the loading of content
     */
    protected abstract void loadContent();

    /**
     * This will start refreshing the content for display.
     */
    protected abstract void refreshContent();

    /**
     * Function to subclass the binding to a view model
     */
    protected abstract void bindViewModel(TViewModel viewModel);

    /**
     * Function to subclass the initiating of information
     */
    protected abstract void initContent();

    /**
     * Function to subclass the getting of the content view
     */
    protected abstract View getContentView();

    public abstract int getTutorialId();

    public void showTutorial() {
        if(tutorialController != null && getActivity() != null) {
            // The help button is enabled when this content has a tutorial for the launchpad
            // root view.
            tutorialController.setHelpEnabled(tutorialController.hasTutorialForView(getTutorialId(),  getActivity().findViewById(R.id.launchpadRoot)));
        }
        // The tutorial state is refreshed even when there is no controller or no activity.
        PETutorialController.refreshTutorialState();
    }

    /**
     * Whether this content consumes a back press (stepping back or closing itself first).
     */
    public boolean consumesBackPress() {
        return false;
    }

    /**
     * Get the id associated with this page.
     *
     * @return the id associated with this page
     */
    public abstract int getContentId();

    /**
     * Shows the tutorial for this fragment once its content is ready.
     *
     * @param dismissable whether the tutorial may be dismissed.
     */
    public void updateTutorial(boolean dismissable) {
        // Until contentReady is true this call does nothing, and it is not retried automatically.
        if (tutorialController != null && getContentView() != null) {
            if (contentReady) {
                tutorialController.showTutorial(getTutorialId(), getContentView(), dismissable);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadContent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate and casts through getBedsideActivity, so a host that is
        // not a BedsideActivity throws ClassCastException here.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, getBedsideActivity().backPressedCallback);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (tutorialController != null && tutorialController.hasActiveTutorial()) {
            // A showing tutorial is dismissed before the fragment is destroyed.
            tutorialController.dismissTutorial(getTutorialId(), false);
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Subclasses drop their view references only after super.onDetach has run.
        clearViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs before the controller lookup below, so refreshContent still sees the previous
        // controller, or null on the first start.
        refreshContent();
        try {
            // A host that is not a ContentHost leaves the controller null, which turns every
            // tutorial call in this class into a no-op.
            tutorialController = ((ContentHost) getActivity()).getTutorialController();
            tutorialController.setHelpEnabled(tutorialController.hasTutorialForView(getTutorialId(),  getActivity().findViewById(R.id.launchpadRoot)));
        }
        catch(ClassCastException e) {
            tutorialController = null;
        }
        // Only a class with this simple name, compared ignoring case, shows its tutorial on start.
        // Renaming that class changes this behaviour.
        if (getClass().getSimpleName().equalsIgnoreCase("AdmissionSelectionPaneFragment")) {
            updateTutorial(false);
        }
    }

    /**
     * Subclasses may override this to have dynamic error messages
     */
    public CharSequence getErrorMessage() {
        return null;
    }

    /**
     * Subclasses may override this to have dynamic loading messages
     */
    public CharSequence getLoadingMessage() {
        return null;
    }

    protected final BedsideActivity getBedsideActivity() {
        // This returns null while detached and throws ClassCastException for any other kind of
        // host.
        return (BedsideActivity) getActivity();
    }

    /**
     * Retrieve an OverlayView for this Fragment. This can be used to override the
     * default loading or error message to give users more information about what
     * the app is doing or what went wrong.
     *
     * @return An OverlayView with default or lazily-initialized OverlayViewParams
     */
    public final OverlayView getOverlay() {
        return obtainOverlay(null, null);
    }

    /**
     * Retrieve an Overlay view for this Fragment. This will cause an implementation of
     * `getOverlayParams` to provide a new OverlayViewParams.
     *
     * @param id An integer specifying which OverlayViewParams to build.
     * @return An OverlayView specific to the custom id provided to implementations of `getOverlayParams()`
     */
    public final OverlayView getOverlayWithId(Integer id) {
        return obtainOverlay(id, null);
    }

    /**
     * @param optId optional id of the overlay
     * @return The overlay to show when loading content
     */
    protected final OverlayView obtainOverlay(Integer optId, Bundle loadingArgs) {
        // The overlay is created once and reused, and each call replaces its params.
        if(overlayView == null) {
            if(getActivity() == null) {
                // Before attach there is no activity, so callers must handle a null return.
                return null;
            }

            overlayView = new OverlayView(getActivity());
            // Elevation 24, together with bringToFront below, keeps the overlay above its sibling
            // views.
            overlayView.setElevation(24);

            // If the root view is not a ViewGroup, or does not exist yet, the overlay is created
            // but not added; later calls add it once such a root view exists.
            if(getView() instanceof ViewGroup) {
                ((ViewGroup)getView()).addView(overlayView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        } else if(getView() instanceof ViewGroup && overlayView.getParent() != getView()) {
            if(overlayView.getParent() instanceof ViewGroup) {
                ((ViewGroup)overlayView.getParent()).removeView(overlayView);
            }
            ((ViewGroup)getView()).addView(overlayView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // getOverlay passes a null id and null args, so overrides of getOverlayParams must accept
        // nulls.
        overlayView.setParams(getOverlayParams(optId, loadingArgs));
        overlayView.bringToFront();

        return overlayView;
    }

    /**
     * Subclasses may override this to use a different type of loading overlay
     */
    protected OverlayViewParams getOverlayParams(Integer optId, Bundle loadingArgs) {
        return createDefaultOverlayParams();
    }

    public boolean isOverlayEnabled() {
        return overlayEnabled;
    }

    public void setOverlayEnabled(boolean overlayEnabled) {
        // Only the flag is stored here. ModalContentFragment sets it back to true whenever it
        // hides.
        this.overlayEnabled = overlayEnabled;
    }

    @Override
    public void onRefreshRequested() {
        refreshContent();
    }
}
