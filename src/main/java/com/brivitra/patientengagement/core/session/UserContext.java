/*
 * Adds a user id to the organization-level context. getUser resolves the organization first and
 * returns null if it is gone; otherwise ContextProvider.findUser scans that organization's user
 * list for the stored id. Hashing comes from OrganizationContext, and the parcel form writes the
 * user id after the organization id.
 */
package com.brivitra.patientengagement.core.session;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.utilities.StringUtils;

public class UserContext extends OrganizationContext implements Parcelable
{
    String userId;

    /**
     * The only public constructor; it leaves both ids null.
     */
    public UserContext()
    {

    }

    protected UserContext(String organizationId, String userId)
    {
        super(organizationId);
        this.userId = userId;
    }

    UserContext(Parcel in)
    {
        super(in);
        userId = in.readString();
    }

    public User getUser()
    {
        IPEOrganization organization = this.getOrganization();

        if(organization == null)
        {
            return null;
        }
        else
        {
            return ContextProvider.getInstance().findUser(organization.getId(), this.userId);
        }
    }

    /**
     * Compares ids without the class check that equals applies, so PatientContext and
     * EncounterContext objects can be compared by user.
     */
    public boolean isSameUser(UserContext userContext)
    {
        if(userContext == null)
        {
            return false;
        }

        return (
                StringUtils.nullSafeEquals(userContext.userId, this.userId) &&
                        StringUtils.nullSafeEquals(userContext.organizationId, this.organizationId)
        );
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
        else if(obj.getClass().equals(UserContext.class))
        {
            return this.isSameUser((UserContext) obj);
        }
        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeString(this.userId);
    }

    public static final Creator<UserContext> CREATOR = new Creator<UserContext>()
    {
        @Override
        public UserContext createFromParcel(Parcel in)
        {
            return new UserContext(in);
        }

        @Override
        public UserContext[] newArray(int size)
        {
            return new UserContext[size];
        }
    };
}
