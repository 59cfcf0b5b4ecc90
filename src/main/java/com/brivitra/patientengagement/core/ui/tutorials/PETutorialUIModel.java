package com.brivitra.patientengagement.core.ui.tutorials;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Model object that represents information for a tutorial and wraps a List of PETutorialStepUIModel
 */
public class PETutorialUIModel implements Parcelable {
    /**
     * Gson field names for the tutorial definition.
     */
    @SerializedName("tutorialId")
    private String _tutorialId;

    @SerializedName("tutorialSteps")
    private List<PETutorialStepUIModel> _tutorialSteps;

    private PatientContext patientContext;

    /**
     * Used for the fragment's filtered list; the id and patient context stay null.
     */
    PETutorialUIModel(List<PETutorialStepUIModel> tutorialSteps) {
        this._tutorialSteps = tutorialSteps;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only the steps are written; createTypedArrayList must read them back with the same creator.
     */
    @Override
    public void writeToParcel(Parcel destination, int flags) {
        destination.writeTypedList(_tutorialSteps);
    }

    public static final Parcelable.Creator<PETutorialUIModel> CREATOR =
            new Parcelable.Creator<PETutorialUIModel>() {
                public PETutorialUIModel createFromParcel(Parcel in) {
                    return new PETutorialUIModel(in);
                }

                public PETutorialUIModel[] newArray(int size) {
                    return new PETutorialUIModel[size];
                }
            };

    /**
     * @return tutorial id of tutorial
     */
    public String getTutorialId() {
        return this._tutorialId;
    }

    /**
     * @return stored PatientContext
     */
    public PatientContext getPatientContext() {
        return patientContext;
    }

    /**
     * @return Returns the tutorial steps contained in the current tutorial
     */
    List<PETutorialStepUIModel> getTutorialSteps() {
        return this._tutorialSteps;
    }

    /**
     * Sets the current patientContext in order to personalize tutorialSteps
     * @param patientContext the current patientContext
     */
    public void setPatientContext(PatientContext patientContext) {
        this.patientContext = patientContext;
    }

    private PETutorialUIModel(Parcel in) {
        this._tutorialSteps = in.createTypedArrayList(PETutorialStepUIModel.CREATOR);
    }
}
