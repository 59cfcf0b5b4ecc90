/*
 * Shows a pane whose layout holds an admission picker and passes the user's choice to the hosting
 * activity. onInitContent looks up the picker and attaches the pane's overlay to it, onStart wires
 * the activity in as the selection listener and shows the content, and onUnloadContent drops the
 * picker reference. The pane has no view model (EmptyMarker), so binding, refresh and load hooks
 * are empty.
 */
package com.brivitra.bedside.content.panes;

import android.os.Bundle;

import com.brivitra.bedside.R;
import com.brivitra.bedside.content.PaneFragment;
import com.brivitra.bedside.data.objects.OverlayViewParams;
import com.brivitra.bedside.interfaces.listeners.AdmissionSelectionListener;
import com.brivitra.bedside.interfaces.types.EmptyMarker;
import com.brivitra.bedside.widgets.AdmissionPicker;

/**
 *   Controller for Admission Selection Pane; allows the user to choose from a list
 *   of encounters (AKA admissions).
 */
public class AdmissionSelectionPaneFragment extends PaneFragment<EmptyMarker> {
    private AdmissionPicker picker;

    @Override
    protected void refreshContent() {
    }

    @Override
    public void onPaneClosing() {
    }

    @Override
    public void onLoadContent() {
    }

    /**
     * Drops the reference to the picker.
     */
    @Override
    protected void onUnloadContent() {
        picker = null;
    }

    /**
     * Finds the admission picker and attaches the overlay to it.
     */
    @Override
    protected void onInitContent() {
        picker = getContentView().findViewById(R.id.picker);
        // The null check covers a layout without this view; in that case no overlay is attached.
        if (picker != null) picker.setOverlayView(getOverlay());
    }

    @Override
    protected void bindViewModel(EmptyMarker model) {

    }

    @Override
    public int getContentId() {
        return R.layout.utils_admission_selection_pane;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The host activity must implement AdmissionSelectionListener or this cast throws
        // ClassCastException, and picker must already be set by onInitContent.
        picker.setOnAdmissionSelectedListener((AdmissionSelectionListener)getActivity());
        showContent();
    }

    @Override
    protected OverlayViewParams getOverlayParams(Integer overlayId, Bundle loadingArgs) {
        // overlayId and loadingArgs are ignored, so every overlay of this pane gets the same
        // admission loading message and error title.
        OverlayViewParams params = new OverlayViewParams();
        params.setMessage(R.string.admissionLoading);
        params.setTitle(R.string.admissionError);
        params.setErrorInDialog(true, this);
        return params;
    }
}
