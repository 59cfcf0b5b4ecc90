/*
 * Encounter-specific provider data: roles, attending and admitting flags, a membership time frame,
 * a start date, a last-in-room date and a background color. It turns these into display strings
 * (subtitle, membership text, last-in-room text) and a color. When the session is viewing another
 * patient with a non-blank name, it switches to proxy wording. In parcel form, a null time frame
 * is stored as -1 and null dates as Long.MIN_VALUE, and the Parcel constructor maps both back to
 * null.
 */
package com.brivitra.patientengagement.careteam.models;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.brivitra.patientengagement.careteam.R;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.DateUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.google.gson.annotations.SerializedName;

import java.util.Calendar;
import java.util.Date;

public class EncounterSpecificProviderBase extends BaseParcelableProvider {

    @SuppressWarnings("WeakerAccess")
    public static final Creator<EncounterSpecificProviderBase> CREATOR = new Creator<EncounterSpecificProviderBase>() {
        @Override
        public EncounterSpecificProviderBase createFromParcel(Parcel in) {
            return new EncounterSpecificProviderBase(in);
        }

        @Override
        public EncounterSpecificProviderBase[] newArray(int size) {
            return new EncounterSpecificProviderBase[size];
        }
    };

    /**
     * Stored without a leading '#'; getBackgroundColor prepends one before parsing.
     */
    @SuppressWarnings({"FieldCanBeLocal", "WeakerAccess"})
    @SerializedName("BackgroundColor")
    private final String _backgroundColor;

    @SuppressWarnings({"FieldCanBeLocal", "WeakerAccess"})
    @SerializedName("Roles")
    private final String[] _roles;

    @SuppressWarnings({"FieldCanBeLocal", "WeakerAccess"})
    @SerializedName("IsAdmitting")
    private final boolean _isAdmitting;

    @SuppressWarnings({"FieldCanBeLocal", "WeakerAccess"})
    @SerializedName("IsAttending")
    private final boolean _isAttending;

    /**
     * isCurrent treats a null value as current.
     */
    @SerializedName("TimeFrame")
    private CareTeamMembershipStatus _timeFrame;

    @SerializedName("StartInstant")
    private final Date _startInstant;

    @SerializedName("LastInRoom")
    private final Date _lastInRoom;

    /**
     * Copy constructor used when a 2018 listable provider becomes bio details; the roles array and
     * the Date objects are shared, not cloned.
     */
    EncounterSpecificProviderBase(EncounterSpecificProviderBase previousBean) {
        super(previousBean);
        _backgroundColor = previousBean._backgroundColor;
        _roles = previousBean._roles;
        _isAdmitting = previousBean._isAdmitting;
        _isAttending = previousBean._isAttending;
        _timeFrame = previousBean._timeFrame;
        _startInstant = previousBean._startInstant;
        _lastInRoom = previousBean._lastInRoom;
    }

    EncounterSpecificProviderBase(Parcel in) {
        super(in);
        _backgroundColor = in.readString();
        _roles = in.createStringArray();
        _isAdmitting = in.readByte() != 0;
        _isAttending = in.readByte() != 0;
        int timeFrameInt = in.readInt();
        // -1 marks null; any other value is an ordinal index into values(), matching the ordinal()
        // that writeToParcel writes.
        _timeFrame = (timeFrameInt == -1) ? null : CareTeamMembershipStatus.values()[timeFrameInt];
        long _startInstantTimeStamp = in.readLong();
        // Long.MIN_VALUE marks a missing date, mirroring writeToParcel; the same rule applies to
        // the last-in-room value below.
        _startInstant = _startInstantTimeStamp == Long.MIN_VALUE ? null : new Date(_startInstantTimeStamp);
        long _lastInRoomTimeStamp = in.readLong();
        _lastInRoom = _lastInRoomTimeStamp == Long.MIN_VALUE ? null : new Date(_lastInRoomTimeStamp);
    }

    /**
     * Drops the year for dates in the current calendar year, so a date this year shows month and
     * day only, while one from an earlier year also shows the year.
     */
    private String formatDate(Date date) {
        if(isSameYear(date)) {
            return DateUtil.formatDate(date, DateUtil.DateFormatStyle.LONG_MONTH_DATE);
        } else {
            return DateUtil.formatDate(date, DateUtil.DateFormatStyle.LONG_MONTH_DATE_YEAR);
        }
    }

    /**
     * Both calendars use the default time zone, so the year test follows device settings.
     */
    private boolean isSameYear(Date date){
        Calendar nowCal = Calendar.getInstance();
        Calendar yourDateCal = Calendar.getInstance();
        yourDateCal.setTime(date);
        return yourDateCal.get(Calendar.YEAR) == nowCal.get(Calendar.YEAR);
    }

    public Date getLastInRoom() {
        return _lastInRoom;
    }

    Date getStartInstant() {
        return _startInstant;
    }

    /**
     * With attending set, roles ["Nurse","Surgeon"] and no custom separator, the result is the
     * attending label + ", Nurse, Surgeon". The admitting label appears only when nothing else
     * produced text.
     */
    public String getSubtitle(Context context) {
        String retVal = "";
        if(_isAttending)
            retVal = context.getResources().getString(R.string.wp_care_team_roles_attending);
        if(_roles  != null && _roles.length > 0) {

            // Uses the organization's primary list separator when an organization context exists;
            // a blank or missing value falls back to ", ".
            String listSeperator = null;
            if(ContextProvider.getInstance().getOrganizationContext() != null &&
                ContextProvider.getInstance().getOrganizationContext().getOrganization() != null) {
                listSeperator = ContextProvider.getInstance().getOrganizationContext().getOrganization().getCustomString(context, IPEOrganization.OrganizationCustomString.LIST_SEPARATOR_PRIMARY);
            }
            if(StringUtils.isBlank(listSeperator)) {
                listSeperator = ", ";
            }

            // A separator goes between the attending label and the roles only when the label is
            // non-blank, so the text never begins with a separator.
            if(!StringUtils.isBlank(retVal)) {
                retVal = retVal + listSeperator;
            }
            retVal = retVal + TextUtils.join(listSeperator, _roles);
        }
        if(StringUtils.isBlank(retVal) && _isAdmitting) {
            retVal = context.getResources().getString(R.string.wp_care_team_roles_admitting);
        }
        return retVal;
    }

    /**
     * Missing time frames count as current, so such providers group with current members in the
     * recency sort and in the color and membership logic.
     */
    public boolean isCurrent() {
        return _timeFrame == null || _timeFrame == CareTeamMembershipStatus.Current;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean isExternal() {
        return false;
    }

    /**
     * Returns null without a last-in-room time; otherwise it picks today, yesterday or dated
     * wording, each with a proxy variant. patientContext is dereferenced, so it must not be null.
     */
    public String getLastInRoomText(Context context, PatientContext patientContext) {
        boolean isProxy = false;
        String proxyName = null;
        if(_lastInRoom == null) {
            return null;
        }
        // Proxy wording is used only when viewing another patient whose name is non-blank; a blank
        // name falls back to the plain strings.
        if(patientContext.isOtherPatient() && patientContext.getPatient() != null) {
            proxyName = patientContext.getPatient().getName();
            isProxy = !StringUtils.isBlank(proxyName);
        }
        // The time is formatted once and shared by all three branches; only the dated branch adds
        // a date.
        String time = DateUtil.formatDate(_lastInRoom, DateUtil.DateFormatStyle.SHORT_HOURS_MINUTES);
        if(DateUtils.isToday(_lastInRoom.getTime())){
            if(isProxy) {
                return context.getString(R.string.wp_care_team_bio_last_in_room_today_proxy, proxyName, time);
            } else {
                return context.getString(R.string.wp_care_team_bio_last_in_room_today, time);
            }
        } else if(DateUtil.isYesterday(_lastInRoom)) {
            if(isProxy) {
                return context.getString(R.string.wp_care_team_bio_last_in_room_yesterday_proxy, proxyName, time);
            } else {
                return context.getString(R.string.wp_care_team_bio_last_in_room_yesterday, time);
            }
        } else {
            String date = formatDate(_lastInRoom);
            if(isProxy) {
                return context.getString(R.string.wp_care_team_bio_last_in_room_date_proxy, proxyName, date, time);
            } else {
                return context.getString(R.string.wp_care_team_bio_last_in_room_date, date, time);
            }
        }
    }

    /**
     * Any non-current provider gets past wording whatever its dates. A current provider with no
     * start date yields null, and otherwise the text says today or since a date.
     */
    public String getMembershipText(Context context, PatientContext patientContext) {
        boolean isProxy = false;
        String proxyName = null;
        String date;
        if (patientContext.isOtherPatient() && patientContext.getPatient() != null) {
            proxyName = patientContext.getPatient().getName();
            isProxy = !StringUtils.isBlank(proxyName);
        }
        if(!isCurrent()) {
            if(isProxy) {
                return context.getResources().getString(R.string.wp_care_team_bio_member_past_proxy, proxyName);
            } else {
                return context.getResources().getString(R.string.wp_care_team_bio_member_past);
            }
        } else if(_startInstant == null) {
            return null;
        } else if(DateUtils.isToday(_startInstant.getTime())) {
            if(isProxy) {
                return context.getResources().getString(R.string.wp_care_team_bio_member_today_proxy, proxyName);
            } else {
                return context.getResources().getString(R.string.wp_care_team_bio_member_today);
            }
        } else {
            date = formatDate(_startInstant);
            if(isProxy) {
                // The format arguments here are the date, then the proxy name.
                return context.getResources().getString(R.string.wp_care_team_bio_member_since_proxy, date, proxyName);
            } else {
                return context.getResources().getString(R.string.wp_care_team_bio_member_since, date);
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(_backgroundColor);
        dest.writeStringArray(_roles);
        dest.writeByte((byte) (_isAdmitting ? 1 : 0));
        dest.writeByte((byte) (_isAttending ? 1 : 0));
        // Sentinels stand in for nulls: -1 for the time frame and Long.MIN_VALUE for each date,
        // which the Parcel constructor decodes.
        dest.writeInt(_timeFrame == null ? -1 : _timeFrame.ordinal());
        dest.writeLong(_startInstant == null ? Long.MIN_VALUE : _startInstant.getTime());
        dest.writeLong(_lastInRoom == null ? Long.MIN_VALUE : _lastInRoom.getTime());
    }

    @SuppressWarnings("RedundantIfStatement")
    public int getBackgroundColor(Context context) {
        // A non-current provider never seen in the room gets the subtle text color. Otherwise a
        // non-blank hex value such as "1A2B3C" is parsed as "#1A2B3C", and Color.parseColor throws
        // IllegalArgumentException on malformed input. With no value, the color is black.
        if (!isCurrent() && getLastInRoom() == null) {
            return context.getResources().getColor(R.color.wp_SlightlySubtleTextColor);
        } else if(!StringUtils.isBlank(_backgroundColor)){
            return Color.parseColor("#" + _backgroundColor);
        } else {
            return context.getResources().getColor(R.color.wp_Black);
        }
    }

    /**
     * Gson maps the JSON values "0", "1" and "2" to these constants through their SerializedName
     * annotations.
     */
    @SuppressWarnings("unused")
    private enum CareTeamMembershipStatus {
        @SerializedName("0")
        Past,

        @SerializedName("1")
        Current,

        @SerializedName("2")
        Future
    }

}
