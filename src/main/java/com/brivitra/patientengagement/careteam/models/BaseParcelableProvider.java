/*
 * Holds the provider fields shared by every care team provider model; Gson fills them from the
 * JSON keys named in the annotations, and they also travel inside Android Parcels. Subclasses
 * extend the parcel layout by calling the super constructor and super.writeToParcel first, then
 * appending their own fields. The read order in the Parcel constructor must match the write order
 * in writeToParcel exactly. Getters turn null strings into empty strings, so callers can display
 * or compare values without null checks.
 */
package com.brivitra.patientengagement.careteam.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.images.OrganizationImageKey;
import com.google.gson.annotations.SerializedName;

public abstract class BaseParcelableProvider implements OrganizationImageKey, Parcelable {
    @SerializedName("orgInfo")
    private OrganizationInfo[] _organizations;
    @SerializedName("ObjectID")
    private String _id;
    @SerializedName("Name")
    private String _name;
    @SerializedName("HasPhotoOnBlob")
    private final boolean _hasImageOnBlob;
    @SerializedName("PhotoURL")
    private final String _photoURL;
    @SerializedName("WebPageUrl")
    private final String _webPageUrl;

    /**
     * Copy constructor that assigns field by field, so the copy refers to the same organizations
     * array object as the source.
     */
    BaseParcelableProvider(BaseParcelableProvider provider) {
        this._organizations = provider._organizations;
        this._id = provider._id;
        this._name = provider._name;
        this._hasImageOnBlob = provider._hasImageOnBlob;
        this._photoURL = provider._photoURL;
        this._webPageUrl = provider._webPageUrl;
    }

    /**
     * Final fields must be assigned here, so they start as false and null.
     */
    BaseParcelableProvider() {
        _hasImageOnBlob = false;
        _photoURL = null;
        _webPageUrl = null;
    }

    /**
     * Reads in exactly the order writeToParcel writes. The boolean travels as one byte, and any
     * nonzero value means true.
     */
    BaseParcelableProvider(Parcel in) {
        _organizations = in.createTypedArray(OrganizationInfo.CREATOR);
        _id = in.readString();
        _name = in.readString();
        _hasImageOnBlob = in.readByte() != 0;
        _photoURL = in.readString();
        _webPageUrl = in.readString();
    }

    @Override
    public String getId() {
        // Never returns null: a null id becomes "", and surrounding whitespace is trimmed, so " 42
        // " yields "42".
        return _id != null ? _id.trim() : "";
    }

    public void setId(String id) {
        _id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getKey() {
        // The photo URL serves as the image lookup key, with "" when there is no URL.
        if(_photoURL != null) {
            return _photoURL;
        }
        return "";
    }


    public String getName() {
        if(_name != null) {
            return _name;
        }
        return "";
    }

    @Override
    public boolean hasImageOnBlob() {
        return _hasImageOnBlob;
    }

    public void setOrganizations(OrganizationInfo[] organizations) {
        _organizations = organizations;
    }

    @Override
    public OrganizationInfo getOrganization() {
        // only the first organization is used
        if(_organizations != null && _organizations.length > 0 && _organizations[0] != null) {
            return _organizations[0];
        } else {
            return new OrganizationInfo();
        }
    }

    public OrganizationInfo[] getOrganizations() { return _organizations; }

    public String getWebPageUrl() {
        return _webPageUrl != null ? _webPageUrl : "";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Subclasses append their fields after these six, so adding or reordering a write here
        // shifts every subclass read.
        dest.writeTypedArray(_organizations, flags);
        dest.writeString(_id);
        dest.writeString(_name);
        dest.writeByte((byte) (_hasImageOnBlob ? 1 : 0));
        dest.writeString(_photoURL);
        dest.writeString(_webPageUrl);
    }
}
