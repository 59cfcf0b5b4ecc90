package com.brivitra.bedside.data.audit;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.data.objects.ApplicationSettings;
import com.brivitra.bedside.data.objects.BasicNameValuePair;
import com.brivitra.bedside.data.provisioning.LinkedPatient;
import com.brivitra.bedside.data.provisioning.LinkedUser;
import com.brivitra.bedside.enums.AuditTypeEnum;
import com.brivitra.bedside.utilities.ErrorUtils;
import com.brivitra.bedside.utilities.StringUtils;

import java.util.Date;
import java.util.Locale;

/**
 * An object which stores information for a single audit journal entry.
 */
public class AuditEntry
{

    /**
     * Identity this entry is filed under. The constructor chooses either the acting user's
     * identifiers or the patient's audit identifiers, depending on the action type.
     */
    private String identifier;
    private String communityIdentifier;
    private String uniqueContactIdentifier;

    public Date ActionDateTime;
    public AuditTypeEnum ActionType;
    public boolean ActionIsReadOnly;
    public String Descriptor;
    public BasicNameValuePair[] Mnemonics;
    public String FeatureId;

    public String UserIdentifier;
    public String UserCommunityIdentifier;
    public String PatientIdentifier;
    public String PatientCommunityIdentifier;
    public String PatientCSN;
    public String SessionId;
    public String ViewedCSN;
    public String ViewedUniqueContactIdentifier;
    public String ActionTypeExtraInformation;

    public String UniqueContactIdentifier;

    public String UserAgent;
    public String MobileDeviceId;

    public String UserLocale;

    /**
     * The request and schedule mnemonics hold the same value.
     */
    public static String MNEMONIC_REQ_ID = "LTKID";
    public static String MNEMONIC_SCHED_ID = "LTKID";
    public static String MNEMONIC_QNR_ID = "LQF";
    public static String MNEMONIC_EDU_ID = "IED_ID";
    public static String MNEMONIC_DCS_ID = "DCS";

    /**
     * Initializes a new instance of the {@link AuditEntry} class. Creates an audit entry using the
     * current global user and a given action.
     * @param action The given action.
     */
    public AuditEntry(AuditTypeEnum action) {
        // Uses the current global user. If that user is null, the constructor only logs an error
        // and leaves every field unset.
        this(BedsideApplication.instance.getCurrentUser(), action, null, null);
    }

    /**
     * Initializes a new instance of the {@link AuditEntry} class. Creates an audit entry using the
     * current global user and a given action with more information.
     * @param action The given action.
     */
    public AuditEntry(AuditTypeEnum action, String extraInformation) {
        this(BedsideApplication.instance.getCurrentUser(), action, extraInformation, null, null);
    }

    public AuditEntry(LinkedUser user, AuditTypeEnum action) {
        this(user, action, null, null, null);
    }

    public AuditEntry(LinkedUser user, AuditTypeEnum action, String viewedCSN, String viewedUniqueContactIdentifier) {
        this(user, action, null, viewedCSN, viewedUniqueContactIdentifier);
    }

    /**
     * Initializes a new instance of the {@link AuditEntry} class.
     * @param user The user executing the action snapshot.
     * @param action The action type being preformed.
     * @param extraInformation Any extra information we have about the action.
     * @param viewedCSN The CSN of the patient that we are performing the action on.
     * @param viewedUniqueContactIdentifier The uniqueContactIdentifier of the patient we are performing the action on.
     */
    public AuditEntry(LinkedUser user, AuditTypeEnum action, String extraInformation, String viewedCSN, String viewedUniqueContactIdentifier) {
        // With a missing user or action nothing is filled in, not even the timestamp. All fields
        // stay null or false.
        if((user == null) ||  (action == null)) {
            ErrorUtils.logError(AuditEntry.class, "cctor", "The Audit Type and Linked User are required.  Please fix this.");
        } else {
            this.ActionDateTime = new Date();
            this.ActionType = action;
            this.ActionIsReadOnly = action.isReadOnly();
            this.Descriptor = action.getDescriptor();
            this.Mnemonics = action.getMnemonics();
            this.FeatureId = action.getFeatureId();

            this.UserIdentifier = user.getId();
            this.UserCommunityIdentifier = user.getCommunityIdentifier();

            // The patient currently in view takes precedence. The patient stored in settings is
            // the fallback.
            LinkedPatient patient = BedsideApplication.instance.getCurrentPatient();
            if(patient == null)
                patient = ApplicationSettings.getInstance().getPatient();

            this.PatientIdentifier = patient.getId();
            this.PatientCommunityIdentifier = patient.getCommunityIdentifier();
            this.UniqueContactIdentifier = patient.getCurrentUci();
            // Actions filed against the acting user take the user's identity and leave PatientCSN
            // and the viewed fields unset, unless the next check fills them in.
            if(action.shouldLogToActingUser()){
                this.identifier = user.getId();
                this.communityIdentifier = user.getCommunityIdentifier();
                this.uniqueContactIdentifier = user.getHomeUrl();
            } else {
                this.identifier = patient.getWebUserId();
                this.communityIdentifier = patient.getWebUserCid();
                this.uniqueContactIdentifier = patient.getHomeUrl();
                this.PatientCSN = BedsideApplication.instance.getCurrentAdmissionId();
                this.ViewedCSN = viewedCSN;
                this.ViewedUniqueContactIdentifier = viewedUniqueContactIdentifier;
            }

            // If this is the actions that require us to still send the PatientCSN even if the DA is acting, then set it up
            if(action.shouldLogWithPatientCSN()) {
                this.PatientCSN = BedsideApplication.instance.getCurrentAdmissionId();
                this.ViewedCSN = viewedCSN;
                this.ViewedUniqueContactIdentifier = viewedUniqueContactIdentifier;
            }

            this.ActionTypeExtraInformation = extraInformation;

            // The client token doubles as the device identifier.
            this.MobileDeviceId = ApplicationSettings.getInstance().getClientToken();
            Locale locale = BedsideApplication.instance.getResources().getConfiguration().locale;
            // Language and country are joined by a hyphen, e.g. "en-US". A locale with no country
            // gives "en-".
            this.UserLocale = String.format("%s-%s", locale.getLanguage(), locale.getCountry());
        }

    }

    /**
     * Gets the "community identifier if available, otherwise the identifier" that should be used when sending this instance to the server.
     * @return The "community identifier if available, otherwise the identifier" that should be used when sending this instance to the server.
     */
    public String getCommunityOrIdentifier()
    {
        // Same fallback rule as the batch: the community identifier unless it is blank.
        if(!StringUtils.isBlank(getCommunityIdentifier()))
            return getCommunityIdentifier();
        return getIdentifier();
    }

    public String getHomeUrl() {
        return this.uniqueContactIdentifier;
    }

    public String getCommunityIdentifier() {
        return this.communityIdentifier;
    }

    public String getIdentifier() {
        return this.identifier;
    }

    public void setUserAgent(String userAgent) {
        this.UserAgent = userAgent;
    }
}
