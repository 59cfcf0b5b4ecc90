/*
 * Reads and writes the flag for hiding daily values on the dining settings of the application's
 * current patient, through one lazily created shared instance. Nothing is held here between calls,
 * so each call acts on whichever patient is current at that moment.
 */
package com.brivitra.bedside.uimodels.dining;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.data.provisioning.LinkedPatient;

public class DiningManager {

    /**
     *  The single instance of the DiningManager
     */
    private static DiningManager instance;

    /**
     * Hide the constructor
     */
    private DiningManager() { }

    /**
     * Get the live instance of the DiningManager
     * @return The DiningManager
     */
    public static DiningManager getInstance() {
        if (instance == null) {
            instance = new DiningManager();
        }
        return instance;
    }

    public boolean isDvHidden() {
        LinkedPatient patient = BedsideApplication.instance.getCurrentPatient();

        // With no current patient, or a patient with no dining settings yet, the values count as
        // shown.
        if (patient != null && patient.getDiningSettings() != null) {
            return patient.getDiningSettings().isDvHidden();
        }

        return false;
    }

    public void setDvHidden(boolean hidden) {
        LinkedPatient patient = BedsideApplication.instance.getCurrentPatient();
        if (patient == null) {
            return;
        }

        // Settings are created on the first write, so a later read of the same patient finds the
        // flag.
        if (patient.getDiningSettings() == null) {
            patient.setDiningSettings(new DiningSettings());
        }

        patient.getDiningSettings().setDvHidden(hidden);
    }
}
