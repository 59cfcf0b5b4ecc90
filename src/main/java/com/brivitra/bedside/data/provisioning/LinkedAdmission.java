/*
 * Wraps one AdmissionInfo as an Encounter and exposes its fields through getters that return null,
 * false or 0 when the wrapped info is null. Many getters are kept for data binding and derive
 * display values. The descriptor text and its label prefer the principal problem over the
 * department. The accent comes from the season of the admission date, and the selector depends on
 * whether the application is currently viewing this admission. Identity rests on the patient CSN,
 * which serves both as the Encounter id and in equals.
 */
package com.brivitra.bedside.data.provisioning;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.R;
import com.brivitra.bedside.Settings;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.data.objects.ApplicationSettings;
import com.brivitra.bedside.enums.BedsideFeatureEnum;
import com.brivitra.bedside.utilities.DateUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.patientengagement.core.session.Encounter;
import com.brivitra.patientengagement.core.webservice.annotation.UrlType;

import java.util.ArrayList;
import java.util.Date;

/**
 * A class that represents a single admission of a linked patient.
 */
public class LinkedAdmission implements Encounter {
    private final AdmissionInfo admissionInfo;

    /**
     * A null admissionInfo is accepted here, and the accessors then fall back to null, false or 0.
     */
    public LinkedAdmission(AdmissionInfo admissionInfo) {
        this.admissionInfo = admissionInfo;
    }

    @Override
    public String getId() {
        // The CSN is the primary id, and equals compares the same value, so two wrappers with one
        // CSN are one encounter.
        return getPatientCsn();
    }

    @Override
    public String getUrl(UrlType urlType) {
        // Only the Interconnect URL type is served; every other type gets null.
        if (urlType == UrlType.Interconnect) {
            // Settings.hostOverrideUrl wins, and the organization's host URL is used only when it
            // is blank. A base "H" yields "H/WCF/Epic.MyChartMobile/MyChartMobile.svc/rest".
            String preURL = Settings.hostOverrideUrl;
            if (StringUtils.isBlank(preURL)) {
                LinkedOrganization organization = ApplicationSettings.getInstance().getOrganization();
                if(organization != null) {
                    preURL = organization.getHostUrl();
                }
            }

            if(StringUtils.isBlank(preURL)){
                // We don't have any environment/organization/info, so there's no place to go:
                return null;
            }

            return preURL + "/WCF/Epic.MyChartMobile/MyChartMobile.svc/rest";
        }

        return null;
    }

    @Override
    public String getFallbackId() {
        return getPatientUci();
    }

    @KeepForBindingOrReflection
    public int getAccentResource() {
        // The admission date is taken at midnight, and its season selects the background drawable.
        return DateUtils.getSeasonOfYear(getAdmissionDate()).getAdmissionBackgroundResource();
    }

    public String getLogoUrl(){
        if(admissionInfo != null){
            return admissionInfo.LogoUrl;
        }

        return null;
    }

    @KeepForBindingOrReflection
    public String getAdmissionArea() {
        if (admissionInfo != null) {
            return admissionInfo.Area;
        } else {
            return null;
        }
    }

    @KeepForBindingOrReflection
    public Date getAdmissionDate() {
        // Uses the Date year, month and day accessors in the default time zone. An admission at
        // 23:30 maps to 00:00 of the same local day, and a null AdmissionDate throws a
        // NullPointerException.
        if (admissionInfo != null) {
            // This function returns the date, set to midnight.
            return new Date(admissionInfo.AdmissionDate.getYear(), admissionInfo.AdmissionDate.getMonth(), admissionInfo.AdmissionDate.getDate());
        } else {
            return null;
        }
    }

    @KeepForBindingOrReflection
    public String getAdmissionDepartment() {
        if (admissionInfo != null) {
            return admissionInfo.Department;
        } else {
            return null;
        }
    }

    @KeepForBindingOrReflection
    public String getAdmissionDescriptor() {
        // A non-blank principal problem wins; otherwise the department is returned, which may
        // itself be null.
        if (hasPrincipalProblem()) {
            return getPrincipalProblem();
        }
        return getAdmissionDepartment();
    }

    @KeepForBindingOrReflection
    public String getAdmissionDescriptorLabel() {
        // Picks one of four labels from two tests, reason versus no reason and current versus
        // past. For example, no principal problem on a non-current admission gives
        // admissionNoReason_past.
        if (hasPrincipalProblem()) {
            if (isOpenAndCurrentlyAdmitted()) {
                return StringUtils.formatResourceForUser(R.string.admissionReason);
            } else {
                return StringUtils.formatResourceForUser(R.string.admissionReason_past);
            }
        } else {
            if (isOpenAndCurrentlyAdmitted()) {
                return StringUtils.formatResourceForUser(R.string.admissionNoReason);
            } else {
                return StringUtils.formatResourceForUser(R.string.admissionNoReason_past);
            }
        }
    }

    @KeepForBindingOrReflection
    public ArrayList<BedsideFeatureEnum> getAvailableFeatures() {
        if (admissionInfo != null) {
            return admissionInfo.AvailableFeatures;
        } else {
            return null;
        }
    }

    public String getPatientCsn() {
        if (admissionInfo != null) {
            return admissionInfo.PatientCSN;
        }

        return null;
    }

    @KeepForBindingOrReflection
    public Date getDischargeDate() {
        if (admissionInfo != null) {
            return admissionInfo.DischargeDate;
        }

        return null;
    }

    @KeepForBindingOrReflection
    public String getPrincipalProblem() {
        if (admissionInfo != null) {
            return admissionInfo.PrincipalProblem;
        }

        return null;
    }

    public String getPatientUci() {
        if (admissionInfo != null) {
            return admissionInfo.PatientUCI;
        }

        return null;
    }

    @KeepForBindingOrReflection
    public String getRelativeDischargeDate() {
        return DateUtils.formatTimeAgo(getDischargeDate());
    }

    @KeepForBindingOrReflection
    public int getSelectorResource() {
        // Returns 0, meaning no drawable, for every admission except the one being viewed, so only
        // that one gets the selector background.
        if (isAdmissionCurrentlyBeingViewed()) {
            return R.drawable.utils_admission_view_selector;
        } else {
            return 0;
        }
    }

    /**
     * Gets a list of related admissions.
     *
     * @return A list of related admissions.
     */
    public ArrayList<RelatedAdmissionInfo> getRelatedAdmissions() {
        if (admissionInfo != null) {
            return admissionInfo.RelatedAdmissions;
        } else {
            return null;
        }
    }

    public boolean hasBedsideTV() {
        if (admissionInfo != null) {
            return admissionInfo.HasBedsideTV;
        } else {
            return false;
        }
    }

    @KeepForBindingOrReflection
    public boolean hasPrincipalProblem() {
        // A whitespace-only problem counts as absent, so the descriptor falls back to the
        // department.
        return !StringUtils.isBlank(getPrincipalProblem());
    }

    /**
     * Determines if an admission is active.
     * An admission with a valid discharge date is active if it is not marked as "current",
     * or if its discharge date is not in the past or is today.
     */
    public boolean isActive() {
        // A current admission discharged at 08:00 today and checked at 15:00 is in the past, but
        // isToday keeps it active. One discharged yesterday is inactive. A missing or invalid
        // discharge date always gives false.
        if (admissionInfo != null) {
            Date dischargeDate = admissionInfo.DischargeDate;
            if (DateUtils.isInvalid(dischargeDate)) {
                return false;
            } else {
                // Unboxes the Boolean, so a null IsCurrentAdmission throws a NullPointerException
                // here.
                if (admissionInfo.IsCurrentAdmission) {
                    return !dischargeDate.before(new Date()) || DateUtils.isToday(dischargeDate);
                } else {
                    return true;
                }
            }
        }

        return false;
    }

    @KeepForBindingOrReflection
    public boolean isAdmissionCurrentlyBeingViewed() {
        // equals compares CSNs, so a separate wrapper of the same admission still counts as being
        // viewed.
        LinkedAdmission currentAdmission = BedsideApplication.instance.getCurrentAdmission();
        if (currentAdmission == null) {
            return false;
        } else {
            return currentAdmission.equals(this);
        }
    }

    @KeepForBindingOrReflection
    public boolean isNotCurrentlyAdmittedAndHasDischargeDate() {
        // A past admission with a valid discharge date gives true. A current admission gives false
        // even when a discharge date is set.
        return admissionInfo != null && admissionInfo.hasDischargeDate() && !isOpenAndCurrentlyAdmitted();
    }

    @KeepForBindingOrReflection
    public boolean isOpenAndCurrentlyAdmitted() {
        if (admissionInfo != null) {
            return admissionInfo.IsCurrentAdmission;
        } else {
            return false;
        }
    }

    @Override
    public boolean equals(Object o) {
        // instanceof rejects null and other types. Equality then depends only on the CSN, matching
        // getId.
        if (!(o instanceof LinkedAdmission)) {
            return false;
        } else {
            return StringUtils.equalsNullSafe(((LinkedAdmission) o).getPatientCsn(), getPatientCsn());
        }
    }
}
