/*
 * Bundles a patient, one admission and the access ticket for that pair. The second constructor
 * wraps a related admission's patient, admission and ticket the same way. The patient supplies the
 * accent color, icon, name and current-patient check, and the color, name and check fall back to
 * 0, null or false when the patient is null. Only the ticket can change after construction.
 */
package com.brivitra.bedside.data.provisioning;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.utilities.ThemeUtils;

public class LinkedContext {
    private final LinkedPatient patient;
    private final LinkedAdmission admission;
    private String ticket;

    public LinkedContext(LinkedPatient patient, LinkedAdmission admission, String ticket) {
        this.patient = patient;
        this.admission = admission;
        this.ticket = ticket;
    }

    public LinkedContext(RelatedAdmissionInfo relatedAdmissionInfo) {
        // A null relatedAdmissionInfo throws here; its fields are passed to the wrappers as they
        // stand.
        this(new LinkedPatient(relatedAdmissionInfo.Patient), new LinkedAdmission(relatedAdmissionInfo.Admission), relatedAdmissionInfo.Ticket);
    }

    public int getAccentColor() {
        if (patient != null) {
            return patient.getColorSeed();
        } else {
            return 0;
        }
    }

    public int getPatientIconResource() {
        return ThemeUtils.getPatientIconResource(patient);
    }

    public LinkedAdmission getAdmission() {
        return admission;
    }

    public LinkedPatient getPatient() {
        return patient;
    }

    public String getTicket() {
        return ticket;
    }

    public boolean isCurrentPatient() {
        if (patient != null) {
            // Compares with the application's current patient through LinkedPatient.equals.
            return patient.equals(BedsideApplication.instance.getPatient());
        } else {
            return false;
        }
    }

    public String getPatientName() {
        if (patient != null) {
            return patient.getShortName();
        } else {
            return null;
        }
    }

    public void setTicket(String ticket){
        this.ticket = ticket;
    }


}
