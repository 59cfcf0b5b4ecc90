/*
 * Catalog of the REST endpoints the client can call. Each constant pairs a relative path with a
 * service target, an optional audit type, a base prefix and the required authorization level.
 * Constants that pass fewer arguments pick up defaults through a chain of constructors: the base
 * becomes BEDSIDE_TABLET and the auth level becomes Full. Getters expose the target, audit type
 * and auth level. The base and path are reachable only through toString, which joins them into one
 * string.
 */
package com.brivitra.bedside.enums;

/**
 * Constant names are not always derived from their paths, and several paths repeat. name() and
 * valueOf work on the constant name, while toString returns base plus path, so code that matches
 * on strings must choose which form it compares.
 */
public enum UriTemplateEnum {
    
    //region Audit
    Audit_StoreAuditEntries("/Audit/StoreAuditEntries", ServiceTargetEnum.UNDEFINED, null, RestfulBaseEnum.BEDSIDE_TABLET, RequiredAuthEnum.Partial),
    /**
     * Both audit constants use the five-argument constructor, so they need only Partial auth
     * instead of the Full default. They carry a null audit type and an UNDEFINED target, so
     * getAuditType returns null and getServiceTarget returns UNDEFINED for them.
     */
    Audit_Deactivate("/Audit/Deactivate", ServiceTargetEnum.UNDEFINED, null, RestfulBaseEnum.BEDSIDE_TABLET, RequiredAuthEnum.Partial),
    //endregion
    
    //region Authentication
    Authentication_Handshake("/Authentication/Handshake", ServiceTargetEnum.ADMISSION_HOME, AuditTypeEnum.Handshake, RestfulBaseEnum.BEDSIDE_TABLET, RequiredAuthEnum.Partial),
    /**
     * RequiredAuthEnum.None is given explicitly here and for TokenLookup. These are the only
     * Authentication entries that declare no auth at all; Handshake and RemoteHandshake ask for
     * Partial.
     */
    Authentication_MakeBedsideLink("/Authentication/MakeBedsideLink", ServiceTargetEnum.ADMISSION_HOME, null, RestfulBaseEnum.BEDSIDE_TABLET, RequiredAuthEnum.None),
    Authentication_RemoteHandshake("/Authentication/RemoteHandshake", ServiceTargetEnum.USER_HOME, null, RestfulBaseEnum.BEDSIDE_TABLET, RequiredAuthEnum.Partial),
    Authentication_TokenLookup("/Authentication/TokenLookup", ServiceTargetEnum.ADMISSION_HOME, null, RestfulBaseEnum.BEDSIDE_TABLET, RequiredAuthEnum.None),
    /**
     * Uses the three-argument constructor. That constructor passes BEDSIDE_TABLET to the
     * four-argument one, which passes Full to the five-argument one, so this endpoint needs Full
     * auth. Logout on the next line resolves the same way.
     */
    Authentication_VerifyHandshake("/Authentication/VerifyHandshake", ServiceTargetEnum.ADMISSION_HOME, null),
    Authentication_Logout("/Authentication/Logout", ServiceTargetEnum.ADMISSION_HOME, null),
    //endregion

    //region Consents
    Consents_GetConsentList("/Consents/GetConsentList", ServiceTargetEnum.ADMISSION_HOME, AuditTypeEnum.GetConsentList),
    /**
     * A null audit type is stored as is, with no substitute value. Any caller of getAuditType must
     * handle null for this and every other constant that passes null.
     */
    Consents_CheckDocumentsLock("/Consents/CheckDocumentsLock", ServiceTargetEnum.ADMISSION_HOME, null),
    Consents_LoadConsentContent("/Consents/LoadConsentContent", ServiceTargetEnum.ADMISSION_HOME, AuditTypeEnum.LoadConsentContent),
    Consents_SaveConsentContent("/Consents/SaveConsentContent", ServiceTargetEnum.ADMISSION_HOME, AuditTypeEnum.SaveConsentContent),
    //endregion

    //region Education
    Education_GetEducationProviderDefinitions("/Education/GetEducationProviderDefinitions", ServiceTargetEnum.ADMISSION_HOME, null),
    Education_GetInlineEducationResource("/Education/GetInlineEducationResource", ServiceTargetEnum.ADMISSION_HOME, null),
    /**
     * The single-title and list-title endpoints have separate audit types, so audit records can
     * tell the two calls apart.
     */
    Education_GetOnePatientPrescribedEducationTitle("/Education/GetOnePatientPrescribedEducationTitle", ServiceTargetEnum.ADMISSION_HOME, AuditTypeEnum.GetOnePatientPrescribedEducationTitle),
    Education_GetPatientPrescribedEducationTitles("/Education/GetPatientPrescribedEducationTitles", ServiceTargetEnum.ADMISSION_HOME, AuditTypeEnum.GetPatientPrescribedEducationTitles),
    Education_UpdateEducationStatusKey("/Education/UpdateEducationStatusKey", ServiceTargetEnum.ADMISSION_HOME, AuditTypeEnum.UpdateEducationStatusKey),
    //endregion

    //region Extensibility
    Extensibility_GetFDILink("/Extensibility/GetFDILink", ServiceTargetEnum.ADMISSION_HOME, null),
    //endregion

    //region HealthMetrics
    HealthMetrics_GetFlowsheetReadings("/HealthMetrics/GetFlowsheetReadings", ServiceTargetEnum.ADMISSION_HOME, AuditTypeEnum.GetFlowsheetReadings),
    HealthMetrics_GetHealthMetrics("/HealthMetrics/GetHealthMetrics", ServiceTargetEnum.ADMISSION_HOME, AuditTypeEnum.GetHealthMetrics),
    HealthMetrics_GetLabResultComments("/HealthMetrics/GetLabResultComments", ServiceTargetEnum.ADMISSION_HOME, AuditTypeEnum.GetLabResultComments),
    HealthMetrics_GetSpecificLabResults("/HealthMetrics/GetSpecificLabResults", ServiceTargetEnum.ADMISSION_HOME, AuditTypeEnum.GetSpecificLabResults),
    //endregion

    //region Main
    Main_GetBedsideAdmissionList("/Main/GetBedsideAdmissionList", ServiceTargetEnum.ADMISSION_HOME, AuditTypeEnum.GetBedsideAdmissionList),
    Main_GetMenuItems("/Main/GetMenuItems", ServiceTargetEnum.ADMISSION_HOME, null),
    Main_GetWallpaperData("/Main/GetWallpaperData", ServiceTargetEnum.ADMISSION_HOME, AuditTypeEnum.GetWallpaperData),
    /**
     * The only Main entry given Partial auth. The rest of this region uses the three-argument
     * constructor and therefore requires Full.
     */
    Main_LogException("/Main/LogException", ServiceTargetEnum.ADMISSION_HOME, null, RestfulBaseEnum.BEDSIDE_TABLET, RequiredAuthEnum.Partial),
    /**
     * Target is UNDEFINED even though the constructor is the three-argument one. It still requires
     * Full auth and carries an audit type, so target and auth level are independent of each other.
     */
    Main_SwitchBedsideAdmission("/Main/SwitchBedsideAdmission", ServiceTargetEnum.UNDEFINED, AuditTypeEnum.SwitchBedsideAdmission),
    //endregion

    //region Media
    Media_DeletePatientMedia("/Media/DeletePatientMedia", ServiceTargetEnum.ADMISSION_HOME, AuditTypeEnum.DeletePatientMedia, RestfulBaseEnum.BEDSIDE_TABLET, RequiredAuthEnum.Partial),
    Media_GetBlobLoadInfo("/Media/GetBlobLoadInfo", ServiceTargetEnum.ADMISSION_HOME, null, RestfulBaseEnum.BEDSIDE_TABLET, RequiredAuthEnum.Partial),
    Media_GetBlobSaveInfo("/Media/GetBlobSaveInfo", ServiceTargetEnum.ADMISSION_HOME, null, RestfulBaseEnum.BEDSIDE_TABLET, RequiredAuthEnum.Partial),
    //endregion

    //region Messaging
    Messaging_GetMessages("/Messaging/GetMessages", ServiceTargetEnum.ADMISSION_HOME, AuditTypeEnum.GetMessages),
    Messaging_SaveMessage("/Messaging/SaveMessage", ServiceTargetEnum.ADMISSION_HOME, AuditTypeEnum.SaveMessage),
    //endregion

    //region MyChart
    MyChart_CreateMyChartAccount("/MyChart/CreateMyChartAccount", ServiceTargetEnum.USER_HOME, AuditTypeEnum.CreateMyChartAccount),
    /**
     * The constant name ends in NonPatient but the path ends in NP. Looking this endpoint up by
     * its path string will not match valueOf, which needs the constant name.
     */
    MyChart_CreateMyChartAccountNonPatient("/MyChart/CreateMyChartAccountNP", ServiceTargetEnum.USER_HOME, AuditTypeEnum.CreateMyChartAccountNonPatient),
    MyChart_LoadMyChartInfo("/MyChart/LoadMyChartInfo", ServiceTargetEnum.USER_HOME, AuditTypeEnum.LoadMyChartInfo),
    /**
     * The name MyChart_SendEmail differs from the path segment SendMyChartEmail. The two
     * ValidateLogin and ValidatePassword entries below show the same mismatch.
     */
    MyChart_SendEmail("/MyChart/SendMyChartEmail", ServiceTargetEnum.USER_HOME, AuditTypeEnum.SendMyChartEmail),
    MyChart_ValidateLogin("/MyChart/ValidateMyChartLoginId", ServiceTargetEnum.USER_HOME, AuditTypeEnum.ValidateMyChartLogin),
    MyChart_ValidatePassword("/MyChart/ValidateMyChartPassword", ServiceTargetEnum.USER_HOME, AuditTypeEnum.ValidateMyChartPassword),
    MyChart_ValidatePasswordHint("/MyChart/ValidateMyChartPasswordHint", ServiceTargetEnum.USER_HOME, AuditTypeEnum.ValidatePasswordHint),
    //endregion

    //region Notes
    Notes_CreatePatientNote("/Notes/CreatePatientNote", ServiceTargetEnum.ADMISSION_HOME, AuditTypeEnum.CreatePatientNote),
    Notes_DeletePatientNote("/Notes/DeletePatientNote", ServiceTargetEnum.ADMISSION_HOME, AuditTypeEnum.DeletePatientNote),
    Notes_GetClinicalNoteContent("/Notes/GetClinicalNoteContent", ServiceTargetEnum.ADMISSION_HOME, AuditTypeEnum.GetClinicalNoteContent),
    Notes_GetPatientNotes("/Notes/GetPatientNotes", ServiceTargetEnum.ADMISSION_HOME, AuditTypeEnum.GetPatientNotes),
    Notes_UpdatePatientNote("/Notes/UpdatePatientNote", ServiceTargetEnum.ADMISSION_HOME, AuditTypeEnum.UpdatePatientNote),
    /**
     * The only Notes entry that needs just Partial auth and records no audit type. Every other
     * Notes entry defaults to Full and has its own audit type.
     */
    Notes_UpdateRemoteKey("/Notes/UpdateRemoteKey", ServiceTargetEnum.ADMISSION_HOME, null, RestfulBaseEnum.BEDSIDE_TABLET, RequiredAuthEnum.Partial),
    //endregion

    //region Notifications
    Notifications_LoadNotifications("/Notifications/LoadNotifications", ServiceTargetEnum.ADMISSION_HOME, null),
    /**
     * SaveDevice and GetPushNotificationDetails target USER_HOME, while LoadNotifications above
     * targets ADMISSION_HOME. The target is set per endpoint, not per region.
     */
    Notifications_SaveDevice("/Notifications/SaveDevice", ServiceTargetEnum.USER_HOME, null),
    Notifications_GetPushNotificationDetails("/Notifications/GetPushNotificationDetails", ServiceTargetEnum.USER_HOME, null),
    //endregion

    // region Dining
    Dining_GetMenu("/Dining/GetMenu", ServiceTargetEnum.ADMISSION_HOME, AuditTypeEnum.GetDiningMenu),
    /**
     * The constant says CBORD, but the path is the plain /Dining/SubmitTray.
     */
    Dining_SubmitTrayCBORD("/Dining/SubmitTray", ServiceTargetEnum.ADMISSION_HOME, AuditTypeEnum.SubmitDiningTray),
    /**
     * Shares AuditTypeEnum.SubmitDiningTray with the previous constant, so the audit type alone
     * cannot tell which of the two submit endpoints was used.
     */
    Dining_SubmitTrayGeneric("/Dining/SubmitTrayGeneric", ServiceTargetEnum.ADMISSION_HOME, AuditTypeEnum.SubmitDiningTray),
    // endregion

    //region Organization
    Organization_LoadProxyRelationships("/Organization/LoadProxyRelationships", ServiceTargetEnum.ADMISSION_HOME, AuditTypeEnum.LoadProxyRelationships, RestfulBaseEnum.BEDSIDE_TABLET, RequiredAuthEnum.Partial),
    /**
     * LoadSettings and LoadSettingsBranded need no auth. The other two Organization entries need
     * Partial.
     */
    Organization_LoadSettings("/Organization/LoadSettings", ServiceTargetEnum.ADMISSION_HOME, null, RestfulBaseEnum.BEDSIDE_TABLET, RequiredAuthEnum.None),
    Organization_LoadSettingsBranded("/Organization/LoadSettingsBranded", ServiceTargetEnum.ADMISSION_HOME, null, RestfulBaseEnum.BEDSIDE_TABLET, RequiredAuthEnum.None),
    Organization_LoadTermsAndConditions("/Organization/LoadTermsAndConditions", ServiceTargetEnum.ADMISSION_HOME, AuditTypeEnum.LoadTermsAndConditions, RestfulBaseEnum.BEDSIDE_TABLET, RequiredAuthEnum.Partial),
    //endregion

    //region Provider
    Provider_GetCareTeam("/Provider/GetCareTeam", ServiceTargetEnum.ADMISSION_HOME, AuditTypeEnum.GetCareTeam),
    /**
     * Partial auth here, while GetCareTeam above falls back to Full through the three-argument
     * constructor.
     */
    Provider_GetProvider("/Provider/GetProvider", ServiceTargetEnum.ADMISSION_HOME, null, RestfulBaseEnum.BEDSIDE_TABLET, RequiredAuthEnum.Partial),
    //endregion

    //region Questionnaires
    Questionnaires_GetQuestionnaireList("/Questionnaires/GetQuestionnaireList", ServiceTargetEnum.ADMISSION_HOME, AuditTypeEnum.GetQuestionnaireList),
    Questionnaires_StartQuestionnaire("/Questionnaires/StartQuestionnaire", ServiceTargetEnum.ADMISSION_HOME, AuditTypeEnum.StartQuestionnaire),
    Questionnaires_AdvanceQuestionnaire("/Questionnaires/AdvanceQuestionnaire", ServiceTargetEnum.ADMISSION_HOME, AuditTypeEnum.AdvanceQuestionnaire),
    Questionnaires_BackQuestionnaire("/Questionnaires/BackQuestionnaire", ServiceTargetEnum.ADMISSION_HOME, AuditTypeEnum.BackQuestionnaire),
    Questionnaires_JumpBackQuestionnaire("/Questionnaires/JumpBackQuestionnaire", ServiceTargetEnum.ADMISSION_HOME, AuditTypeEnum.JumpBackQuestionnaire),
    Questionnaires_SaveQuestionnaire("/Questionnaires/SaveQuestionnaire", ServiceTargetEnum.ADMISSION_HOME, AuditTypeEnum.SaveQuestionnaire),
    Questionnaires_SubmitQuestionnaire("/Questionnaires/SubmitQuestionnaire", ServiceTargetEnum.ADMISSION_HOME, AuditTypeEnum.SubmitQuestionnaire),
    //endregion

    //region Requests
    Requests_DeletePatientRequest("/Requests/DeletePatientRequest", ServiceTargetEnum.ADMISSION_HOME, AuditTypeEnum.DeletePatientRequest),
    Requests_GetPatientRequests("/Requests/GetPatientRequests", ServiceTargetEnum.ADMISSION_HOME, AuditTypeEnum.GetPatientRequests),
    Requests_SavePatientRequest("/Requests/SavePatientRequest", ServiceTargetEnum.ADMISSION_HOME, AuditTypeEnum.SavePatientRequest),
    Requests_UpdatePatientRequest("/Requests/UpdatePatientRequest", ServiceTargetEnum.ADMISSION_HOME, AuditTypeEnum.UpdatePatientRequest),
    //endregion

    //region Schedule
    Schedule_CreateUserCreatedEvent("/Schedule/CreateUserCreatedEvent", ServiceTargetEnum.ADMISSION_HOME, AuditTypeEnum.CreateUserCreatedEvent),
    Schedule_DeleteUserCreatedEvent("/Schedule/DeleteUserCreatedEvent", ServiceTargetEnum.ADMISSION_HOME, AuditTypeEnum.DeleteUserCreatedEvent),
    Schedule_GetAppointmentEventDetail("/Schedule/GetAppointmentEventDetail", ServiceTargetEnum.ADMISSION_HOME, AuditTypeEnum.GetAppointmentEventDetail),
    Schedule_GetClassEventDetail("/Schedule/GetClassEventDetail", ServiceTargetEnum.ADMISSION_HOME, AuditTypeEnum.GetClassEventDetail),
    Schedule_GetMedAdminDetail("/Schedule/GetMedAdminDetail", ServiceTargetEnum.ADMISSION_HOME, AuditTypeEnum.GetMedAdminDetail),
    Schedule_GetSurgeryEventDetail("/Schedule/GetSurgeryEventDetail", ServiceTargetEnum.ADMISSION_HOME, AuditTypeEnum.GetSurgeryEventDetail),
    Schedule_GetTaskDetail("/Schedule/GetTaskDetail", ServiceTargetEnum.ADMISSION_HOME, AuditTypeEnum.GetTaskDetail),
    Schedule_GetUserEventDetail("/Schedule/GetUserEventDetail", ServiceTargetEnum.ADMISSION_HOME, AuditTypeEnum.GetUserEventDetail),
    Schedule_LoadSchedule("/Schedule/LoadSchedule", ServiceTargetEnum.ADMISSION_HOME, AuditTypeEnum.LoadSchedule),
    //endregion

    //region User
    User_AcceptTermsAndConditions("/User/AcceptTermsAndConditions", ServiceTargetEnum.USER_HOME, AuditTypeEnum.AcceptTermsAndConditions, RestfulBaseEnum.BEDSIDE_TABLET, RequiredAuthEnum.Partial),
    /**
     * The only User entry with an UNDEFINED target and no audit type.
     */
    User_GetUsers("/User/GetUsers", ServiceTargetEnum.UNDEFINED, null, RestfulBaseEnum.BEDSIDE_TABLET, RequiredAuthEnum.Partial),
    User_IdentifyUserWithLock("/User/IdentifyUserWithLock", ServiceTargetEnum.USER_HOME, AuditTypeEnum.IdentifyUserWithLock),
    User_SetLockForUser("/User/SetLockForUser", ServiceTargetEnum.USER_HOME, AuditTypeEnum.SetLockForUser, RestfulBaseEnum.BEDSIDE_TABLET, RequiredAuthEnum.Partial),
    User_SetProxyRelationshipForUser("/User/SetProxyRelationshipForUser", ServiceTargetEnum.ADMISSION_HOME, AuditTypeEnum.SetProxyRelationshipForUser),
    /**
     * Reuses IdentifyUserWithLock's audit type from the non-Try variant but needs only Partial
     * auth, where the non-Try variant needs Full.
     */
    User_TryIdentifyUserWithLock("/User/TryIdentifyUserWithLock", ServiceTargetEnum.USER_HOME, AuditTypeEnum.IdentifyUserWithLock, RestfulBaseEnum.BEDSIDE_TABLET, RequiredAuthEnum.Partial),
    /**
     * Has exactly the same path and base as the next constant, so toString returns the same string
     * for both. Only getServiceTarget tells them apart: USER_HOME here, ADMISSION_HOME below.
     */
    User_UpdatePhotoForUserLegacy("/User/UpdatePhotoForUser", ServiceTargetEnum.USER_HOME, AuditTypeEnum.UpdatePhotoForUser, RestfulBaseEnum.BEDSIDE_TABLET, RequiredAuthEnum.Partial),
    User_UpdatePhotoForUser("/User/UpdatePhotoForUser", ServiceTargetEnum.ADMISSION_HOME, AuditTypeEnum.UpdatePhotoForUser, RestfulBaseEnum.BEDSIDE_TABLET, RequiredAuthEnum.Partial),
    User_UpdatePhotoForPatient("/User/UpdatePhotoForPatient", ServiceTargetEnum.ADMISSION_HOME, AuditTypeEnum.UpdatePhotoForPatient),
    User_UpdateNicknameForUser("/User/UpdateNicknameForUser", ServiceTargetEnum.ADMISSION_HOME, AuditTypeEnum.UpdateNicknameForUser),
    User_UpdateNicknameForPatient("/User/UpdateNicknameForPatient", ServiceTargetEnum.ADMISSION_HOME, AuditTypeEnum.UpdateNicknameForPatient),
    /**
     * No audit type, and Full auth by default.
     */
    User_SetTVEnabled("/User/SetTVEnabled", ServiceTargetEnum.ADMISSION_HOME, null),
    //endregion

    //region OAuth2
    OAuth2_Token("/token", ServiceTargetEnum.AUTHORIZATION_SERVER, null, RestfulBaseEnum.BEDSIDE_OAUTH),
    OAuth2_Authorize("/authorize", ServiceTargetEnum.AUTHORIZATION_SERVER, null, RestfulBaseEnum.BEDSIDE_OAUTH),
    OAuth2_Login("/login", ServiceTargetEnum.AUTHORIZATION_SERVER, null, RestfulBaseEnum.BEDSIDE_OAUTH),
    OAuth2_Register("/register", ServiceTargetEnum.AUTHORIZATION_SERVER, null, RestfulBaseEnum.BEDSIDE_OAUTH),
    // endregion

    //region SignalR
    SignalR_Services("/notificationservices/signalr", ServiceTargetEnum.TV_SERVER, null, RestfulBaseEnum.NONE),
    /**
     * This entry and the two after it share the /Notifications prefix with the tablet
     * Notifications region. They differ in the BEDSIDE_TV base and the TV_SERVER target.
     */
    SignalR_GetToken("/Notifications/GetToken", ServiceTargetEnum.TV_SERVER, null, RestfulBaseEnum.BEDSIDE_TV),
    SignalR_Subscribe("/Notifications/Subscribe", ServiceTargetEnum.TV_SERVER, null, RestfulBaseEnum.BEDSIDE_TV),
    SignalR_Unsubscribe("/Notifications/Unsubscribe", ServiceTargetEnum.TV_SERVER, null, RestfulBaseEnum.BEDSIDE_TV),
    //endregion

    //region TV
    TV_GetWhiteboard("/Main/GetWhiteboard", ServiceTargetEnum.TV_SERVER, null, RestfulBaseEnum.BEDSIDE_TV),
    TV_AuthorizeTopics("/Notifications/AuthorizeTopics", ServiceTargetEnum.TV_SERVER, null, RestfulBaseEnum.BEDSIDE_TV),
    TV_DeauthorizeTopics("/Notifications/DeauthorizeTopics", ServiceTargetEnum.TV_SERVER, null, RestfulBaseEnum.BEDSIDE_TV),
    TV_Bed_GetBedInfo("/Bed/GetBedInfo", ServiceTargetEnum.TV_SERVER, null, RestfulBaseEnum.BEDSIDE_TV),
    TV_Patient_GetMemos("/Memos/GetMemos", ServiceTargetEnum.TV_SERVER, null, RestfulBaseEnum.BEDSIDE_TV),
    TV_Admission_GetPatient("/Admission/GetPatient", ServiceTargetEnum.TV_SERVER, null, RestfulBaseEnum.BEDSIDE_TV),
    TV_Admission_GetCurrentAdmission("/Admission/GetCurrentAdmission", ServiceTargetEnum.TV_SERVER, null, RestfulBaseEnum.BEDSIDE_TV),
    TV_Admission_GetAdmissions("/Admission/GetAdmissions", ServiceTargetEnum.TV_SERVER, null, RestfulBaseEnum.BEDSIDE_TV),
    TV_Organization_GetOrganization("/Organization/GetOrganization", ServiceTargetEnum.TV_SERVER, null, RestfulBaseEnum.BEDSIDE_TV),
    /**
     * Same path as Provider_GetCareTeam, but with the BEDSIDE_TV base, the TV_SERVER target and no
     * audit type. For example, toString gives the TV base's text followed by
     * "/Provider/GetCareTeam", and only the base part differs from the tablet entry.
     */
    TV_Provider_GetCareTeam("/Provider/GetCareTeam", ServiceTargetEnum.TV_SERVER, null, RestfulBaseEnum.BEDSIDE_TV),
    TV_Provider_GetProvider("/Provider/GetProvider", ServiceTargetEnum.TV_SERVER, null, RestfulBaseEnum.BEDSIDE_TV),
    TV_Schedule_LoadSchedule("/Schedule/LoadSchedule", ServiceTargetEnum.TV_SERVER, null, RestfulBaseEnum.BEDSIDE_TV),
    TV_Media_GetBlobLoadInfo("/Media/GetBlobLoadInfo", ServiceTargetEnum.TV_SERVER, null, RestfulBaseEnum.BEDSIDE_TV),
    /**
     * Same path as Audit_StoreAuditEntries. That entry needs Partial auth, but this one uses the
     * four-argument constructor and so needs Full.
     */
    TV_Audit_StoreAuditEntries("/Audit/StoreAuditEntries", ServiceTargetEnum.TV_SERVER, null, RestfulBaseEnum.BEDSIDE_TV),
    // endregion

    //region Settings
    TV_LoadSettings("/Settings/LoadTVSettings", ServiceTargetEnum.TV_SERVER, null, RestfulBaseEnum.BEDSIDE_TV);
    //endregion

    private String _value;
    /**
     * The four fields _value, _target, _auditType and _base are written only in the five-argument
     * constructor. They are not declared final, yet nothing else in the enum assigns them.
     */
    private ServiceTargetEnum _target;
    private AuditTypeEnum _auditType;
    private RestfulBaseEnum _base;
    /**
     * Holds the auth level that getRequiredAuth returns. It is Full unless a constant calls the
     * five-argument constructor.
     */
    private final RequiredAuthEnum _requiredAuth;

    /**
     * Fills in BEDSIDE_TABLET as the base and defers to the four-argument constructor, which then
     * fills in Full. For example, Consents_GetConsentList ends up with base BEDSIDE_TABLET and
     * auth Full.
     */
    UriTemplateEnum(String value, ServiceTargetEnum target, AuditTypeEnum auditType) {
        this(value, target, auditType, RestfulBaseEnum.BEDSIDE_TABLET);
    }

    /**
     * Fills in RequiredAuthEnum.Full and defers to the five-argument constructor. Constants with a
     * non-tablet base, such as the OAuth2 and TV entries, reach Full auth through this path.
     */
    UriTemplateEnum(String value, ServiceTargetEnum target, AuditTypeEnum auditType, RestfulBaseEnum base) {
        this(value, target, auditType, base, RequiredAuthEnum.Full);
    }

    /**
     * The only constructor that assigns fields, and it does no null checks. A null auditType,
     * which many constants pass, is stored as is.
     */
    UriTemplateEnum(String value, ServiceTargetEnum target, AuditTypeEnum auditType, RestfulBaseEnum base, RequiredAuthEnum requiredAuth) {
        _value = value;
        _target = target;
        _auditType = auditType;
        _base = base;
        _requiredAuth = requiredAuth;
    }

    /**
     * Gets the related AuditTypeEnum
     * @return Related AuditTypeEnum
     */
    public AuditTypeEnum getAuditType() {
        // Returns null for constants that declared no audit type, for example Main_GetMenuItems.
        return _auditType;
    }

    public RequiredAuthEnum getRequiredAuth() {
        // Returns Partial or None only for constants that passed a level explicitly. Every other
        // constant reports Full.
        return _requiredAuth;
    }

    public ServiceTargetEnum getServiceTarget() {
        // Returns UNDEFINED for the Audit entries, Main_SwitchBedsideAdmission and User_GetUsers.
        // Callers that branch on the target must handle that value.
        return _target;
    }

    /**
     * Overriding toString leaves name() unchanged. name() still returns the constant identifier,
     * and valueOf still expects that identifier, not this string.
     */
    @Override
    public String toString() {
        // Relies on string concatenation, which calls _base's own toString before appending the
        // path. For example, Authentication_Handshake yields BEDSIDE_TABLET's string followed by
        // "/Authentication/Handshake". The result depends on how RestfulBaseEnum renders each
        // value.
        return _base + _value;
    }
}
