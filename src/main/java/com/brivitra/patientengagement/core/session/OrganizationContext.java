/*
 * Root of the context hierarchy: a Parcelable holder of one organization id that can be passed
 * between Android components. getOrganization looks the id up in ContextProvider on each call and
 * returns null once the provider's organization differs or is cleared. Subclasses write their own
 * ids after this one.
 */
package com.brivitra.patientengagement.core.session;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.utilities.StringUtils;

public class OrganizationContext implements Parcelable
{
    String organizationId;

    OrganizationContext()
    {

    }

    protected OrganizationContext(String organizationId)
    {
        this.organizationId = organizationId;
    }

    OrganizationContext(Parcel in)
    {
        organizationId = in.readString();
    }

    public IPEOrganization getOrganization()
    {
        return ContextProvider.getInstance().findOrganization(organizationId);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
        {
            return false;
        }
        else if(obj.getClass().equals(OrganizationContext.class))
        {
            OrganizationContext compare = (OrganizationContext) obj;
            return StringUtils.nullSafeEquals(compare.organizationId, this.organizationId);
        }
        return false;
    }

    /**
     * UserContext inherits this hash. It stays consistent with UserContext's equals because equal
     * user contexts always share an organization id.
     */
    @Override
    public int hashCode()
    {
        return organizationId == null ? 0 : organizationId.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.organizationId);
    }

    public static final Creator<OrganizationContext> CREATOR = new Creator<OrganizationContext>()
    {
        @Override
        public OrganizationContext createFromParcel(Parcel in)
        {
            return new OrganizationContext(in);
        }

        @Override
        public OrganizationContext[] newArray(int size)
        {
            return new OrganizationContext[size];
        }
    };
}
