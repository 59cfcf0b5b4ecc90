package com.brivitra.patientengagement.core.component;

/**
 * Names each component API that can be registered with the {@link ComponentAPIProvider}.
 */
public enum ComponentAPIKey {
    Application,
    Authentication,
    DeepLinkManager,
    MyChartRef,
    MyChartNow,
    HomePage,
    HappyTogetherOrgPopup,
    WebUploadBridging,
    CareTeam,
    Checklist,
    ContinuingCare,
    Education,
    FriendsAndFamilyUpdates,
    Messages,
    NativeMessages,
    MyDocuments,
    Questionnaires,
    Requests,
    Visits
}
