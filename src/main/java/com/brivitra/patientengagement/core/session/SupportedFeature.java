/*
 * Lists the organization features that can be asked about by name; the constants carry no data, so
 * only their names and declaration order tell them apart.
 */
package com.brivitra.patientengagement.core.session;

/**
 * Organization features that IPEOrganization.supportsFeature answers for.
 */
public enum SupportedFeature
{
    CARETEAM_SCHEDULING,
    DECLUTTERED_QNR_NAVIGATION_BUTTONS,
    FEATURE_USAGE_LOGGING,
    H2G_ACTIONS,
    HAPPY_TOGETHER,
    HOW_TO_VIDEOS,
    MO_DIRECT_URL,
    MO_EDUCATION_IP,
    MO_MESSAGES,
    MO_PROVIDER_DETAILS,
    MOBILE_OPTIMIZED_WEB,
    PROVIDER_PHOTOS,
    SHOULD_USE_ORG_LOGO_CE,
    TREATMENT_TEAM,
    TREATMENT_TEAM_2019
}
