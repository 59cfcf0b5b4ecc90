/*
 * Binds one medication administration instance to the schedule UI: name, dose, route, frequency,
 * status, timing, providers and proxy visibility, plus education lookup through EducationItem. The
 * private provider fields are set by assignProvider and the proxy list by
 * setProxiesWhoCantAccessConfMeds, both called from MedAdminWebLoader. Text getters build
 * localized strings from resources, choosing a template by which fields are blank, and
 * getHiddenMedsText pads its message so icon spans can sit on its first and last characters.
 */
package com.brivitra.bedside.uimodels.schedule;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.enums.EducationProviderSearchCategoryEnum;
import com.brivitra.bedside.enums.MedInstanceStatusEnum;
import com.brivitra.bedside.enums.ScheduleEventTypeEnum;
import com.brivitra.bedside.interfaces.types.EducationItem;
import com.brivitra.bedside.uimodels.CategoryUIModel;
import com.brivitra.bedside.uimodels.ProviderUIModel;
import com.brivitra.bedside.uimodels.education.PatientEducationContentLinkUIModel;
import com.brivitra.bedside.uimodels.linkedMedGroups.LinkedOrdersInfoUIModel;
import com.brivitra.bedside.utilities.DateUtils;
import com.brivitra.bedside.utilities.ImageUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.DateUtil;

import java.util.Date;
import java.util.List;

/**
 * Schedule page: Medication Administration: Medication instance
 */
@KeepForBindingOrReflection
public class MedInstanceUIModel implements EducationItem {

    public String DisplayName;
    public String EducationKey;
    public String OrderId;
    public String OrderingProviderId;
    public String Dosage;
    public String Route;
    public int OrderLine;

    public CategoryUIModel MappedAction;
    public String ActionName;
    public MedInstanceStatusEnum Status;
    public Date InstantTaken;
    public Date OriginalDue;
    public String ReasonNotGiven;
    public String GivenBy;
    public String Frequency;
    public PatientEducationContentLinkUIModel ContentLink;
    public LinkedOrdersInfoUIModel LinkedOrdersInfo;
    public boolean IsHiddenFromProxies;

    private ProviderUIModel orderingProvider;
    private ProviderUIModel administeringProvider;
    private String educationOverride;
    /**
     * Set by MedAdminWebLoader from the model's ProxiesWhoCantAccessConfMeds; drives the
     * hidden-meds text and both icon checks.
     */
    private List<String> proxiesWhoCantAccessConfMeds;

    @KeepForBindingOrReflection
    public boolean isntStillDue() {
        // Only a mapped action whose number value is 100 counts as still due; a missing action
        // counts as not still due.
        return this.MappedAction == null || this.MappedAction.getNumberValue() != 100;
    }

    public List<String> getProxiesWhoCantAccessConfMeds() {

        return this.proxiesWhoCantAccessConfMeds;
    }

    @KeepForBindingOrReflection
    public boolean hasOrderingProvider() {
        return !StringUtils.isBlank(this.OrderingProviderId);
    }

    public boolean hasGivenBy() {
        return !StringUtils.isBlank(this.GivenBy);
    }

    /**
     * One provider can fill both roles when its id equals both OrderingProviderId and GivenBy; a
     * provider matching neither changes nothing.
     */
    public void assignProvider(ProviderUIModel provider) {

        if (StringUtils.equalsNullSafe(provider.ProviderId, this.OrderingProviderId)) {
            this.orderingProvider = provider;
        }

        if (StringUtils.equalsNullSafe(provider.ProviderId, this.GivenBy)) {
            this.administeringProvider = provider;
        }
    }

    @Override
    public void setEducationKeyOverride(String key) {

        this.educationOverride = key;
    }

    @Override
    public void setContentLink(PatientEducationContentLinkUIModel link) {

        this.ContentLink = link;
    }

    void setProxiesWhoCantAccessConfMeds(List<String> proxies) {
        this.proxiesWhoCantAccessConfMeds = proxies;
    }

    @KeepForBindingOrReflection
    public ProviderUIModel getAdministeringProvider() {

        return this.administeringProvider;
    }

    @Override
    public EducationProviderSearchCategoryEnum getSearchCategory() {
        return EducationProviderSearchCategoryEnum.MEDICATIONS;
    }

    @Override
    public PatientEducationContentLinkUIModel getContentLink() {
        return this.ContentLink;
    }

    @Override
    public String getDisplayName() {
        return this.DisplayName;
    }

    @Override
    public int getDisplayNameColor() {
        // Uses the Medication event colour, the same one LinkedMedInstanceGroupUIModel uses.
        return ScheduleEventUIModel.getEventResources()
                .get(ScheduleEventTypeEnum.Medication).eventColor;
    }

    @Override
    public boolean hasEducation() {
        return !StringUtils.isBlank(getSearchText());
    }

    @Override
    public String getSearchText() {
        // A non-blank override wins over EducationKey, so hasEducation holds when either one is
        // non-blank.
        return !StringUtils.isBlank(this.educationOverride) ? this.educationOverride : this.EducationKey;
    }

    @KeepForBindingOrReflection
    public ProviderUIModel getOrderingProvider() {
        return this.orderingProvider;
    }

    @KeepForBindingOrReflection
    public int getStatusIcon() {
        // Any other status, null included, returns 0 instead of a drawable id.
        if (Status == MedInstanceStatusEnum.COMPLETED) {
            return R.drawable.icon_accept;
        } else if (Status == MedInstanceStatusEnum.CANCELLED || Status == MedInstanceStatusEnum.SKIPPED) {
            return R.drawable.icon_cancel;
        }

        return 0;
    }

    @KeepForBindingOrReflection
    public boolean hasMoreThanTwoProxiesWhoCantAccessConfMeds() {
        // Unlike hasHiddenProxyInfoIcon, this also needs IsHiddenFromProxies; both need three or
        // more proxies.
        return IsHiddenFromProxies && proxiesWhoCantAccessConfMeds != null && proxiesWhoCantAccessConfMeds.size() > 2;
    }

    @KeepForBindingOrReflection
    public boolean hasHiddenProxyInfoIcon() {
        return proxiesWhoCantAccessConfMeds != null && proxiesWhoCantAccessConfMeds.size() > 2;
    }

    @KeepForBindingOrReflection
    public boolean hasProxiesWhoCantAccessConfMeds() {
        return this.proxiesWhoCantAccessConfMeds != null && this.proxiesWhoCantAccessConfMeds.size() > 0;
    }

    @KeepForBindingOrReflection
    public SpannableString getHiddenMedsText() {
        String msg;
        if (this.proxiesWhoCantAccessConfMeds != null && this.proxiesWhoCantAccessConfMeds.size() > 0) {
            // One or two proxies are named; with three or more, the first is named and the rest
            // are given as a count, e.g. five proxies give the first name and 4.
            switch (this.proxiesWhoCantAccessConfMeds.size()) {
                case 1:
                    msg = StringUtils.formatResourceForUser(R.string.schedule_medicationsHidden_from_one_proxy_header, this.proxiesWhoCantAccessConfMeds.get(0));
                    break;
                case 2:
                    msg = StringUtils.formatResourceForUser(R.string.schedule_medicationsHidden_from_two_proxies_header, this.proxiesWhoCantAccessConfMeds.get(0), this.proxiesWhoCantAccessConfMeds.get(1));
                    break;
                default:
                    msg = StringUtils.formatResourceForUser(R.string.schedule_medicationsHidden_from_more_than_two_proxies_header, this.proxiesWhoCantAccessConfMeds.get(0), String.valueOf(this.proxiesWhoCantAccessConfMeds.size() - 1));
                    break;
            }
        } else {
            // A null or empty list falls back to the resource string that takes no names.
            msg = StringUtils.formatResourceForUser(R.string.schedule_medicationsHidden_all);
        }

        // Adds two trailing spaces, left-aligned: a 10-char message becomes 12 chars.
        msg = String.format("%-" + (msg.length() + 2) + "s", msg);
        // Right-aligns to three more chars, so 12 chars become 15 with three leading spaces.
        msg = String.format("%" + (msg.length() + 3) + "s", msg);// for hidden icon we want ~3 chars of space
        SpannableStringBuilder spannable = new SpannableStringBuilder(msg);
        // The hidden icon replaces index 0, the first leading space.
        spannable.setSpan(ImageUtils.createImageSpan(BedsideApplication.instance, R.drawable.icon_hidden, 24, 24), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        if (hasHiddenProxyInfoIcon()) {
            // The info icon replaces the last char, a trailing space, and appears only with three
            // or more proxies.
            spannable.setSpan(ImageUtils.createImageSpan(BedsideApplication.instance, R.drawable.info_icon, 30, 30), msg.length() - 1, msg.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        return SpannableString.valueOf(spannable);
    }

    @KeepForBindingOrReflection
    public String getDoseRouteFrequency() {

        // Picks one of eight outcomes by which of dosage, route and frequency are blank: one
        // non-blank field is returned as is, while two or three use the matching template, e.g.
        // dosage and frequency alone use schedule_medSig_df.
        if (StringUtils.isBlank(this.Dosage)) {
            if (StringUtils.isBlank(this.Route)) {
                if (StringUtils.isBlank(this.Frequency)) {
                    // All three blank gives an empty string, not null.
                    return "";
                }

                return this.Frequency;
            }

            if (StringUtils.isBlank(this.Frequency)) {
                return this.Route;
            }

            return StringUtils.formatResourceForUser(R.string.schedule_medSig_rf, this.Route, this.Frequency);
        }

        if (StringUtils.isBlank(this.Route)) {
            if (StringUtils.isBlank(this.Frequency)) {
                return this.Dosage;
            }

            return StringUtils.formatResourceForUser(R.string.schedule_medSig_df, this.Dosage, this.Frequency);
        }

        if (StringUtils.isBlank(this.Frequency)) {
            return StringUtils.formatResourceForUser(R.string.schedule_medSig_dr, this.Dosage, this.Route);
        }

        return StringUtils.formatResourceForUser(R.string.schedule_medSig_drf, this.Dosage, this.Route, this.Frequency);
    }

    @KeepForBindingOrReflection
    public String getStatusTimeAndReason() {

        // A completed instance shows the action name and time taken; if it was taken on a
        // different day than originally due, the recent-date form of that day is added.
        if (this.Status == MedInstanceStatusEnum.COMPLETED) {
            if (!DateUtils.isSameDay(this.InstantTaken, this.OriginalDue)) {
                return StringUtils
                        .formatResourceForUser(
                                R.string.schedule_medCompletedOffByADay,
                                this.ActionName,
                                DateUtil.formatDate(this.InstantTaken, DateUtil.DateFormatStyle.SHORT_HOURS_MINUTES),
                                DateUtils.formatRecentDate(this.InstantTaken));
            }
            return StringUtils
                    .formatResourceForUser(
                            R.string.schedule_medCompleted,
                            this.ActionName,
                            DateUtil.formatDate(this.InstantTaken, DateUtil.DateFormatStyle.SHORT_HOURS_MINUTES));
        }

        // Other statuses show the reason only when it is non-blank and differs from the action
        // name; otherwise they return the bare action name, which may be null.
        if (!StringUtils.isBlank(this.ReasonNotGiven) && !this.ReasonNotGiven.equals(this.ActionName)) {
            return StringUtils.formatResourceForUser(R.string.schedule_medNotGiven, this.ActionName, this.ReasonNotGiven);
        }

        return this.ActionName;
    }
}
