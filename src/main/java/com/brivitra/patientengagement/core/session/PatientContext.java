/*
 * Adds a patient id to the user-level context and is the parent of EncounterContext. It keeps ids
 * only: getPatient re-resolves organization and user through the inherited getters, then asks
 * ContextProvider.findPatient. The result is null once any level is no longer loaded. In a parcel,
 * its id follows the organization and user ids.
 */
package com.brivitra.patientengagement.core.session;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import java.util.Objects;

public class PatientContext extends UserContext implements Parcelable
{
    String patientId;

    PatientContext()
    {

    }

    protected PatientContext(final String organizationId, final String userId, final String patientId)
    {
        super(organizationId, userId);
        this.patientId = patientId;
    }

    PatientContext(Parcel in)
    {
        super(in);
        this.patientId = in.readString();
    }

    public static final Creator<PatientContext> CREATOR = new Creator<PatientContext>()
    {
        @Override
        public PatientContext createFromParcel(Parcel in)
        {
            return new PatientContext(in);
        }

        @Override
        public PatientContext[] newArray(int size)
        {
            return new PatientContext[size];
        }
    };

    public Patient getPatient()
    {
        IPEOrganization organization = this.getOrganization();
        User user = this.getUser();

        if(organization != null && user != null)
        {
            return ContextProvider.getInstance().findPatient(organization.getId(), user.getId(), patientId);
        }

        return null;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
        {
            return false;
        }
        else if(obj.getClass().equals(PatientContext.class))
        {
            return this.isSamePatient((PatientContext) obj);
        }
        return false;
    }

    /**
     * No class check here, so subclasses can compare; EncounterContext.isSameEncounter builds on
     * it.
     */
    public boolean isSamePatient(PatientContext patientContext)
    {
        if(patientContext == null)
        {
            return false;
        }

        return(
                StringUtils.nullSafeEquals(patientContext.userId, this.userId) &&
                        StringUtils.nullSafeEquals(patientContext.organizationId, this.organizationId) &&
                        StringUtils.nullSafeEquals(patientContext.patientId, this.patientId)
        );

    }

    @Override
    public int hashCode() {
        return Objects.hash(userId, organizationId, patientId);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeString(this.patientId);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    // True unless this context's patient is the user's own patient
    public boolean isOtherPatient()
    {
        if(getUser() == null)
        {
            return true;
        }

        if(getUser().getPatient() == null)
        {
            return true;
        }

        // Compares references, not ids. It returns false only when User.getPatient returns the
        // very instance findPatient finds in the provider's list. A different object with the same
        // id counts as another patient, as does a patient id that no longer resolves.
        return getUser().getPatient() != this.getPatient();
    }
}
