/*
 * Base for panes whose content is inflated into a hidden frame and brought up in stages.
 * onCreateView inflates the pane shell and the subclass layout with that layout invisible, and
 * onActivityCreated posts finishLoad after 1 or 800 ms. finishLoad notifies the ShowListener and
 * runs initContent, which marks contentReady, drops the overlay, calls onLoadContent and binds any
 * view model already held. A model arriving through setViewModel or onDataLoaded is always stored
 * but is bound at once only when contentReady is true. A local receiver, registered in onResume
 * and removed in onPause, forwards settings-change broadcasts to onSettingsChanged.
 */
package com.brivitra.bedside.content;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivitra.bedside.R;
import com.brivitra.bedside.data.objects.ApplicationSettings;
import com.brivitra.bedside.enums.BedsideFeatureEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.interfaces.listeners.FeatureSelectionListener;
import com.brivitra.bedside.interfaces.listeners.PauseListener;
import com.brivitra.bedside.interfaces.listeners.ShowListener;
import com.brivitra.bedside.tutorial.TutorialController;
import com.brivitra.bedside.utilities.ErrorUtils;
import com.brivitra.bedside.utilities.ViewUtils;
import com.brivitra.patientengagement.core.session.IPETheme;

/**
 * Base fragment for panes. It inflates base_pane_fragment and places the layout given by
 * {@link #getContentId()} inside its fragContent frame, hidden until the content is shown.
 */
public abstract class PaneFragment<TViewModel> extends ContentFragment<TViewModel>  implements DataCallback, PauseListener {
	/**
	 * Cleared by setEnabled(false); the pending finishLoad and any later onDataLoaded then return
	 * before touching the view or the stored model.
	 */
	protected boolean enabled = true;
	/**
	 * Read only when onActivityCreated posts finishLoad, so it must be set before that callback to
	 * have any effect.
	 */
	protected boolean longDelay = false;
    /**
     * Held until content is ready, when initContent binds it; clearViews resets it to null.
     */
    private TViewModel viewModel = null;
    /**
     * Set from the host activity in onAttach and left null when the activity does not implement
     * the listener, in which case notifyFeatureSelected does nothing.
     */
    private FeatureSelectionListener featureListener;
    /**
     * Optional; finishLoad calls it just before initContent.
     */
    private ShowListener contentListener;

    /**
     * Sets whether the content is loaded 800 ms after onActivityCreated instead of 1 ms.
     */
    public final void setLongDelay(boolean longDelay){
    	this.longDelay = longDelay;
    }
    /**
     * Called from loadContent.
     */
    protected abstract void onInitContent();
    /**
     * Called from clearViews while getViewModel still returns the old model.
     */
    protected abstract void onUnloadContent();
    /**
     * Called from initContent after contentReady is set and the overlay is disabled, but before
     * any stored view model is bound.
     */
    public abstract void onLoadContent();
    /**
     * Called from onContentClosing after the keyboard has been hidden.
     */
    public abstract void onPaneClosing();
    /**
     * Attaches the subclass layout to the fragContent frame; onCreateView then hides child 0 of
     * that frame, so an override must leave at least one child there.
     */
    protected void inflateContent(LayoutInflater inflater, ViewGroup contentView){
        inflater.inflate(getContentId(), contentView, true);
    }

    public final void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }
    private boolean isEnabled() {
        return enabled;
    }

    @Override
    public void onLoadProgress(long bytesRead, long totalBytes, Object queryId) {
        // unused
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        // Reset before the superclass runs, so setViewModel and onDataLoaded only store a model
        // until finishLoad reaches initContent.
        contentReady = false;
        setOverlayEnabled(true);
        super.onActivityCreated(savedInstanceState);
        // Posting to the view's queue defers loading past the current pass; with longDelay false
        // the wait is 1 ms, with true 800 ms.
        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishLoad();
            }
        }, longDelay ? 800 : 1);
    }

    @Override
    public void onAttach(Activity activity) {
        // A failed cast leaves featureListener null, so feature selections from this pane are
        // ignored.
        try {
            featureListener = (FeatureSelectionListener) activity;
        } catch (ClassCastException e) {
            // The host activity may not implement the listener.
        }
        super.onAttach(activity);
    }

    /**
     * Notifies the content listener and initializes the content, unless the pane is disabled.
     */
    private void finishLoad(){
    	// A pane disabled before the delayed load fires never calls the show listener or
    	// initContent, and stays hidden.
    	if(!isEnabled()){return;}

        if (contentListener != null) {
            contentListener.onShow();
        }
    	initContent();
    }

    @Override
    protected final void clearViews() {
        onUnloadContent();
        viewModel = null;
    }

    @Override
    public final View getContentView(){
        // Returns the first child of fragContent, which is the inflated subclass layout; any
        // exception, such as getView() being null after the view is gone, is logged and yields
        // null.
        try{
            FrameLayout fragContent = getView().findViewById(R.id.fragContent);
            return fragContent.getChildAt(0);
        }catch(Exception ex){
            ErrorUtils.logError(getClass(), "getContentView", "Couldn't find content view.");
            return null;
        }
    }


    @Override
    protected final void initContent() {
        // Set first so that a model delivered from here on, including from onLoadContent, is bound
        // immediately.
        contentReady = true;
        setOverlayEnabled(false);
        onLoadContent();
        if (viewModel != null) {
            bindViewModel(viewModel);
        }
    }
    @Override
    protected final void loadContent() {
        onInitContent();
    }
    /**
     * Reveals the layout that onCreateView hid; does nothing when detached or when getContentView
     * returns null.
     */
    public void showContent(){
    	if(getActivity() != null){
            View contentView = getContentView();
            if (contentView != null) {
                contentView.setVisibility(View.VISIBLE);
            }
    	}
    }

    /* Overridden View Handlers ____________________________________________________________________*/

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated unattached because onCreateView must return a view the framework adds itself;
        // making it clickable keeps taps on the pane from reaching views beneath it.
        View view = inflater.inflate(R.layout.base_pane_fragment, container, false);
        view.setClickable(true);
        FrameLayout contentView = view.findViewById(R.id.fragContent);

        //inflate user content
        inflateContent(inflater, contentView);

        //hide until onloadcomplete
        contentView.getChildAt(0).setVisibility(View.INVISIBLE);

        return view;
    }
    @Override
    public void onPause() {
    	super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
    }
    @Override
    public void onModalDismissed() {
        // Refreshes only when the activity has window focus again, so the refresh is skipped while
        // another window still covers it.
        if(getActivity() != null && getActivity().hasWindowFocus()){
        	refreshContent();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so settings changes are received only while the
        // pane is resumed.
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(broadcastReceiver, new IntentFilter("WBUserSettingsChangedNotification"));
    }
    @Override
    public void onStart() {
        super.onStart();
        // Applies the organization's branded background each time the fragment starts, so a
        // changed organization shows after the next start; skipped when no organization is set or
        // the view is gone.
        if(ApplicationSettings.getInstance().hasOrganization() && getView() != null){
            getView().setBackgroundColor(ApplicationSettings.getInstance().getOrganization()
                    .resolveColor(getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));
        }
    }
    /**
     * Before content is ready this only stores the model for initContent. Afterwards it binds at
     * once and updates the tutorial when the controller has one for this pane on the launchpad
     * root view and none is already active.
     */
    public void setViewModel(TViewModel viewModel){
        this.viewModel = viewModel;
        if (contentReady) {
            bindViewModel(viewModel);
            if (this.tutorialController != null &&
                this.tutorialController.hasTutorialForView(getTutorialId(), getActivity().findViewById(R.id.launchpadRoot)) &&
                ! this.tutorialController.hasActiveTutorial()) {
                this.updateTutorial(false);
            }
        }
    }

    @Override
    public void onRequestStarted(Object queryId) {
        // unused
    }

    public final TViewModel getViewModel(){
        return this.viewModel;
    }

    @Override
    public final void onContentClosing() {
        ViewUtils.hideKeyboard(getView());
        onPaneClosing();
    }
    @Override
    public int getTutorialId(){
        return getContentId();
    }

    @Override
    public void onDataLoaded(Object value, Object queryId) {
    	if(!isEnabled()) {return;}
        // Stored before the readiness check so that initContent can still bind a model that
        // arrives early.
        this.viewModel = (TViewModel) value;
    	if (contentReady) {
            FragmentManager fm = getFragmentManager();
            if (fm != null) {
                // The tutorial is touched only when this pane is the fragment tagged with the
                // newest back stack entry's name; for example, with three entries only entry 2 is
                // looked up. With an empty back stack the model is still bound.
                int backStackEntryCount = fm.getBackStackEntryCount();
                if (backStackEntryCount > 0) {
                    FragmentManager.BackStackEntry e = fm.getBackStackEntryAt(
                            backStackEntryCount - 1);
                    Fragment top = fm.findFragmentByTag(e.getName());

                    if (top != null && top.equals(this)) {
                        this.tutorialController.setHelpEnabled(this.tutorialController
                                        .hasTutorialForView(getTutorialId(), this.getActivity()
                                                .findViewById(R.id.launchpadRoot)));
                        this.updateTutorial(false);
                    }
                }
                // Needs a non-null fragment manager; without one the model is only stored.
                bindViewModel(this.viewModel);
            }
    	}
    }

    @Override
    public void onError(String error, Object queryId) {
        // This pane only logs the failure; the view and the stored model are left unchanged.
        error = "Error loading data:\n" + error;
        ErrorUtils.logError(this.getClass(), "onWebServiceError", error);
    }

    public void setContentListener(ShowListener listener) {
        this.contentListener = listener;
    }

    /* Broadcast Handlers __________________________________________________________________________*/

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every intent matching the filter registered in onResume is handled the same way,
            // whatever its extras.
            onBroadcastReceived();
        }
    };
    protected final void onBroadcastReceived() {
        onSettingsChanged();
    }

    /**
     * Empty by default; subclasses override it to react to the settings-changed broadcast.
     */
    protected void onSettingsChanged() {
    }

    /* Other Handlers ______________________________________________________________________________*/
    protected void notifyFeatureSelected(BedsideFeatureEnum feature){
        // Without a listening host activity the selection is dropped.
        if (this.featureListener != null) {
            this.featureListener.onFeatureSelected(feature);
        }
    }

}
