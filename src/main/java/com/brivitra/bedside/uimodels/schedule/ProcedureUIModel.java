/*
 * Holds one procedure order for display and for patient-education lookup through the EducationItem
 * interface. Its education search text comes from an override when one is set and from
 * EducationKey otherwise, always in the procedures search category. A content link can be attached
 * later through setContentLink. Its colors come from the shared schedule event resource table in
 * ScheduleEventUIModel, so a procedure's display name takes the appointment color.
 */
package com.brivitra.bedside.uimodels.schedule;

import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.enums.EducationProviderSearchCategoryEnum;
import com.brivitra.bedside.enums.ScheduleEventTypeEnum;
import com.brivitra.bedside.interfaces.types.EducationItem;
import com.brivitra.bedside.uimodels.ProviderUIModel;
import com.brivitra.bedside.uimodels.education.PatientEducationContentLinkUIModel;
import com.brivitra.bedside.utilities.StringUtils;

@KeepForBindingOrReflection
public class ProcedureUIModel implements EducationItem {

    public String OrderId;
    public String DisplayName;
    public String EducationKey;
    public PatientEducationContentLinkUIModel ContentLink;
    public ProviderUIModel Provider;
    public String ProcedureId;


    /**
     * Reads the eventColor of the Appointment entry, which holds a color resource id rather than a
     * resolved color value.
     */
    @KeepForBindingOrReflection
    public int getAppointmentColor() {
        return ScheduleEventUIModel.getEventResources().get(ScheduleEventTypeEnum.Appointment).eventColor;
    }

    @Override
    public PatientEducationContentLinkUIModel getContentLink() {
        return ContentLink;
    }

    @Override
    public String getDisplayName() {
        return DisplayName;
    }

    @Override
    public int getDisplayNameColor() {
        // Procedure titles use the appointment color, not the surgery color that getSurgeryColor
        // reads.
        return getAppointmentColor();
    }

    @KeepForBindingOrReflection
    public int getSurgeryColor() {
        return ScheduleEventUIModel.getEventResources().get(ScheduleEventTypeEnum.Surgery).eventColor;
    }

    @Override
    public boolean hasEducation() {
        // True when getSearchText gives a non-blank value, so a non-blank override counts even
        // when EducationKey is blank.
        return !StringUtils.isBlank(getSearchText());
    }

    @KeepForBindingOrReflection
    public boolean hasProvider() {
        return Provider != null;
    }

    private String educationKeyOverride;
    /**
     * A non-blank override set through setEducationKeyOverride wins. Otherwise EducationKey is used, and if
     * that is blank hasEducation is false.
     */
    @Override
    public String getSearchText() {
        if(!StringUtils.isBlank(educationKeyOverride)) {
            return educationKeyOverride;
        }
        return EducationKey;
    }

    @Override
    public EducationProviderSearchCategoryEnum getSearchCategory() {
        return EducationProviderSearchCategoryEnum.PROCEDURES;
    }

    @Override
    public void setContentLink(PatientEducationContentLinkUIModel contentLinkUIModel) {
        this.ContentLink = contentLinkUIModel;
    }

    @Override
    public void setEducationKeyOverride(String key) {
        educationKeyOverride = key;
    }
}
