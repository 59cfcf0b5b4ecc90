package com.brivitra.bedside.uimodels.careteam;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrixColorFilter;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.data.objects.BasicNameValuePair;
import com.brivitra.bedside.enums.CareTeamMembershipStatusEnum;
import com.brivitra.bedside.interfaces.types.ProviderProfile;
import com.brivitra.bedside.uimodels.ProviderUIModel;
import com.brivitra.bedside.utilities.DateUtils;
import com.brivitra.bedside.utilities.ImageUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.DateUtil;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The concrete care team provider. Contains the critical aspects of the provider,
 * that immediately affect a care team, such as the treating status, in-room status, etc.
 */
@KeepForBindingOrReflection
public class CareTeamMemberUIModel
        implements ProviderProfile {

    public String ProviderId;
    public boolean WasEverThere;
    public boolean WasAddedViaRTLS;
    public ArrayList<String> Roles;
    public boolean IsThereNow;
    public boolean IsAdmitting;
    public boolean IsAttending;
    public boolean IsCareTeamProvider = true;
    public Date LastInRoom;
    public Date StartInstant;
    public Date EndInstant;
    public CareTeamMembershipStatusEnum TimeFrame;
    /**
     * Gson fills this field from the JSON key "RoleDescription". It drives isActive,
     * getStatusLabel and, through isActive, hasPublishedPersonalInfo.
     */
    @Expose
    @SerializedName("RoleDescription")
    private String _roleDescription;

    /**
     * Suggests whether the care team member can be messaged.  If they were added via RTLS,
     * they can't be messaged.
     */
    private boolean canMessage = true;

    /**
     * {@link #featured} says whether this provider is featured or not; featured providers are shown bigger.  By default, everyone is NOT featured.
     */
    private boolean featured = false;

    /**
     * The {@link ProviderUIModel} for this CareTeamMemberUIModel.
     */
    private ProviderUIModel provider;

    /**
     * A comprehensive description of this provider's role on this patient's care team. The string returned
     * is localized specifically to the client.
     *
     * @param context The {@link Context} in which the role is to be retrieved
     * @return The role
     */
    @KeepForBindingOrReflection
    public String getRole(Context context) {
        // Example: an attending member with Roles ["Nurse", "Surgeon"] gives the attending text
        // followed by ", Nurse, Surgeon". Without any of these, it falls back to the admitting or
        // default text.
        String roleText = null;
        if (this.IsAttending) {
            roleText = StringUtils.formatContextResource(context, R.string.careteam_attendingRole);
        }

        if (this.Roles != null && this.Roles.size() > 0) {
            // ArrayList.toString gives "[Nurse, Surgeon]". Cutting off the first and last
            // character leaves "Nurse, Surgeon".
            String roles = this.Roles.toString();
            /* If the role text isn't blank, we append a comma and space before the roles. */
            if (!StringUtils.isBlank(roleText)) {
                roleText += ", " + roles.substring(1, roles.length()-1);
            }else{
                roleText = roles.substring(1, roles.length()-1);
            }
        }

        /* If our role is *still* blank, make it the default. */
        if (StringUtils.isBlank(roleText)) {
            // Reached only when there is no attending text and no role. Admitting takes precedence
            // over the default text.
            if (this.IsAdmitting) {
                roleText = StringUtils.formatContextResource(context, R.string.careteam_admittingRole);
            } else {
                roleText = StringUtils.formatContextResource(context, R.string.careteam_defaultRole);
            }
        }

        return roleText;
    }


    /**
     * A comprehensive description of this provider's role on this patient's care team. The string returned
     * is localized specifically to the client.
     *
     * @return The role, as specified by the provider's {@link #Roles}, {@link #IsAdmitting} and {@link #IsAttending}
     */
    @Override
    @KeepForBindingOrReflection
    public String getRole() {
        // Uses the application as the context for resource lookup.
        return getRole(BedsideApplication.instance);
    }


    /**
     * Returns true if the care team member is a current team member (i.e. their status is TimeFrame.Current)
     * and they were not added to the care team via the RTLS system (i.e. WasAddedViaRTLS is false).
     *
     * @return True if the care team member is a current care team member and they were not added to the care team via RTLS.
     */
    public boolean isMessageable() {
        // All three must hold: canMessage, not added via RTLS, and a TimeFrame of CURRENT.
        return this.canMessage && !this.WasAddedViaRTLS && this.isCurrent();
    }

    /**
     * Returns the TimeFrame enum of the CareTeamMemberUIModel.  Mainly used by the sorting comparator.
     *
     * @return The TimeFrame enum of the CareTeamMemberUIModel
     */
    public CareTeamMembershipStatusEnum getTimeFrame() {
        return this.TimeFrame;
    }

    /**
     * Returns true if the CareTemMemberUIModel is a current care team members (i.e. their status is TimeFrame.Current)
     *
     * @return True if the CareTemMemberUIModel is a current care team members
     */
    public boolean isCurrent() {
        // A null TimeFrame counts as not current.
        return (this.TimeFrame == CareTeamMembershipStatusEnum.CURRENT);
    }

    /**
     * Sets a flag to set whether this provider should be featured or not. Featured providers are shown bigger.
     *
     * @param featured Whether this provider should be featured.
     */
    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    /**
     * Sets the providerUIModel on the CareTeamMemberUIModel.
     *
     * @param providerUIModel The {@link ProviderUIModel} to set.
     */
    public void setProvider(ProviderUIModel providerUIModel) {
        this.provider = providerUIModel;
    }

    /**
     * A description of when this provider joined the care team, or that they are a past member.
     *
     * @return A description of the dates associated with this provider.
     */
    @Override
    @KeepForBindingOrReflection
    public String getCareTeamMemberStatusDescription() {

        // Any TimeFrame other than CURRENT, including FUTURE and null, gets the
        // careteam_memberPast text.
        if (this.isCurrent()) {
            //If the StartInstant is null, we're unsure of when they joined
            if ((this.StartInstant) == null) {
                // Returns null, not an empty string, when the start date is unknown.
                return null;
            }

            //If the StartInstant is today, we show the "since today" text
            if (DateUtils.isSameDay(new Date(), this.StartInstant)) {
                // Compared against the device's current date.
                return StringUtils.formatResourceForUser(R.string.careteam_memberSinceToday);
            }

            //If the StartInstant isn't today, we show the "since" text with the StartInstant
            String dateString;
            //If this.StartInstant is this year, only show Month and Date, else show Month, Date, and Year
            Calendar lastVisitCalendar = Calendar.getInstance();
            lastVisitCalendar.setTime(this.StartInstant);
            // Years are compared in the default calendar. A start date in an earlier year shows
            // month, day and year. One in the current year shows only month and day.
            if (lastVisitCalendar.get(Calendar.YEAR) != Calendar.getInstance().get(Calendar.YEAR)) {
                dateString = DateUtil.formatDate(this.StartInstant, DateUtil.DateFormatStyle.LONG_MONTH_DATE_YEAR);
            } else {
                dateString = DateUtil.formatDate(this.StartInstant, DateUtil.DateFormatStyle.LONG_MONTH_DATE);
            }

            return StringUtils.formatResourceForUser(R.string.careteam_memberSince, dateString);
        } else {
            return StringUtils.formatResourceForUser(R.string.careteam_memberPast);
        }
    }

    /**
     * The color filter for images of this provider. Past members get a grayscale filter.
     *
     * @return The color filter for images of this provider.
     */
    @KeepForBindingOrReflection
    public ColorMatrixColorFilter getColorFilter() {
        // Only PAST gets the grayscale filter. CURRENT, FUTURE and a null TimeFrame all use the
        // provider card filter.
        if (this.TimeFrame == CareTeamMembershipStatusEnum.PAST) {
            return ImageUtils.createGrayscaleFilter();
        } else {
            return ImageUtils.createProviderCardFilter(this.provider);
        }
    }

    /**
     * The display name for this provider.
     *
     * @return The provider's display name.
     */
    @Override
    @KeepForBindingOrReflection
    public String getDisplayName() {
        // Requires setProvider to have been called first. Every getter below that reads
        // this.provider has the same requirement.
        return this.provider.DisplayName;
    }


    /**
     * The bitmap for this provider's photo.
     *
     * @return The bitmap for this provider's photo.
     */
    @Override
    public Bitmap getImageBitmap() {
        return this.provider.getImageBitmap();
    }

    /**
     * The Provider's UI Data Model.
     *
     * @return The Provider's UI Data Model.
     */
    @KeepForBindingOrReflection
    public ProviderUIModel getProvider() {
        return this.provider;
    }

    /**
     * Returns the {@link ProviderUIModel} about me.
     *
     * @return The {@link ProviderUIModel} about me.
     */
    @Override
    public String getAboutMe() {
        return this.provider.getAboutMe();
    }

    /**
     * Returns the provider's questions about me.
     *
     * @return The provider's questions about me.
     */
    @Override
    public List<BasicNameValuePair> getQuestions() {
        return this.provider.getQuestions();
    }


    /**
     * The provider type's color, as a hex string that can be read by {@link android.graphics.Color}<br/>
     * Formatted as #[a][r][g][b]<br/>
     * <p/>
     * where [a] [r] [g] [b] are each a two-digit hex code
     * <p/>
     * Format is: Past: cc777777; Current: cc{Provider.CardColor}; Future: bb{Provider.CardColor}
     *
     * @return The provider type's color, as a hex string.
     */
    @Override
    public String getRoleColor() {

        // CardColor must be six hex digits without "#" for the result to parse. For example,
        // "3366ff" on a current member gives "#cc3366ff", and on a future member "#bb3366ff".
        if (TimeFrame == null) {
            return null;
        }
        switch (TimeFrame) {
            case PAST:
                return "#cc777777";
            case CURRENT:
                return "#cc" + this.provider.CardColor;
            case FUTURE:
                return "#bb" + this.provider.CardColor;
            default:
                // Any other enum value gives null.
                return null;
        }

    }

    /**
     * Determines if the provider has an About Me paragraph.
     *
     * @return True if this provider has an about me declaration; otherwise false.
     */
    @Override
    public boolean hasAboutMe() {
        return this.provider.hasAboutMe();
    }

    /**
     * Determines if the provider has an about me paragraph, a role description or questions.
     *
     * @return True if any of these is present.
     */
    @Override
    public boolean hasPublishedPersonalInfo() {
        // isActive here means a non-blank role description, so a role description alone counts as
        // published info.
        return this.hasAboutMe() || this.isActive() || this.hasQuestions();
    }

    /**
     * Determines if this provider has any questions.
     *
     * @return True if this provider has at least one question.
     */
    @Override
    public boolean hasQuestions() {
        return this.provider.hasQuestions();
    }

    /**
     * Returns the provider's photo label.
     *
     * @return The provider's photo label.
     */
    @Override
    public String getLabel() {
        return this.provider.getLabel();
    }

    /**
     * Determines if this provider is the attending physician.
     *
     * @return Always false.
     */
    @Override
    public boolean isAttending() {
        // Always false here. IsAttending affects only the text built by getRole.
        return false;
    }

    /**
     * Determines if this provider is part of the patient's Care Team.
     *
     * @return Always true.
     */
    @Override
    public boolean isCareTeamProvider() {
        return true;
    }

    /**
     * Determines whether this care team member is a featured member.   {@link #featured} says whether this provider is featured or not; featured providers are shown bigger.  By default, everyone is NOT featured.
     *
     * @return Whether the care team member is featured.
     */
    @Override
    @KeepForBindingOrReflection
    public boolean isFeaturedProvider() {
        return featured;
    }

    /***
     * The role description with HTML stripped and trimmed.
     * @return The role description, or an empty string if there is none.
     */
    @Override
    public String getStatusLabel() {
        if (this._roleDescription != null) {
            // HTML is removed before trimming, so spaces left around removed markup are cut too.
            return StringUtils.stripHtml(this._roleDescription).trim();
        } else {
            return "";
        }
    }


    /**
     * Returns true if this care team member has a role description.
     *
     * @return True if the role description is not blank.
     */
    @Override
    public boolean isActive() {
        // A null, empty or blank role description all count as inactive.
        return !StringUtils.isBlank(this._roleDescription);
    }

    /**
     * Returns the {@link ProviderUIModel} description.
     *
     * @return The {@link ProviderUIModel} description.
     */
    @Override
    public String getDescription() {
        return this.provider.getDescription();
    }

    /**
     * Sets the provider's photo label.
     *
     * @param label The label.
     */
    @Override
    public void setLabel(String label) {
        // Forwards to ProviderUIModel.setLabel, which ignores the value.
        this.provider.setLabel(label);
    }

}
