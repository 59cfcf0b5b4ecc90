/*
 * Holds one organization, built by Gson, from explicit values, from a caret-delimited string or
 * from another IOrganizationInfo, and passes it between components as a Parcel. It also serves as
 * an image key whose key is the logo URL, so the inherited isSameImage compares logo URLs. Each
 * constructor that takes field values funnels into the ten-argument one, filling gaps with 0, null
 * or false. A Parcel carries only seven of the values, so logo bytes, detail and the hidden flag
 * do not survive it.
 */
package com.brivitra.patientengagement.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.images.ComparableImageKey;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class PEOrganizationInfo implements Parcelable, Serializable, IOrganizationInfo, ComparableImageKey {

    @SerializedName("OrganizationID")
    private String _organizationId;

    @SerializedName("OrganizationName")
    private String _organizationName;

    @SerializedName("LogoUrl")
    private String _logoUrl;

    @SerializedName("LinkStatus")
    private int _linkStatus;

    @SerializedName("IsExternal")
    private boolean _isExternal;

    @SerializedName("OrganizationLinkType")
    private int _organizationLinkType;

    @SerializedName("RefreshDate")
    private Date _refreshDate;

    /**
     * logoData, detail and hidden have no SerializedName and are set only through constructors or
     * setHidden.
     */
    private byte[] logoData;

    private String detail;

    private boolean hidden = false;

    /**
     * 0 - Initial Value
     * 1 - MyChart
     * 2 - FHIR
     * 3 - DXR
     */
    public enum OrganizationLinkType {
        Undefined(0),
        MyChart(1),
        Fhir(2),
        Dxr(3);

        private int mValue;

        OrganizationLinkType(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * Linear search over the constants; any value with no match, such as 7 or -1, maps to
         * Undefined and never to null.
         */
        public static OrganizationLinkType getEnum(int value) {
            for (OrganizationLinkType provider : OrganizationLinkType.values()) {
                if (provider.getValue() == value) {
                    return provider;
                }
            }
            return Undefined;
        }

    }

    /**
     * Delegates through the five-argument constructor, giving empty strings, status 0, not
     * external, link type 0, a null date and not hidden.
     */
    public PEOrganizationInfo() {
        this("", "", "", 0, false);
    }

    /**
     * Expects exactly four caret-separated parts: id, name, link status, logo URL. The -1 limit
     * keeps trailing empty parts, so "42^Clinic^3^" yields four parts with an empty logo URL. A
     * null or wrongly sized string returns early and leaves every field at its Java default (null
     * strings, 0, false). A non-numeric status makes parseInt throw NumberFormatException.
     */
    public PEOrganizationInfo(String rawString) {
        if (rawString == null) {
            return;
        }
        String[] parts = rawString.split("\\^", -1);
        if (parts.length != 4) {
            return;
        }

        _organizationId = parts[0];
        _organizationName = parts[1];
        _linkStatus    = Integer.parseInt(parts[2]);
        _logoUrl         = parts[3];
        // Objects parsed from a raw string are always marked external.
        _isExternal      = true;
    }

    /**
     * hidden is always false here because IOrganizationInfo exposes no hidden flag; a null org
     * throws NullPointerException on the first getter.
     */
    public PEOrganizationInfo(IOrganizationInfo org) {
        this(org.getOrganizationId(), org.getOrganizationName(), org.getLogoUrl(),
                org.getLinkStatus(), org.isExternal(), org.getOrganizationLinkType(), org.getRefreshDate(),
                false, org.getLogoData(), org.getDetail());

    }

    public PEOrganizationInfo(String orgId, String orgName, String logoUrl, int linkStatus, boolean isExternal) {
        this(orgId, orgName, logoUrl, linkStatus, isExternal, 0, null, false, null, null);
    }

    public PEOrganizationInfo(String orgId, String orgName, String logoUrl, int linkStatus, boolean isExternal, boolean isHidden) {
        this(orgId, orgName, logoUrl, linkStatus, isExternal, 0, null, isHidden, null, null);
    }

    public PEOrganizationInfo(String orgId, String orgName, String logoUrl, int linkStatus, boolean isExternal, int organizationLinkType, Date refreshDate) {
        this(orgId, orgName, logoUrl, linkStatus, isExternal, organizationLinkType, refreshDate, false, null, null);
    }

    /**
     * The logo byte array is stored as the same array reference, so later changes to that array
     * show through getLogoData.
     */
    public PEOrganizationInfo(String orgId, String orgName, String logoUrl, int linkStatus, boolean isExternal, int organizationLinkType, Date refreshDate, boolean isHidden, byte[] logoData, String detail) {

        _organizationId = orgId;
        _organizationName = orgName;
        _logoUrl = logoUrl;
        _linkStatus = linkStatus;
        _isExternal = isExternal;
        _organizationLinkType = organizationLinkType;
        _refreshDate = refreshDate;
        hidden = isHidden;
        this.logoData = logoData;
        this.detail = detail;
    }

    /**
     * Reads values in the exact order writeToParcel writes them; -1 stands for a null refresh
     * date.
     */
    protected PEOrganizationInfo(Parcel in) {
        _organizationId = in.readString();
        _organizationName = in.readString();
        _logoUrl = in.readString();
        _linkStatus = in.readInt();
        _isExternal = in.readInt() == 1;
        _organizationLinkType = in.readInt();

        long timeMs = in.readLong();
        if (timeMs != -1) {
            _refreshDate = new Date(timeMs);
        } else {
            _refreshDate = null;
        }

    }

    @Override
    public Date getRefreshDate() {
        return _refreshDate;
    }

    @Override
    public String getDetail() {
        return detail;
    }

    @Override
    public int getOrganizationLinkType() {
        return _organizationLinkType;
    }

    public boolean isHidden() {
        return hidden;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null logo URL makes the inherited isSameImage return false even when compared with itself.
     */
    @Override
    public String getKey() {
        return _logoUrl;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    ///////////////////////////////// Getters //////////////////////////////////


    @Override
    public boolean isExternal() {
        return _isExternal;
    }

    @Override
    public String getOrganizationName() {
        return _organizationName;
    }

    @Override
    public int getLinkStatus() {
        return _linkStatus;
    }

    @Override
    public String getLogoUrl() {
        return _logoUrl;
    }

    @Override
    public byte[] getLogoData() {
        return logoData;
    }

    /**
     * Any change to the write order or set of values must be mirrored in the Parcel constructor,
     * or fields will be read into the wrong slots.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_organizationId);
        dest.writeString(_organizationName);
        dest.writeString(_logoUrl);
        dest.writeInt(_linkStatus);
        dest.writeInt(_isExternal ? 1 : 0);
        dest.writeInt(_organizationLinkType);
        // The Date is written as a long, -1 when there is none
        dest.writeLong(_refreshDate == null ? -1 : _refreshDate.getTime());
    }

    /**
     * Android looks up a public static field named CREATOR to rebuild Parcelable objects, so it
     * cannot be renamed.
     */
    public static final Creator<PEOrganizationInfo> CREATOR = new Creator<PEOrganizationInfo>() {
        @Override
        public PEOrganizationInfo createFromParcel(Parcel in) {
            return new PEOrganizationInfo(in);
        }

        @Override
        public PEOrganizationInfo[] newArray(int size) {
            return new PEOrganizationInfo[size];
        }
    };

    @Override
    public String getOrganizationId() {
        return _organizationId;
    }


}
