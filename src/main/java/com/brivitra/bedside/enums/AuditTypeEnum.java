/*
 * Lists the audit actions the app can record. Each action is fixed at declaration with a numeric
 * id, a descriptor string, three logging flags and an optional feature id. Callers look a constant
 * up by id with getById or use one directly, then read its values through the getters. No setters
 * are declared, so the values never change after construction.
 */
package com.brivitra.bedside.enums;

import com.brivitra.bedside.data.objects.BasicNameValuePair;

/**
 * Every constant has an empty class body, which makes it an anonymous subclass, so getClass() on a
 * constant is not AuditTypeEnum.class; compare with getDeclaringClass() or == instead.
 */
public enum AuditTypeEnum {
   /**
    * Arguments run id, descriptor, isReadOnly, logToActingUser, logWithPatientCSN and, when given,
    * feature id; the flag order differs from the order the fields are declared in.
    */
   AcceptTermsAndConditions(96151, "WBAUD_USER_T&C_ACCEPT", false, true, false) {},
   AdvanceQuestionnaire(96192, "WBAUD_QNR_NAV", false, false, false) {},
   BackQuestionnaire(96195, "WBAUD_QNR_NAV", false, false, false) {},
   /**
    * This pair shares the feature id "960000", so a feature id alone does not identify one
    * constant.
    */
   CreateMyChartAccount(96060, "WBAUD_MYC_CREATE", false, true, true, "960000") {},
   CreateMyChartAccountNonPatient(96061, "WBAUD_MYC_CREATE_NP", false, true, true, "960000") {},
   CreatePatientNote(96070, "WBAUD_NOTE_CREATE", false, false, false, "960002") {},
   CreateUserCreatedEvent(96100, "WBAUD_SCHED_CREATE", false, false, false, "960004") {},
   DeletePatientMedia(96040, "", false, false, false) {},
   DeletePatientNote(96071, "WBAUD_NOTE_DELETE", false, false, false) {},
   DeletePatientRequest(96090, "WBAUD_REQUEST_DELETE", false, false, false) {},
   DeleteUserCreatedEvent(96101, "WBAUD_SCHED_DELETE", false, false, false) {},
   /**
    * A few constants such as this one use small ids rather than ones in the 96000 range; getById
    * handles both kinds the same way.
    */
   GetAppointmentEventDetail(44, "WBAUD_SCHED_LOAD_APPT", true, false, false, "960006"){},
   GetBedsideAdmissionList(66, "", true, false, false) {},
   GetCareTeam(96080, "WBAUD_CARETEAM_LOAD", true, false, false) {},
   GetClassEventDetail(28, "WBAUD_SCHED_LOAD_CLASS", true, false, false, "960010"){},
   GetClinicalNoteContent(96073, "WBAUD_NOTE_LOAD_CLINICAL", true, false, false, "960012") {},
   GetConsentList(96140, "WBAUD_CONS_LIST_LOAD", true, false, false) {},
   GetDiningMenu(96050, "WBAUD_DINING_LOAD", true, false, false, "960016") {},
   GetFDILink(96202, "WBAUD_EXT_LAUNCH_INTEGRATION", true, false, true, "960122") {},
   GetFlowsheetReadings(79, "WBAUD_HEALTH_FLO_LOAD", true, false, false, "960020"){},
   GetHealthMetrics(41, "WBAUD_HEALTH_LOAD", true, false, false, "960022") {},
   GetLabResultComments(96001, "WBAUD_HEALTH_LABCMNTS_LOAD", true, false, false, "960024") {},
   GetMedAdminDetail(96105, "WBAUD_SCHED_LOAD_MED", true, false, false, "960026") {},
   GetMenuItems(96030, "", true, false, false) {},
   GetMessages(14,  "WBAUD_MESSAGES_LOAD", true, false, false, "960028") {},
   GetOnePatientPrescribedEducationTitle(96022, "WBAUD_EDU_LOAD_TITLE", true, false, false, "960030") {},
   GetPatientNotes(21, "WBAUD_NOTES_LOAD", true, false, false, "960104"){},
   GetPatientPrescribedEducationTitles(96021, "WBAUD_EDU_LOAD", true, false, false) {},
   GetPatientRequests(96091, "WBAUD_REQUESTS_LOAD", true, false, false, "960032") {},
   GetQuestionnaireList(96190, "WBAUD_QNRS_LOAD", false, false, false, "960034") {},
   GetSpecificLabResults(96000, "WBAUD_HEALTH_LAB_LOAD", true, false, false, "960036") {},
   GetSurgeryEventDetail(96106, "WBAUD_SCHED_LOAD_SURG", true, false, false, "960038") {},
   GetTaskDetail(96104, "WBAUD_SCHED_LOAD_TASK", true, false, false, "960040") {},
   GetUserEventDetail(96103, "WBAUD_SCHED_LOAD_USEREVENT", true, false, false, "960042") {},
   GetWallpaperData(7, "WBAUD_WALLPAPER_LOAD", true, false, false, "960044"){},
   Handshake(1, "", true, true, false) {},
   
   /**
    * Considered an "identify user" call, but not one that is subject to
    * the user information lock requirements.
    */
   IdentifyUserWithLock(96150, "WBAUD_USER_AUTH_TRY", true, true, false) {},
   /**
    * Advance, back and jump back all use the descriptor "WBAUD_QNR_NAV"; only the numeric id tells
    * them apart.
    */
   JumpBackQuestionnaire(96196, "WBAUD_QNR_NAV", false, false, false) {},
   LaunchApplication(96200, "WBAUD_EXT_LAUNCH_APP", true, false, true, "960008") {},
   LoadConsentContent(96141, "WBAUD_CONS_FORM_LOAD", true, false, false, "960046") {},
   LoadMyChartInfo(96065, "WBAUD_MYC_LOAD", true, true, true) {},
   LoadProxyRelationships(96153, "WBAUD_USER_RELATIONS_LOAD", true, true, false) {},
   LoadSchedule(96102, "WBAUD_SCHED_LOAD", true, false, false, "960048") {},
   LoadTermsAndConditions(22, "WBAUD_USER_T&C_LOAD", true, true, false) {},
   Login(96180, "WBAUD_LOGIN", true, true, true) {},
   Logout(96181, "WBAUD_LOGOUT", true, true, true) {},
   
   /**
    * Call after an attempt to check all supplied user locks has failed.
    */
   MaximumUnlockAttemptsReached(96155, "WBAUD_USER_AUTH_MAX", false, true, false) {},
   SaveConsentContent(96142, "WBAUD_CONS_SAVE", false, false, false, "960118") {},
   SaveMessage(32, "", false, false, false, "960052"){},
   SavePatientRequest(96092, "WBAUD_REQUEST_CREATE", false, false, false, "960054") {},
   SaveQuestionnaire(96193, "WBAUD_QNR_SAVE", false, false, false) {},
   SendMyChartEmail(96066, "WBAUD_MYC_SEND_EMAIL", true, true, true) {},
   
   /**
    * If using more than one layer of validation (i.e. PIN & device unlock)
    * and the user unlocks a lower layer before unlocking the top layer,
    * this must be called to be considered an "identify user".
    */
   SetLockForUser(19, "WBAUD_USER_AUTH_SET", false, true, true) {},
   SetProxyRelationshipForUser(96154, "WBAUD_USER_RELATION_SET", false, true, false) {},
   SetTVEnabled(96502, "WBAUD_TV_ENABLE", false, false, true) {},
   SetTVDisabled(96503, "WBAUD_TV_DISABLE", false, false, true) {},
   ShowMediaWebContent(96201, "WBAUD_EXT_LAUNCH_WEB", true, false, true, "960102") {},
   StartQuestionnaire(96191, "WBAUD_QNR_START", false, false, false) {},
   SubmitDiningTray(96051, "WBAUD_DINING_SUBMIT", false, false, false, "960056") {},
   SubmitQuestionnaire(96194, "WBAUD_QNR_SUBMIT", false, false, false, "960058") {},
   SwitchBedsideAdmission(96031, "WBAUD_ADMISSION_SET", true, false, true, "960060") {},
   UpdateEducationStatusKey(96020, "WBAUD_EDU_UPDATE_STATUS", false, false, true, "960071") {},
   UpdatePatientNote(96072, "WBAUD_NOTE_UPDATE", false, false, false) {},
   UpdatePatientRequest(96093, "WBAUD_REQUEST_UPDATE", false, false, false) {},
   /**
    * The user and patient photo updates share the feature id "960014".
    */
   UpdatePhotoForUser(96152, "WBAUD_USER_PHOTO_SET", false, true, true, "960014") {},
   UpdatePhotoForPatient(96156, "WBAUD_PATIENT_PHOTO_SET", false, true, true, "960014") {},
   UpdateNicknameForUser(96157, "WBAUD_USER_NICKNAME_SET", false, true, true) {},
   UpdateNicknameForPatient(96158, "WBAUD_PATIENT_NICKNAME_SET", false, true, true) {},
   ValidateMyChartLogin(96062, "WBAUD_MYC_VALID_USERNAME", true, true, true) {},
   ValidateMyChartPassword(96063, "WBAUD_MYC_VALID_PASSWORD", true, true, true) {},
   ValidatePasswordHint(96064, "WBAUD_MYC_VALID_HINT", true, true, true) {}
   /**
    * Ends the constant list; the semicolon is required because fields and methods follow.
    */
   ;

	private int _id;
	private String _descriptor;
	private boolean _logToActingUser;
	private boolean _isReadOnly;
	private boolean _logWithPatientCSN; //If this is a kiosk level action (i.e. doesn't have a patient) but still has patient CSN, this should be true
	/**
	 * Every constant gets a fresh empty array here, and nothing in this enum ever adds to it.
	 */
	private BasicNameValuePair[] _mnemonics;
	private String _featureId; //If the mapping is not one to one set the feature ID here
	
	/**
	 * Used by the constants declared without a feature id; all of them receive the same value
	 * passed on here.
	 */
	private AuditTypeEnum(int id, String descriptor, boolean isReadOnly, boolean logToActingUser, boolean logWithPatientCSN) {
		this(id, descriptor, isReadOnly, logToActingUser, logWithPatientCSN, "");
	}
	
	private AuditTypeEnum(int id, String descriptor, boolean isReadOnly, boolean logToActingUser, boolean logWithPatientCSN, String featureID) {
		_id = id;
		this._descriptor = descriptor;
		_mnemonics = new BasicNameValuePair[] {};
		_isReadOnly = isReadOnly;
		_logToActingUser = logToActingUser;
		_logWithPatientCSN = logWithPatientCSN;
		_featureId = featureID;
	}
	
	/**
	 * Scans values() in declaration order and returns the first constant with a matching id, or
	 * null when none matches, so callers must check for null; each call copies the constant array.
	 * For example, getById(96150) returns IdentifyUserWithLock and getById(2) returns null.
	 */
	public static AuditTypeEnum getById(int id) {
		for (AuditTypeEnum v : values()) {
			if (v._id == id) {
				return v;
			}
		}
		
		return null;
	}

	/**
	 * @return the descriptor
	 */
	public String getDescriptor() {
		return _descriptor;
	}
	
	/**
	 * Returns the feature id passed to the six-argument constructor, or the shared default for
	 * constants declared without one.
	 */
	public String getFeatureId() {
		return _featureId;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		// Ids are unique across all constants, which keeps getById unambiguous.
		return _id;
	}

	/**
	 * @return the is readonly
	 */
	public boolean isReadOnly() {
		return _isReadOnly;
	}
	
	/**
	 * @return the mnemonics
	 */
	public BasicNameValuePair[] getMnemonics() {
		// Returns the enum's own array rather than a copy; because it is empty, callers see a
		// length of 0.
		return _mnemonics;
	}

	/**
	 * @return If this call should be logged to the acting user
	 */
	public boolean shouldLogToActingUser() {
		// Set from the fourth constructor argument, not the third.
		return _logToActingUser;
	}

	/**
	 * @return If this is a kiosk level action (i.e. doesn't have a patient) but still has patient CSN, this should be true
	 */
	public boolean shouldLogWithPatientCSN() {
		// Set from the fifth constructor argument.
		return _logWithPatientCSN;
	}
}
