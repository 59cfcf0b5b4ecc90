package com.brivitra.bedside.content;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ScrollView;

import com.brivitra.bedside.R;
import com.brivitra.bedside.data.objects.ApplicationSettings;
import com.brivitra.bedside.enums.BedsideFeatureEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.interfaces.listeners.FeatureSelectionListener;
import com.brivitra.bedside.interfaces.listeners.OnClickListener;
import com.brivitra.bedside.interfaces.listeners.StartListener;
import com.brivitra.bedside.interfaces.types.AccessibilityHelper;
import com.brivitra.bedside.utilities.ErrorUtils;
import com.brivitra.bedside.utilities.GsonUtils;
import com.brivitra.bedside.utilities.PopupUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.ViewUtils;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.AccessibilityUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Base popup fragment with a close button and optional affirmative, negative and action buttons.
 */
public abstract class PopupFragment<TViewModel> extends ModalContentFragment<TViewModel> implements DataCallback, AccessibilityHelper {

    /**
     * Helper scheduler
     */
    protected static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private PopupUtils.ButtonDescriptorSet buttonDescriptors;
    private Button affirmativeButton;
    private Button negativeButton;
    private Button actionButton;
    private PopupUtils.ButtonDescriptor affirmativeDescriptor;
    private PopupUtils.ButtonDescriptor negativeDescriptor;
    private PopupUtils.ButtonDescriptor actionDescriptor;
    private FeatureSelectionListener popupListener;
    /**
     * Read only in setupCloseButton, so it must be set before onCreateView.
     */
    private boolean closeButtonVisible = true;
    private StartListener dismissListener;
    private TViewModel viewModel;
    /**
     * Set only by copyViewModel; restored into viewModel on cancel for non-full-screen popups.
     */
    private TViewModel originalViewModel;
    private boolean noContentPadding;
    private boolean fullScreen;

    /**
     * Creates a new instance of PopupFragment with no view model
     */
    public PopupFragment() {
        this(null);
    }

    /**
     * Creates a new instance of PopupFragment with a view model, but isn't full screen.
     * This will clone the view model.
     * @param viewModel the view model
     */
    public PopupFragment(TViewModel viewModel) {
        this(viewModel, false);
    }

    /**
     * Creates a new instance of PopupFragment with a view model, and full screen set up as the parameter specifies.
     * @param viewModel the view model
     * @param fullScreen whether or not this should be full screen
     */
    public PopupFragment(TViewModel viewModel, boolean fullScreen) {
        this(viewModel, fullScreen, true);
    }

    /**
     * Creates a new instance of PopupFragment with a view model, and full screen set up as the parameter specifies.
     * @param viewModel the view model
     * @param fullScreen whether or not this should be full screen
     * @param copyViewModel whether or not we should clone the view model
     */
    public PopupFragment(TViewModel viewModel, boolean fullScreen, boolean copyViewModel) {
        this.fullScreen = fullScreen;
        // Full-screen popups, and callers passing copyViewModel false, work on the caller's
        // instance. Otherwise a Gson deep copy is edited and the caller's instance is kept as the
        // original, so cancel can restore it.
        setViewModel(fullScreen || !copyViewModel ? viewModel : copyViewModel(viewModel));
    }

    /**
     * The content view argument is ignored.
     */
    @Deprecated
    public PopupFragment(View contentView, TViewModel viewModel) {
        this(viewModel);
    }

    @Deprecated
    public PopupFragment(View contentView, TViewModel viewModel, boolean fullScreen) {
        this(viewModel, fullScreen);
    }

    @Deprecated
    public PopupFragment(View contentView, TViewModel viewModel, boolean fullScreen, boolean copyViewModel) {
        this(viewModel, fullScreen, copyViewModel);
    }

    /**
     * A missing bar or no organization leaves the layout's bar colour.
     */
    private void applyNavigationBarColor(final View navigationBarView) {
        if (navigationBarView != null && ApplicationSettings.getInstance().hasOrganization()) {
            navigationBarView.setBackgroundColor(ApplicationSettings.getInstance().getOrganization().resolveColor(getContext(), IPETheme.BrandedColor.BAR_TINT_COLOR));
        }
    }

    /**
     * Sets up the actionButton. If the action button descriptor is null, the button is set to be
     * hidden.
     */
    private void setupActionButton() {
        //Check the action button to see if there is an action descriptor set;
        actionButton = getContentView().findViewById(R.id.actionButton);
        if (actionDescriptor != null) {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    // The overlay check-and-set accepts one tap and blocks further taps on any
                    // popup button until initContent turns the overlay off again.
                    if (!isOverlayEnabled()) {
                        setOverlayEnabled(true);
                        OnPopupActionClick(v);
                    }
                }
            });
            int buttonLabel = actionDescriptor.buttonLabel;
            // A label of 0 keeps the text from the layout.
            if (buttonLabel != 0) {
                actionButton.setText(StringUtils.formatResourceForUser(buttonLabel));
            }
            // The icon is drawn left of the text; a resource id of 0 shows no icon.
            actionButton.setCompoundDrawablesWithIntrinsicBounds(actionDescriptor.buttonIcon, 0, 0, 0);
        } else {
            actionButton.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up the affirmative button. If the affirmative button descriptor is null, the button is
     * set to be hidden.
     */
    private void setupAffirmativeButton() {
        //Check the affirmative button to see if there is an affirmative descriptor set;
        affirmativeButton = getContentView().findViewById(R.id.affirmativeButton);
        if (affirmativeDescriptor != null) {
            affirmativeButton.setVisibility(View.VISIBLE);
            affirmativeButton.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    if (!isOverlayEnabled()) {
                        setOverlayEnabled(true);
                        OnPopupAcceptClick(v);
                    }
                }
            });
            int buttonLabel = affirmativeDescriptor.buttonLabel;
            if (buttonLabel != 0) {
                affirmativeButton.setText(StringUtils.formatResourceForUser(buttonLabel));
            }
            affirmativeButton.setCompoundDrawablesWithIntrinsicBounds(affirmativeDescriptor.buttonIcon, 0, 0, 0);
        } else {
            affirmativeButton.setVisibility(View.GONE);
        }
    }

    /**
     * The close button is always set up. A null descriptor set returns early, so the other three
     * buttons keep their layout defaults. If a set has two descriptors of the same type, the later
     * one wins.
     */
    private void setupButtons() {
        setupCloseButton();
        if (buttonDescriptors != null) {
            for (PopupUtils.ButtonDescriptor descriptor : buttonDescriptors) {
                switch (descriptor.buttonType) {
                    case AFFIRMATIVE:
                        affirmativeDescriptor = descriptor;
                        break;
                    case NEGATIVE:
                        negativeDescriptor = descriptor;
                        break;
                    case ACTION:
                        actionDescriptor = descriptor;
                        break;
                }
            }
        } else {
            return;
        }
        setupAffirmativeButton();
        setupNegativeButton();
        setupActionButton();
    }

    private void setupCloseButton() {
        final View contentView = getContentView();
        final ImageButton closeButton = contentView.findViewById(R.id.closeButton);
        if (closeButtonVisible) {
            closeButton.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    // When canCancel() is false the popup stays open. A focus event on the content
                    // makes accessibility services announce it again.
                    if (!isOverlayEnabled()) {
                        if (canCancel()) {
                            setOverlayEnabled(true);
                            OnPopupCancelClick(v);
                            // Focus is cleared and the keyboard hidden so neither stays on a
                            // closing popup.
                            if (getView() != null) {
                                getView().clearFocus();
                            }
                            ViewUtils.hideKeyboard(v);
                        } else {
                            final View content = contentView.findViewById(R.id.fragComponentContent);
                            if (content != null) {
                                content.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                            }
                        }

                    }
                }
            });
        } else {
            // INVISIBLE keeps the button's space in the layout, so the title bar does not shift.
            closeButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sets up the negative button. If the negative button descriptor is null, the button is set to
     * be hidden.
     */
    private void setupNegativeButton() {
        //Check the negative button to see if there is a negative descriptor set;
        negativeButton = getContentView().findViewById(R.id.negativeButton);
        if (negativeDescriptor != null) {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    if (!isOverlayEnabled()) {
                        setOverlayEnabled(true);
                        OnPopupCancelClick(v);
                    }
                }
            });
            int buttonLabel = negativeDescriptor.buttonLabel;
            if (buttonLabel != 0) {
                negativeButton.setText(StringUtils.formatResourceForUser(buttonLabel));
            }
            negativeButton.setCompoundDrawablesWithIntrinsicBounds(negativeDescriptor.buttonIcon, 0, 0, 0);
        } else {
            negativeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the keyboard when the popup gains focus.
     */
    private void onContentFocusChanged(final View view, boolean hasFocus) {
        if (hasFocus) {
            ViewUtils.hideKeyboard(getView());
        }
    }

    /**
     * Sets the enabled/disabled state of the affirmative button.
     * @param enabled the enabled/disabled state of the button
     */
    public void setAffirmativeEnabled(boolean enabled) {
        if (affirmativeButton != null) {
            affirmativeButton.setEnabled(enabled);
        }
    }

    @Override
    protected final void clearViews() {
        // buttonDescriptors is kept, so a recreated view rebuilds the same buttons from it.
        // Subclass content is cleared before the shared fields and the base class.
        clearContent();
        affirmativeDescriptor = null;
        negativeDescriptor = null;
        actionDescriptor = null;
        affirmativeButton = null;
        negativeButton = null;
        actionButton = null;
        originalViewModel = null;
        viewModel = null;

        super.clearViews();
    }

    /**
     * Sets the descriptors for the buttons in this popup view
     * @param descriptors the button descriptors.
     */
    public void setButtonDescriptors(PopupUtils.ButtonDescriptorSet descriptors) {
        this.buttonDescriptors = descriptors;
    }

    @Override
    protected void refreshContent() {

    }

    /**
     * Stores the model without binding; use setViewModelAndBind to refresh the views.
     */
    protected void setViewModel(TViewModel viewModel) {
        this.viewModel = viewModel;
    }

    /**
     * Sets whether the content view should have its padding removed
     * @param noPadding the 'no-content-padding' flag
     */
    protected void setNoContentPadding(boolean noPadding) {
        noContentPadding = noPadding;
    }

    @Override
    protected void loadContent() {
        initializeContent();
    }

    /**
     * Focus goes to the close button when it is visible, and the content is ordered after it for
     * traversal. Otherwise focus goes to the content. The task runs on the shared single-thread
     * scheduler one second later, so tasks from several popups run one at a time in order.
     */
    public void scheduleInitialFocus() {
        final View anchorRoot = getContentView();
        if (anchorRoot == null) {
            return;
        }

        final View closeButton = anchorRoot.findViewById(R.id.closeButton);

        final View anchor = anchorRoot.findViewById(R.id.content);
        if (anchor == null) {
            return;
        }

        // The content container must be focusable and important for accessibility to receive focus
        // or be read as a unit.
        anchor.setFocusable(true);
        anchor.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);

        if (closeButton != null && closeButton.getVisibility() == View.VISIBLE) {
            anchor.setAccessibilityTraversalAfter(closeButton.getId());
            scheduler.schedule(new setInitialFocusTask(closeButton), 1, TimeUnit.SECONDS);
        } else {
            scheduler.schedule(new setInitialFocusTask(anchor), 1, TimeUnit.SECONDS);
        }
    }

    /**
     * Sets the listener that is notified when this fragment is detached.
     * @param listener the StartListener to notify.
     */
    public void setDismissListener(StartListener listener) {
        dismissListener = listener;
    }

    protected abstract void initializeContent();

    /**
     * Whether this popup can be canceled at this time.
     * <br/>False keeps the popup open when the close button is tapped.
     * <br/> Defaults to true. Override this to change the behavior.
     */
    protected boolean canCancel() {
        return true;
    }

    /**
     * Set if the Close button will be visible for this popup window.
     *
     * @param buttonVisibility whether the close button is shown
     */
    public void setCloseButtonVisible(boolean buttonVisibility) {
        closeButtonVisible = buttonVisibility;
    }

    /**
     * Sets the parameters on the affirmative popup button
     * @param affirmativeButton the button descriptor responsible for what the affirmative button should display
     */
    public void setAffirmativeButton(PopupUtils.ButtonDescriptor affirmativeButton) {
        // Looks the button up in the content view, so call it only after the view exists.
        this.affirmativeDescriptor = affirmativeButton;
        setupAffirmativeButton();
    }

    /**
     * Set the current viewmodel and rebind it
     * @param viewModel the new view model
     */
    protected void setViewModelAndBind(TViewModel viewModel) {
        setViewModel(viewModel);
        bindViewModel(viewModel);
    }

    /**
     * Sets the parameters on the negative popup button
     * @param negativeButton the button descriptor responsible for what the negative button should display
     */
    public void setNegativeButton(PopupUtils.ButtonDescriptor negativeButton) {
        this.negativeDescriptor = negativeButton;
        setupNegativeButton();
    }

    @Override
    public void onLoadProgress(long bytesRead, long totalBytes, Object data) {
    }

    /**
     * This method is called when the affirmative button is tapped
     *
     * @param v the view which was clicked
     */
    public void OnPopupAcceptClick(View v) {

    }

    /**
     * This method is called when the Action button is tapped
     *
     * @param v the view which was clicked
     */
    public void OnPopupActionClick(View v) {

    }

    /**
     * This method is called when the close or negative button is tapped
     *
     * @param v the view which was clicked
     */
    public void OnPopupCancelClick(View v) {
        // Non-full-screen popups edit a copy, so cancel puts the original back and drops the
        // edits. If no copy was made (copyViewModel false or a null model), the original is null
        // and the view model becomes null. Overrides must call super or hide the popup themselves.
        if (!fullScreen) {
            setViewModel(getOriginalViewModel());
        }
        hide();
    }

    @Override
    public void onRequestStarted(final Object userData) {

    }

    @Override
    public void onDataLoaded(final Object value, final Object userData) {
        // The cast is unchecked. Binding happens only once content is ready; before that,
        // initContent or onStart binds the stored model. The original model is not changed.
        this.viewModel = (TViewModel) value;
        if (contentReady) {
            bindViewModel((TViewModel) value);
        }
    }

    /**
     * Records the caller's instance as the original and returns a deep copy. A null model returns
     * null and leaves the original unchanged.
     */
    protected TViewModel copyViewModel(TViewModel model) {
        if (model != null) {
            originalViewModel = model;
            return GsonUtils.deepCopy(model);
        }
        return null;
    }

    /**
     * Errors are only logged; the popup stays as it is.
     */
    @Override
    public void onError(final String message, final Object userData) {
        StringBuilder errorMessage = new StringBuilder("Error loading data:\n");
        errorMessage.append(message);
        ErrorUtils.logError(getClass(), "onWebServiceError", errorMessage.toString());
    }

    @Override
    public void onAttach(Activity activity) {
        // An activity that does not implement FeatureSelectionListener leaves the listener null,
        // and notifyFeature then does nothing.
        try {
            popupListener = (FeatureSelectionListener) activity;
        } catch (ClassCastException e) {
            //do nothing
        }
        super.onAttach(activity);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container != null) {
            container.clearFocus();
        }
        ViewUtils.hideKeyboard(container);
        View popupView = inflater.inflate(R.layout.base_popup_fragment, container, false);
        // Read only here, so setNoContentPadding must be called before the view is created.
        if (noContentPadding) {
            ViewGroup contentView = popupView.findViewById(R.id.content);
            contentView.setPadding(0, 0, 0, 0);
            contentView = popupView.findViewById(R.id.contentContainer);
            contentView.setPadding(0, 0, 0, 0);
        }
        if (popupView != null) {
            View bar = popupView.findViewById(R.id.popupNavigationBar);
            applyNavigationBarColor(bar);
        }
        ViewGroup content = popupView.findViewById(R.id.content);
        inflateContent(inflater, content, savedInstanceState);
        // A clickable view consumes touches, so taps on empty parts of the popup stop here.
        popupView.setClickable(true);
        if (!fullScreen) {
            // Non-full-screen popups scroll when their content is taller than the screen. Touch
            // focus lets a tap on the popup hide the keyboard.
            ScrollView wrapper = new ScrollView(getActivity());
            wrapper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            popupView.setFocusableInTouchMode(true);
            popupView.setOnFocusChangeListener((view, hasFocus) -> onContentFocusChanged(view, hasFocus));
            wrapper.addView(popupView);
            setModalContent(wrapper);
        } else {
            // Full-screen popups fill the parent and do not scroll.
            FrameLayout wrapper = new FrameLayout(getActivity());
            wrapper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            wrapper.addView(popupView);
            setModalContent(wrapper);
        }
        // Buttons are looked up in the content view, so this must follow setModalContent.
        setupButtons();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Runs after every detach; the listener is not cleared.
        if (dismissListener != null) {
            dismissListener.onPopupDismissed();
        }
        popupListener = null;

        refreshAccessibility(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        focusTopFragment(getActivity());

        // Runs on every start, so initial focus is scheduled again each time the popup returns.
        scheduleInitialFocus();

        if (viewModel != null) {
            bindViewModel(viewModel);
        }
    }

    @Override
    public void onRefreshRequested() {

    }

    /**
     * Gets the current view model
     * @return view model
     */
    public final TViewModel getViewModel() {
        return viewModel;
    }

    protected TViewModel getOriginalViewModel() {
        return originalViewModel;
    }

    protected void inflateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflater.inflate(getContentId(), container);
    }

    /**
     * Override to release or save state as the popup closes. Called from onContentClosing().
     */
    public abstract void onPopupClosing();

    /**
     * The content view has been fully inflated and is ready for use
     */
    public void onReady() {

    }

    @Override
    protected final void onContentClosing() {
        onPopupClosing();
    }

    protected void notifyFeature(BedsideFeatureEnum featureEnum) {
        if (popupListener != null) {
            popupListener.onFeatureSelected(featureEnum);
        }
    }

    protected abstract void clearContent();

    @Override
    protected final void initContent() {
        // contentReady is set before binding, so data that arrives later binds at once. Turning
        // the overlay off re-enables the buttons.
        contentReady = true;
        setOverlayEnabled(false);
        onReady();
        if (viewModel != null) {
            bindViewModel(viewModel);
        }
    }

    /**
     * Sets the enabled/disabled state of the action button.
     * @param enabled the enabled/disabled state of the action button
     */
    public void setActionEnabled(boolean enabled) {
        if (actionButton != null) {
            actionButton.setEnabled(enabled);
        }
    }

    public class setInitialFocusTask implements Runnable {

        /**
         * Holds the view until the scheduled task runs.
         */
        private View view;

        public setInitialFocusTask(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            AccessibilityUtil.focusForAccessibility(this.view);
        }
    }
}
