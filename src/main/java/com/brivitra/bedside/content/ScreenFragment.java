/*
 * Provides a base for screen-style content built on the modal content fragment. onCreateView
 * inflates the subclass layout and registers it as the modal content. Each time the screen starts,
 * it themes the system bars, focuses the top fragment and binds the current view model through
 * ViewBinder. The model lives in one field: updateViewModel and refresh store it and then rebind.
 * clearViews drops the model and has subclasses release their views.
 */
package com.brivitra.bedside.content;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.brivitra.bedside.R;
import com.brivitra.bedside.binding.ViewBinder;
import com.brivitra.bedside.interfaces.types.AccessibilityHelper;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.ViewUtils;
import com.brivitra.bedside.utilities.animations.AnimationUtils;

public abstract class ScreenFragment<TViewModel> extends ModalContentFragment<TViewModel> implements AccessibilityHelper {

    private TViewModel vm;

    public ScreenFragment() {
        // Every screen starts with animation off and transition set to 0, before any view exists.
        setAnimated(false);
        setTransition(0);
    }

    /**
     * This is final, so subclasses handle cleanup in releaseViews, which runs after the model
     * reference is dropped.
     */
    @Override
    protected final void clearViews() {
        vm = null;
        releaseViews();
    }

    @Override
    public void refreshContent() {

    }

    protected abstract void releaseViews();

    protected void setViewModel(TViewModel viewModel) {
        this.vm = viewModel;
    }

    @Override
    protected final void loadContent() {
        // This is final, so every load goes through the subclass's loadScreenContent.
        loadScreenContent();
    }

    protected abstract void loadScreenContent();

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false: the container only supplies layout params, and the returned view
        // is attached by the fragment system.
        final View contentView = inflater.inflate(getContentId(), container, false);
        contentView.setClickable(true);
        setModalContent(contentView);
        return getContentView();
    }

    @Override public void onDetach() {
        super.onDetach();

        refreshAccessibility(getActivity());
    }

    @Override public void onStart() {
        super.onStart();
        // Until initContent clears contentReady's overlay, the screen stays covered and fades in,
        // so input is blocked while content loads.
        if (!contentReady) {
            setOverlayEnabled(true);
            AnimationUtils.createOpacityAnimator(getContentView(), true).start();
        }

        final ActionBar actionBar = getBedsideActivity() != null ? getBedsideActivity().getSupportActionBar() : null;
        final Window window = getActivity() != null ? getActivity().getWindow() : null;
        ViewUtils.applySystemBarsTheme(getBedsideActivity(), actionBar);

        ViewUtils.applyBackground(getView(), Boolean.FALSE);

        focusTopFragment(getActivity());
        // Rebinding on every start means model changes made while stopped show when the screen
        // returns.
        bindViewModel(getViewModel());
    }

    protected final void setTitle(int titleTextId) {
        final View contentView = getContentView();
        final TextView header = contentView.findViewById(R.id.titleText);
        // Layouts without a titleText view skip the title silently.
        if (header != null) {
            final String title = StringUtils.formatResourceForUser(titleTextId);
            header.setText(title);
        }
    }

    /**
     * Gets the current view model
     * @return view model
     */
    public final TViewModel getViewModel() {
        return vm;
    }

    protected final void updateViewModel(TViewModel viewModel) {
        // The model is stored before binding, so getViewModel matches what is displayed.
        setViewModel(viewModel);
        bindViewModel(viewModel);
    }

    @Override public void onContentClosing() {

    }

    @Override public void onRefreshRequested() {

    }

    @Override public final void bindViewModel(TViewModel viewModel) {
        ViewBinder.bindView(getContentView(), viewModel, this, getBedsideActivity());
    }

    @Override
    public void initContent() {
        setOverlayEnabled(false);
    }

    public void refresh() {
        // Rebinds the current model unchanged, to redraw views from it.
        updateViewModel(getViewModel());
    }
}
