/*
 * Holds one outpatient care team provider as Gson reads it from JSON and as it passes through a
 * parcel. The provider stands in as its own details and as its own message recipient, while its
 * organization comes from the base class. Getters turn missing strings into empty ones and a
 * missing care team status into NoStatus. writeToParcel and the parcel constructor must keep the
 * same field order.
 */
package com.brivitra.patientengagement.careteam.models;

import android.content.Context;
import android.os.Parcel;

import com.brivitra.patientengagement.careteam.R;
import com.brivitra.patientengagement.careteam.enums.ProviderCareTeamStatus;
import com.brivitra.patientengagement.core.component.IMyChartViewAPI;
import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A provider on the patient's outpatient care team, as GetProviders returns it.
 */
public class OutpatientProvider extends BaseParcelableProvider implements CareTeamMember, IMyChartViewAPI.OrganizationItem {

    public static final Creator<OutpatientProvider> CREATOR = new Creator<OutpatientProvider>() {
        @Override
        public OutpatientProvider createFromParcel(Parcel in) {
            return new OutpatientProvider(in);
        }

        @Override
        public OutpatientProvider[] newArray(int size) {
            return new OutpatientProvider[size];
        }
    };

    /**
     * The annotations map the JSON keys; a boolean key absent from the response leaves its field
     * false.
     */
    @SerializedName("ProviderID")
    private String _providerId;
    @SerializedName("Role")
    private String _role;
    @SerializedName("Specialty")
    private String _specialty;
    /**
     * May be null when the response omits it; the getter maps that to NoStatus.
     */
    @SerializedName("CareTeamStatus")
    private ProviderCareTeamStatus _careTeamStatus;
    @SerializedName("IsExternal")
    private boolean _isExternal;
    @SerializedName("CanMessage")
    private boolean _canMessage;
    @SerializedName("CanSchedule")
    private boolean _canSchedule;
    @SerializedName("CanDirectSchedule")
    private boolean _canDirectSchedule;
    @SerializedName("CanRequestAppointment")
    private boolean _canRequestAppointment;
    @SerializedName("IsSchedulingEnabled")
    private boolean _isSchedulingEnabled;
    @SerializedName("HasProviderDetails")
    private boolean _hasProviderDetails;
    @SerializedName("IsIDEncrypted")
    private boolean _isIdEncrypted;
    @SerializedName("IsHidingSupported")
    private boolean _isHidingSupported;
    @SerializedName("IsHideMessageSuppressed")
    private boolean _isHideMessageSuppressed;
    @SerializedName("IsHiddenByDefault")
    private boolean _isHiddenByDefault;
    @SerializedName("IsFilterable")
    private boolean _isFilterable;

    /**
     * Reads back what writeToParcel wrote, in the same order: base fields, the three strings, the
     * status ordinal, then one array of twelve flags.
     */
    OutpatientProvider(Parcel in) {
        super(in);
        _providerId = in.readString();
        _role = in.readString();
        _specialty = in.readString();
        int status = in.readInt();
        // -1 marks a null status. For example, Hidden goes out as ordinal 1 and comes back as
        // values()[1], so the enum order must be the same when writing and when reading.
        _careTeamStatus = status < 0 ? null : ProviderCareTeamStatus.values()[status];
        boolean[] flags = in.createBooleanArray();
        // Indexes follow the array order in writeToParcel; a new flag needs the same position in
        // both.
        _isExternal = flags[0];
        _canMessage = flags[1];
        _canSchedule = flags[2];
        _canDirectSchedule = flags[3];
        _canRequestAppointment = flags[4];
        _isSchedulingEnabled = flags[5];
        _hasProviderDetails = flags[6];
        _isIdEncrypted = flags[7];
        _isHidingSupported = flags[8];
        _isHideMessageSuppressed = flags[9];
        _isHiddenByDefault = flags[10];
        _isFilterable = flags[11];
    }

    /**
     * The list entry carries the scheduling details itself.
     */
    public OutpatientProvider getDetails() {
        return this;
    }

    public String getProviderId() {
        // Falls back to the base class id when ProviderID was not sent.
        return _providerId != null ? _providerId : getId();
    }

    /**
     * The provider is its own message recipient: its id, its id encryption and its organization.
     */
    public IMyChartViewAPI.OrganizationItem getMessageRecipient() {
        return this;
    }

    public String getSpecialty() {
        return _specialty != null ? _specialty : "";
    }

    @Override
    public String getSubtitle(Context context) {
        // The subtitle is the role, empty when none was sent.
        return _role != null ? _role : "";
    }

    public ProviderCareTeamStatus getCareTeamStatus() {
        // A status never sent, or set to null, reads as NoStatus, so such a provider is not
        // hidden.
        return _careTeamStatus != null ? _careTeamStatus : ProviderCareTeamStatus.NoStatus;
    }

    public void setCareTeamStatus(ProviderCareTeamStatus careTeamStatus) {
        // Accepts null, which the getter then reports as NoStatus.
        _careTeamStatus = careTeamStatus;
    }

    public boolean isHidden() {
        return getCareTeamStatus() == ProviderCareTeamStatus.Hidden;
    }

    public OrganizationInfo getPrimaryOrganization() {
        // Both organization getters return the same organization from the base class.
        return getOrganization();
    }

    @Override
    public PEOrganizationInfo getOrganizationInfo() {
        return getOrganization();
    }

    public boolean hasOrganization() {
        // False for a null or empty organizations array.
        return getOrganizations() != null && getOrganizations().length > 0;
    }

    @Override
    public boolean isExternal() {
        return _isExternal;
    }

    public boolean canMessage() {
        return _canMessage;
    }

    public boolean canSchedule() {
        return _canSchedule;
    }

    public boolean canDirectSchedule() {
        return _canDirectSchedule;
    }

    public boolean canRequestAppointment() {
        return _canRequestAppointment;
    }

    public boolean isSchedulingEnabled() {
        return _isSchedulingEnabled;
    }

    public boolean hasProviderDetails() {
        return _hasProviderDetails;
    }

    @Override
    public boolean isIdEncrypted() {
        return _isIdEncrypted;
    }

    public boolean isHidingSupported() {
        return _isHidingSupported;
    }

    public boolean isHideMessageSuppressed() {
        return _isHideMessageSuppressed;
    }

    public boolean isHiddenByDefault() {
        return _isHiddenByDefault;
    }

    public boolean isFilterable() {
        return _isFilterable;
    }

    /**
     * Outpatient providers are sorted by name only.
     */
    @Override
    public ArrayList<CareTeamProviderGroups.SortOption> getSortOptions(Context context) {
        ArrayList<CareTeamProviderGroups.SortOption> sortOptions = new ArrayList<>();
        // The only option, ordering members by String.compareTo on their names.
        sortOptions.add(new CareTeamProviderGroups.SortOption(R.id.wp_careteam_providerlist_filter_menu_sortby_name_item,
                context.getResources().getString(R.string.wp_care_team_sorting_name_option),
                (member1, member2) -> member1.getName().compareTo(member2.getName())));
        return sortOptions;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(_providerId);
        dest.writeString(_role);
        dest.writeString(_specialty);
        // Writes the status ordinal, or -1 for null, which the parcel constructor maps back to
        // null.
        dest.writeInt(_careTeamStatus != null ? _careTeamStatus.ordinal() : -1);
        // Packs the twelve flags into one array; its order is the index order the parcel
        // constructor reads.
        dest.writeBooleanArray(new boolean[]{_isExternal, _canMessage, _canSchedule, _canDirectSchedule,
                _canRequestAppointment, _isSchedulingEnabled, _hasProviderDetails, _isIdEncrypted,
                _isHidingSupported, _isHideMessageSuppressed, _isHiddenByDefault, _isFilterable});
    }
}
