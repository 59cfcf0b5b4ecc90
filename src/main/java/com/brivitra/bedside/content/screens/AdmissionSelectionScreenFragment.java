/*
 * Shows the admission picker screen and passes a picked admission on to the listener given at
 * construction, unless that admission is already being viewed. loadScreenContent wires the picker
 * to this screen and to overlay 1. onStart replaces the picker with two explanatory messages when
 * no admissions are stored. getOverlayParams supplies loading and error texts for overlay ids 1
 * and 1000.
 */
package com.brivitra.bedside.content.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivitra.bedside.R;
import com.brivitra.bedside.content.ScreenFragment;
import com.brivitra.bedside.data.objects.ApplicationSettings;
import com.brivitra.bedside.data.objects.OverlayViewParams;
import com.brivitra.bedside.data.provisioning.LinkedAdmission;
import com.brivitra.bedside.interfaces.listeners.AdmissionSelectionListener;
import com.brivitra.bedside.interfaces.types.EmptyMarker;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.widgets.AdmissionPicker;

import java.util.AbstractCollection;

public class AdmissionSelectionScreenFragment extends ScreenFragment<EmptyMarker> implements AdmissionSelectionListener {

    private AdmissionPicker picker;
    /**
     * Nulled in releaseViews, after which selections are dropped by the null check in
     * onAdmissionSelected.
     */
    private AdmissionSelectionListener listener;

    public AdmissionSelectionScreenFragment(AdmissionSelectionListener listener){
        this.listener = listener;
    }
    @Override
    public int getContentId() {
        return R.layout.utils_admission_selection_screen;
    }

    @Override
    protected void releaseViews() {
        this.picker = null;
        this.listener = null;
    }

    @Override
    protected void loadScreenContent() {
        picker = getContentView().findViewById(R.id.picker);
        if(picker != null){
            picker.setOnAdmissionSelectedListener(this);
            // Overlay 1 gets its admission-loading and error texts from getOverlayParams below.
            picker.setOverlayView(getOverlayWithId(1));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setTitle(R.string.admissionsScreenTitle);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A null or empty collection both count as no admissions. The picker is made INVISIBLE so
        // it keeps its layout space while the two messages show.
        AbstractCollection<?> admissions = ApplicationSettings.getInstance().getAdmissions();
        if(admissions == null || admissions.isEmpty()){
            picker.setVisibility(View.INVISIBLE);
            TextView primaryText = getContentView().findViewById(R.id.noAdmissionsPrimary);
            primaryText.setText(StringUtils.formatResourceForUser(R.string.linking_noAdmissionsPrimary));
            primaryText.setVisibility(View.VISIBLE);
            TextView secondaryText = getContentView().findViewById(R.id.noAdmissionsSecondary);
            secondaryText.setText(StringUtils.formatResourceForUser(R.string.linking_noAdmissionsSecondary));
            secondaryText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAdmissionSelected(LinkedAdmission admission, String ticket) {
        // Picking the admission already in view does nothing, so the listener only hears about a
        // switch to another admission.
        if(!admission.isAdmissionCurrentlyBeingViewed()){
            if(listener != null){
                listener.onAdmissionSelected(admission, ticket);
            }
        }
    }

    @Override
    protected OverlayViewParams getOverlayParams(Integer overlayIdentifier, Bundle loadingArgs){
        // A null id falls back to the parent's params.
        if(overlayIdentifier == null){
            return super.getOverlayParams(overlayIdentifier, loadingArgs);
        }
        OverlayViewParams params = new OverlayViewParams();
        // Ids other than 1 and 1000 get new params with nothing set.
        switch (overlayIdentifier){
            case 1:
                params.setMessage(R.string.admissionLoading);
                params.setTitle(R.string.admissionError);
                params.setErrorInDialog(true, this);
                break;
            case 1000:
                params.setMessage(R.string.linking_authenticatingUser);
                params.setTitle(R.string.linking_genericAuthenticationError);
                params.setErrorInDialog(true, this);
                break;
            default:
                break;
        }
        return params;
    }
}
