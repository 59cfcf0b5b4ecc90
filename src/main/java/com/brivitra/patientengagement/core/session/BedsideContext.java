/*
 * Concrete, parcelable form of the encounter-level context. It adds no fields, so its
 * constructors, parcel writing and CREATOR all pass through to EncounterContext, which stores the
 * organization, user, patient and encounter ids. ContextProvider.findBedsideContext builds one
 * only after all four ids resolve, and equality follows those four ids.
 */
package com.brivitra.patientengagement.core.session;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.utilities.StringUtils;

public class BedsideContext extends EncounterContext
{
    BedsideContext()
    {

    }

    BedsideContext(String organizationId, String userId, String patientMRN, String encounterId)
    {
        super(organizationId, userId, patientMRN, encounterId);
    }

    BedsideContext(Parcel in)
    {
        super(in);
    }

    public static final Creator<BedsideContext> CREATOR = new Creator<BedsideContext>()
    {
        @Override
        public BedsideContext createFromParcel(Parcel in)
        {
            return new BedsideContext(in);
        }

        @Override
        public BedsideContext[] newArray(int size)
        {
            return new BedsideContext[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
        {
            return false;
        }
        else if(obj.getClass().equals(BedsideContext.class))
        {
            BedsideContext compare = (BedsideContext) obj;
            return(
                    StringUtils.nullSafeEquals(compare.userId, this.userId) &&
                            StringUtils.nullSafeEquals(compare.organizationId, this.organizationId) &&
                            StringUtils.nullSafeEquals(compare.patientId, this.patientId) &&
                            StringUtils.nullSafeEquals(compare.encounterId, this.encounterId)
            );
        }
        return false;
    }
}
