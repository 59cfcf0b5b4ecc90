/*
 * Adds an encounter id to the patient-level context, completing the id chain of organization,
 * user, patient and encounter. BedsideContext is its concrete form here. It stores only ids, looks
 * the Encounter up through ContextProvider on every getEncounter call, and parcels its id after
 * the parent's three.
 */
package com.brivitra.patientengagement.core.session;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import java.util.Objects;

public abstract class EncounterContext extends PatientContext implements Parcelable
{
    String encounterId;

    EncounterContext()
    {

    }

    EncounterContext(String organizationId, String userId, String patientMRN, String encounterId)
    {
        super(organizationId, userId, patientMRN);
        this.encounterId = encounterId;
    }

    /**
     * Must read encounterId after super reads the organization, user and patient ids, matching the
     * order writeToParcel writes them.
     */
    EncounterContext(Parcel in)
    {
        super(in);
        this.encounterId = in.readString();
    }

    /**
     * Returns null if any ancestor no longer resolves in ContextProvider. Otherwise findEncounter
     * scans that patient's encounters for the stored id.
     */
    public Encounter getEncounter()
    {
        IPEOrganization organization = this.getOrganization();
        User user = this.getUser();
        Patient patient = this.getPatient();

        if(organization != null && user != null && patient!= null)
        {
            return ContextProvider.getInstance().findEncounter(organization.getId(), user.getId(), patient.getId(), encounterId);
        }

        return null;
    }

    /**
     * Compares all four ids without a class check, so contexts of different subclasses can still
     * match.
     */
    public boolean isSameEncounter(EncounterContext encounterContext)
    {
        if(encounterContext == null)
        {
            return false;
        }

        boolean isSamePatient = this.isSamePatient(encounterContext);
        boolean isSameEncounter = StringUtils.nullSafeEquals(encounterContext.encounterId, this.encounterId);
        return (isSamePatient && isSameEncounter);
    }

    /**
     * Hashes the stored ids that equals compares, so the hash stays the same while ContextProvider
     * loads, changes or removes the encounter.
     */
    @Override
    public int hashCode() {
        return Objects.hash(userId, organizationId, patientId, encounterId);
    }
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeString(this.encounterId);
    }
}
