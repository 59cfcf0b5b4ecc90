/*
 * Holds the colors and patient details shown on one home-screen patient card, as an observable for
 * data binding. The constructor fixes the colors once from the linked context. The colors come
 * from the patient's color seed and tint when the admission is open and currently admitted, and
 * are gray otherwise. Patient info arrives later through setPatientInfoModel, which pushes the
 * header and accent colors into it and fires binding notifications. The medication and problem
 * list getters return null until then. createVitalsAdapter checks the current user's features to
 * decide which vitals data feeds the adapter, and caches the last adapter it built.
 */
package com.brivitra.bedside.uimodels.home;

import androidx.databinding.BaseObservable;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.R;
import com.brivitra.bedside.data.provisioning.LinkedContext;
import com.brivitra.bedside.data.provisioning.LinkedPatient;
import com.brivitra.bedside.data.provisioning.LinkedUser;
import com.brivitra.bedside.enums.BedsideFeatureEnum;
import com.brivitra.bedside.interfaces.listeners.VitalReadingClickListener;
import com.brivitra.bedside.utilities.ColorUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.viewAdapters.HomeScreenVitalsRecyclerViewAdapter;
import com.brivitra.patientengagement.core.utilities.DateUtil;

/**
 * Used to represent the patient data visible on a card on the home screen
 */
public class PatientCardUIModel extends BaseObservable {

    private HomePatientInfoModel patientInfoModel;
    private final LinkedContext context;
    private int headerColor;
    private final int backgroundColor;
    private VitalReadingClickListener listener; // used when displaying patient vitals
    private int accentColor;

    /**
     * The linked context and its admission must be non-null, since both are dereferenced here. In
     * either branch the header and accent colors get the same value, and the background color can
     * never change after this.
     */
    public PatientCardUIModel(LinkedContext linkedContext) {
        this.context = linkedContext;
        //if the admission context is not active, make the card just gray
        if (linkedContext.getAdmission().isOpenAndCurrentlyAdmitted()) {
            // getContext() reads the field assigned just above, so that assignment must stay
            // first.
            LinkedPatient patient = getContext().getPatient();
            headerColor = patient.getColorSeed();
            backgroundColor = patient.getTintColor();
            accentColor = patient.getColorSeed();
        } else {
            headerColor = ColorUtils.getColorValue(R.color.gray_700);
            backgroundColor = ColorUtils.getColorValue(R.color.gray_200);
            accentColor = ColorUtils.getColorValue(R.color.gray_700);
        }
    }

    /**
     * Does nothing while no patient info model is set, so colors reach the model only when
     * setPatientInfoModel supplies one.
     */
    private void applyColors() {
        if (patientInfoModel != null) {
            patientInfoModel.setColors(headerColor, accentColor);
        }
    }

    public LinkedContext getContext() {
        return context;
    }

    public int getAccentColor() {
        return accentColor;
    }

    /**
     * Returns null when there is no context or no discharge date. For a current admission it shows
     * only the discharge date. For a past admission it formats both dates into the date-range
     * string resource.
     */
    public String getAdmissionRangeText() {
        if (this.context == null || this.context.getAdmission().getDischargeDate() == null) {
            return null;
        } else if (this.context.getAdmission().isOpenAndCurrentlyAdmitted()) {
            return DateUtil.formatDate(this.context.getAdmission().getDischargeDate(), DateUtil.DateFormatStyle.SHORT_MONTH_DATE_YEAR);
        } else {
            String admissionDate = DateUtil.formatDate(this.context.getAdmission().getAdmissionDate(), DateUtil.DateFormatStyle.SHORT_MONTH_DATE_YEAR);
            String dischargeDate = DateUtil.formatDate(this.context.getAdmission().getDischargeDate(), DateUtil.DateFormatStyle.SHORT_MONTH_DATE_YEAR);
            return StringUtils.formatResourceForUser(R.string.home_pastAdmissionDateRange, admissionDate, dischargeDate);
        }
    }

    public HomePatientInfoModel getPatientInfoModel() {
        return patientInfoModel;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public MedicationListUIModel getMedicationListUIModel() {
        if (patientInfoModel != null) {
            return patientInfoModel.getMedicationList();
        }
        return null;
    }

    public ProblemListUIModel getProblemListUIModel() {
        if (patientInfoModel != null) {
            return patientInfoModel.getProblemList();
        }
        return null;
    }

    public int getHeaderColor() {
        return headerColor;
    }

    /**
     * Caches the last adapter built; it stays null until one of the branches in
     * createVitalsAdapter succeeds.
     */
    private HomeScreenVitalsRecyclerViewAdapter vitalsAdapter;

    /**
     * Builds the vitals adapter from the current patient info; keeps the previous adapter if there is nothing to show
     */
    public HomeScreenVitalsRecyclerViewAdapter createVitalsAdapter() {
        // Assumes a signed-in user; a null current user would fail at the feature check.
        LinkedUser user = BedsideApplication.instance.getCurrentUser();
        if (this.patientInfoModel != null) {
            if (user.hasFeature(BedsideFeatureEnum.VITALS)) {
                // With the vitals feature, a new adapter needs both the reading data and a click
                // listener; if either is missing, the cached adapter is returned unchanged.
                if(this.patientInfoModel.getVitalReadingsData() != null && this.listener != null) {
                    this.vitalsAdapter = new HomeScreenVitalsRecyclerViewAdapter(this.patientInfoModel.getVitalReadingsData(), null, false, this.listener);
                }
            } else {
                if (this.patientInfoModel.getVitalReadings() != null) {
                    // Without the feature, the plain readings list is used with the flag set to
                    // true, and the listener is passed even if it is null.
                    this.vitalsAdapter = new HomeScreenVitalsRecyclerViewAdapter(null, this.patientInfoModel.getVitalReadings(), true,this.listener);
                }
            }
        }
        return this.vitalsAdapter;
    }

    public void setListener(VitalReadingClickListener listener) {
        this.listener = listener;
    }

    /**
     * Assigns the model before applyColors so the colors go into the new model, then notifies
     * bound views so they re-read the card's properties.
     */
    public void setPatientInfoModel(HomePatientInfoModel patientInfoModel) {
        this.patientInfoModel = patientInfoModel;
        applyColors();
        this.notifyPropertyChanged(17);
        this.notifyPropertyChanged(48);
        this.notifyPropertyChanged(24);
        this.notifyPropertyChanged(35);
    }
}
