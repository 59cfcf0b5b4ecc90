/*
 * Contract for the organization object that ContextProvider holds as its single current
 * organization and matches by getId. getCustomString takes an Android Context and one of the
 * OrganizationCustomString keys, and getTheme supplies ContextProvider.getCurrentTheme.
 */
package com.brivitra.patientengagement.core.session;

import android.content.Context;

import com.brivitra.patientengagement.core.images.ImageLoadCallback;

public interface IPEOrganization
{


    String getId();

    String getName();

    String getDomain();

    String getCustomString(Context context, OrganizationCustomString organizationCustomString);

    boolean supportsFeature(SupportedFeature feature);

    void showLogo(Context context, ImageLoadCallback imageLoadCallback, boolean forceDefault);

    boolean isDemo();

    /**
     * ContextProvider.getCurrentTheme returns this value for the current organization.
     */
    IPETheme getTheme();

    /**
     * Keys passed to getCustomString; each constant selects one organization-specific string.
     */
    enum OrganizationCustomString
    {
        SHARE_EVERYWHERE_ADDITIONAL_TEXT,
        SHARE_EVERYWHERE,
        TEST_RESULTS_PRE_TEXT,
        TEST_RESULTS_POST_TEXT,
        RX_REFILL_BODY_REFILL_PREFIX,
        LIST_SEPARATOR_PRIMARY,
        MEDICATIONS_HOSPITAL_ADMISSION_BANNER_TEXT,
        MEDICATIONS_HOSPITAL_ADMISSION_BANNER_PROXY_TEXT,
        TEST_RESULTS,
        MEDICATIONS,
        QUESTIONNAIRES,
        PREVENTIVE_CARE,
        EVISIT_NAME,
        MyDocuments,
        TODO,
        PREGNANCY_HUB,
        MESSAGES,
        SHARE_MY_RECORD,
        SWITCH_PATIENTS,
        SELECT_PATIENT_TO_VIEW,
        SELECT_PATIENT_TO_VIEW_ACCESSIBILITY,
        EMERGENCY_PHONE_NUMBER,
        COVID_SCREENING_STATUS_LOW_RISK,
        COVID_SCREENING_STATUS_MEDIUM_RISK,
        COVID_SCREENING_STATUS_HIGH_RISK,
        COVID_PAST_SCREENING_STATUS_LOW_RISK,
        COVID_PAST_SCREENING_STATUS_MEDIUM_RISK,
        COVID_PAST_SCREENING_STATUS_HIGH_RISK,
        COVID_STATE_REGISTRY_NAME,
        COVID_ACTIVITY_TITLE
    }
}
