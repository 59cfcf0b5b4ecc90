/*
 * A parcelable care team organization whose state lives entirely in the base class; CREATOR
 * rebuilds it by handing the parcel to the base constructor.
 */
package com.brivitra.patientengagement.careteam.models;

import android.os.Parcel;

import com.brivitra.patientengagement.core.model.PEOrganizationInfo;

/**
 * An organization a care team provider belongs to, as the care team web services return it.
 */
public class OrganizationInfo extends PEOrganizationInfo {

    public static final Creator<OrganizationInfo> CREATOR = new Creator<OrganizationInfo>() {
        @Override
        public OrganizationInfo createFromParcel(Parcel in) {
            return new OrganizationInfo(in);
        }

        @Override
        public OrganizationInfo[] newArray(int size) {
            return new OrganizationInfo[size];
        }
    };

    public OrganizationInfo() {
        super();
    }

    OrganizationInfo(Parcel in) {
        super(in);
    }

    public String getName() {
        // Never null: an organization without a name gives an empty string.
        return getOrganizationName() != null ? getOrganizationName() : "";
    }
}
