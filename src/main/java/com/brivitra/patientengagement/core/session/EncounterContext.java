package com.brivitra.patientengagement.core.session;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import java.util.Objects;

/**
 * Adds an encounter id to PatientContext. The encounter itself is looked up in ContextProvider on
 * each call, not held.
 */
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
     * Must read in the order writeToParcel writes: the superclass fields first, then the encounter
     * id.
     */
    EncounterContext(Parcel in)
    {
        super(in);
        this.encounterId = in.readString();
    }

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
     * Compares ids only; the provider is never consulted. Any subclass instances are accepted.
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
     * The encounter part of the hash is the fallback id when it is not blank, otherwise the id,
     * otherwise "". It is read from what ContextProvider currently holds, not only from the stored
     * fields.
     */
    @Override
    public int hashCode() {
        String encounterIdentity = "";
        if(this.getEncounter() != null) {
            if (!StringUtils.isBlank(this.getEncounter().getFallbackId()))
                encounterIdentity = this.getEncounter().getFallbackId();
            else if (!StringUtils.isBlank(this.getEncounter().getId()))
                encounterIdentity = this.getEncounter().getId();
        }
        return Objects.hash(userId, organizationId, patientId, encounterIdentity);
    }
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeString(this.encounterId);
    }
}
