package com.brivitra.bedside.data.provisioning;

import com.brivitra.bedside.BedsideApplication;

import java.util.ArrayList;

/**
 * A class that represents a list of {@link com.brivitra.bedside.data.provisioning.LinkedAdmission} objects.
 */
public class LinkedAdmissionList extends ArrayList<LinkedAdmission> {
    /**
     * Creates a list of {@link com.brivitra.bedside.data.provisioning.LinkedAdmission} objects, by wrapping each of the provided
     * {@link com.brivitra.bedside.data.provisioning.AdmissionInfo} objects.
     *
     * @param admissionInfoList The list of {@link com.brivitra.bedside.data.provisioning.AdmissionInfo} objects to iterate over.
     */
    public LinkedAdmissionList(ArrayList<AdmissionInfo> admissionInfoList) {
        // Keeps the source order and wraps every element as is; the list itself must not be null.
        for (AdmissionInfo admissionInfo : admissionInfoList) {
            add(new LinkedAdmission(admissionInfo));
        }
    }

    /**
     * Gets the first admission that is open and currently admitted.
     *
     * @return The current admission, or null if there is none.
     */
    public LinkedAdmission getCurrentAdmission() {
        // When several admissions are flagged current, the earliest in list order wins.
        for (LinkedAdmission admission : this) {
            if (admission.isOpenAndCurrentlyAdmitted()) {
                return admission;
            }
        }
        return null;
    }

    /**
     * Gets the {@link com.brivitra.bedside.data.provisioning.LinkedAdmission} held by the {@link com.brivitra.bedside.BedsideApplication}.
     *
     * @return The selected {@link com.brivitra.bedside.data.provisioning.LinkedAdmission}.
     */
    public LinkedAdmission getSelectedAdmission() {
        // Reads the application's selection, so the result need not be an element of this list.
        return BedsideApplication.instance.getAdmission();
    }
}
