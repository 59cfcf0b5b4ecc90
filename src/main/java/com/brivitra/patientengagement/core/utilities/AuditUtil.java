/*
 * Builds audit log entries and feature usage metrics and posts them through the audit web service.
 * Each public path looks up the Application component from the default ComponentAPIProvider and
 * needs its user context; if either is missing, the call returns silently and nothing is sent. A
 * log entry takes its user id and patient version from the current contexts when createLogEntry is
 * called. submitLogEntries then stamps the submission time on each entry and posts the whole
 * batch. Feature usage is posted only when the user's organization supports FEATURE_USAGE_LOGGING.
 */
package com.brivitra.patientengagement.core.utilities;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IComponentBaseAPI;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.Identity;
import com.brivitra.patientengagement.core.session.Patient;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.session.Versioned;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * A utility class to assist with auditing.
 */
public class AuditUtil {

    /**
     * Creates a log entry with the provided {@link E1MEntryType}.
     * @param entryType The {@link E1MEntryType} to create the log entry with.
     * @return The {@link E1MAuditLogEntry} that was created with the provided entryType.
     */
    public static E1MAuditLogEntry createLogEntry(E1MEntryType entryType) {
        // The constructor is private, so this is the only way to create an entry from outside. The
        // user id and patient version are read from the current contexts now, not when the entry
        // is submitted.
        return new E1MAuditLogEntry(entryType);
    }

    /**
     * Logs a feature usage metric with a given {@link FeatureTrackingMetric}.
     *
     * @param featureTrackingMetric The {@link FeatureTrackingMetric} to log.
     */
    public static void logFeatureUsage( FeatureTrackingMetric featureTrackingMetric ){
        // The null data is passed unchanged to postFeatureTrackingLog.
        logFeatureUsageWithData( featureTrackingMetric, null );
    }

    /**
     * Logs a feature usage metric with a given {@link FeatureTrackingMetric} and a given list of data, if the
     * organization supports feature usage logging.
     *
     * @param featureTrackingMetric The {@link FeatureTrackingMetric} to log.
     * @param data A list of data represented as a {@link List<Object>}, or null.
     */
    public static void logFeatureUsageWithData( FeatureTrackingMetric featureTrackingMetric, List<Object> data ) {

        // Each guard below returns without an error. A missing component, a missing user context,
        // a null organization or an organization without the feature all drop the metric silently.
        IComponentBaseAPI api = ComponentAPIProvider.getDefaultProvider().getComponent( ComponentAPIKey.Application, IComponentBaseAPI.class);
        if (api == null) { return; }
        UserContext userContext = api.getUserContext();
        if (userContext == null) { return; }
        IPEOrganization org = userContext.getOrganization();

        if ( org == null || !org.supportsFeature(SupportedFeature.FEATURE_USAGE_LOGGING)) { return; }

        // featureTrackingMetric must be non-null, because its getValue() is called here. Only the
        // numeric code is sent; for example, SHOW_GLUCOSE_TRENDS sends 81146.
        IAuditWebServiceAPI service = GeneratedAuditWebServiceAPI.getInstance();
        service.postFeatureTrackingLog(userContext, featureTrackingMetric.getValue(), data).run();
    }

    /**
     * Submits a single log entry.
     *
     * @param logEntry The {@link E1MAuditLogEntry} to be submitted.
     */
    public static void submitLogEntry( E1MAuditLogEntry logEntry ) {
        // The singleton list cannot be modified. That works here because submitLogEntries only
        // changes the entries inside the list, never the list itself.
        submitLogEntries( Collections.singletonList( logEntry ) );
    }

    /**
     * Submits one or many log entries.
     *
     * @param logEntries The {@link E1MAuditLogEntry} to be submitted.
     */
    public static void submitLogEntries( List<E1MAuditLogEntry> logEntries ) {
        // With no component or user context, the entries are neither stamped nor posted. After
        // this guard, logEntries and each of its elements must be non-null, or the loop throws a
        // NullPointerException.
        IComponentBaseAPI api = ComponentAPIProvider.getDefaultProvider().getComponent( ComponentAPIKey.Application, IComponentBaseAPI.class);
        if ( api == null || api.getUserContext() == null) { return; }

        // Each entry gets a new Date, which overwrites any time set earlier, including one set
        // through stampActionDateTime. An empty list skips the loop but is still posted.
        for( E1MAuditLogEntry entry : logEntries ) {
            entry.setActionDateTime( new Date() );
        }

        IAuditWebServiceAPI service = GeneratedAuditWebServiceAPI.getInstance();
        service.postE1MAuditLog(api.getUserContext(), logEntries ).run();
    }


    /**
     * Audit log entry class. The user and patient fields are filled in the constructor from the current
     * application component, and the descriptor from the given {@link E1MEntryType}.
     */
    public static class E1MAuditLogEntry {
        /**
         * Gson serializes each field under its SerializedName key, such as "ActionDateTime",
         * rather than under the Java field name.
         */
        @SerializedName("ActionDateTime")
        private Date _actionDateTime;

        @SerializedName("IsSystemLevelEvent")
        private boolean _isSystemLevelEvent;

        @SerializedName("Mnemonics")
        private List<Object> _mnemonics;

        @SerializedName("WprId")
        private String _wprId;

        @SerializedName("PatientIndex")
        private String _patientIndex;

        @SerializedName("DefinitionDescriptor")
        private String _definitionDescriptor;

        /**
         * If the Application component is missing, the id, patient index and time stay null and
         * the system-level flag keeps its default of false. The mnemonics and descriptor are set
         * either way.
         */
        private E1MAuditLogEntry(E1MEntryType entryType) {
            IComponentBaseAPI api = ComponentAPIProvider.getDefaultProvider().getComponent( ComponentAPIKey.Application, IComponentBaseAPI.class);
            if ( api != null ) {
                UserContext uc = api.getUserContext();
                PatientContext pc = api.getPatientContext();

                Identity identity = (uc != null) ? uc.getUser() : null;
                Patient patient = (pc != null) ? pc.getPatient() : null;

                _wprId = (identity != null) ? identity.getId() : null;
                // The patient index is the patient's version as a decimal string, and only when
                // the patient implements Versioned. For example, version 3 gives "3"; any other
                // patient, or no patient, gives null.
                _patientIndex = (patient instanceof Versioned) ? Integer.toString(((Versioned) patient).getVersion()) : null;
                _isSystemLevelEvent = false;
                _actionDateTime = null;
            }
            // The list starts empty, and no method in this class adds to it.
            _mnemonics = new ArrayList<>();
            // entryType must be non-null, because getDescriptor reads its field directly.
            _definitionDescriptor = E1MEntryType.getDescriptor(entryType);
        }

        /**
         * This package-visible hook sets the time on an entry, but submitLogEntries replaces that
         * time with the current time when it submits.
         */
        static void stampActionDateTime(E1MAuditLogEntry entry, Date date) {
            entry.setActionDateTime(date);
        }

        private void setActionDateTime(Date date) {
            _actionDateTime = date;
        }
    }

    /**
     * Supported audit categories.
     */
    @SuppressWarnings("unused")
    public enum LogType {
        /**
         * Each constant carries an explicit code, and the codes are not contiguous; for example,
         * 73 and 100 are skipped and the sequence jumps from 122 to 138. Because of these gaps,
         * use getValue() rather than ordinal() whenever the code is needed.
         */
        DoNotLog(-1),
        Other(0),
        Login(1),
        Medication(2),
        Allergies(3),
        LabResults(4),
        Immunizations(5),
        HealthMaintenance(6),
        HealthSnapshot(7),
        Histories(8),
        EncounterReview(9),
        Demographics(10),
        ProblemList(11),
        AppointmentReview(12),
        AccountInquiry(13),
        Messaging(14),
        ReferralReview(15),
        WalletCard(16),
        Insurance(17),
        AuditTrail(18),
        ChangePassword(19),
        Logout(20),
        PatientNotes(21),
        TermsandConditions(22),
        AccountPayment(23),
        AppointmentSchedule(24),
        AppointmentAutoschedule(25),
        AppointmentCancel(26),
        AppointmentConfirm(27),
        ClassesReview(28),
        ClassesSchedule(29),
        ReferralRequest(30),
        CustomerServiceRequest(31),
        MedicalAdviceRequest(32),
        MedicationRenewalRequest(33),
        HealthMaintenanceSchedule(34),
        AddressChangeRequest(35),
        ContextRelavancy(36),
        ProviderSearch(37),
        ProviderDetails(38),
        DrivingDirections(39),
        RecentPayments(40),
        LabTests(41),
        AccountDetails(42),
        BenefitDetails(43),
        AppointmentDetails(44),
        EncounterDetails(45),
        PHRAllergies(46),
        PHRHealthissues(47),
        PHRImmunizations(48),
        PHRInsurance(49),
        PHRMeds(50),
        PHRProviders(51),
        Claims(52),
        Eligibility(53),
        CCLIST(54),
        CCCSummary(55),
        CRMSummary(56),
        PatPrefs(57),
        ProfileReview(58),
        ProfileChange(59),
        GlucoList(60),
        GlucoMeter(61),
        PatientReport(62),
        Letters(63),
        PrefsUpdate(64),
        PasswordHint(65),
        IPAdmissions(66),
        ProxyAccess(67),
        SwitchContext(68),
        RevokeProxyAccess(69),
        ProxySignup(70),
        AccountSignup(71),
        AccountSignupForProxyUse(72),
        HBAccountDetails(74),
        HospitalAccountDetails(75),
        HospitalStatementDetails(76),
        ResultComponentGraphing(77),
        FlowsheetReportsList(78),
        FlowsheetReportDetail(79),
        CoverageView(80),
        PasswordResetQuesAns(81),
        HistoryQuestionnaire(82),
        PatientEnteredFlowsheet(83),
        PBStatementDetails(84),
        HealthPlanAccessControl(85),
        HealthPlanAddDep(86),
        HealthPlanTermDep(87),
        HealthPlanTermCvg(88),
        HealthPlanOpenEnrollApplication(89),
        HealthPlanRequest(90),
        HealthPlandetail(91),
        HealthPlanSelectPeriod(92),
        HealthPlanSelectApplication(93),
        HealthPlanChgAddr(94),
        HealthPlanChgPCP(95),
        HealthPlanMemDemog(96),
        ViewTicketList(97),
        AppointmentDirCancel(98),
        Questionnaire(99),
        ViewScan(101),
        ProxyEnter(102),
        ProxyExit(103),
        GetPCP(104),
        EVisitPayment(105),
        GrowthChart(106),
        CopayPayment(107),
        PatInitQuestionnaire(108),
        EVisit(109),
        CreditCardManagement(110),
        AlertsRetrievedByRemoteSystem(111),
        LoginFromRemoteSystem(112),
        RemoteCharts(113),
        SwitchToRemoteSite(114),
        DownloadCCD(115),
        CreateExternalLink(116),
        RemoveExternalLink(117),
        SendDocumentToRemoteSystem(118),
        UpdateInsurance(119),
        UpdateAllergies(120),
        UpdateMedications(121),
        UpdateProblems(122),
        SwitchLocale(138),
        StreamingStatusUpdate(145),
        ViewDocument(184),
        DeclineTermsAndConditions(246);

        /**
         * The value holds the category code that getValue() returns, and it is set only by the
         * constructor.
         */
        private int value;
        LogType(int value) {
            this.value = value;
        }

        public int getValue()  {
            return this.value;
        }


    }

    /**
     * Supported command action types (ex: whether or not this is a PUT request or a GET request).
     */
    public enum CommandActionType {
        /**
         * The codes for Get and Put are 1 and 2, and they are returned by getValue().
         */
        Get(1),
        Put(2);

        private int value;

        CommandActionType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Supported audit log entry types, each mapped to its definition descriptor.
     */
    public enum E1MEntryType {
        /**
         * Each descriptor string becomes the entry's DefinitionDescriptor field when the entry is
         * created.
         */
        DOCUMENT_DETAILS_DOWNLOADED("WPAUD_DOC_GETDOC_DOWNLOAD"),
        DOCUMENT_DETAILS_VIEWED("WPAUD_DOC_GETDOC"),
        ACTIVITY_OPENED_IN_BROWSER("WPAUD_ACTIVITY_OPEN_IN_BROWSER");

        private String _descriptor;

        /**
         * This reads the private field directly, so a null entryType throws a
         * NullPointerException.
         */
        static String getDescriptor(E1MEntryType entryType) {
            return entryType._descriptor;
        }

        E1MEntryType(String descriptor) {
            _descriptor = descriptor;
        }
    }

    /**
     * Supported enum feature tracking metrics.
     */
    public enum FeatureTrackingMetric {
        /**
         * UNKNOWN carries the code -1, and the other metrics carry positive codes.
         */
        UNKNOWN( -1 ),
        SHOW_GLUCOSE_TRENDS(81146),
        HEALTH_CONNECT_BACKGROUND_ACCESS_PD_SHOWN(81271),
        HEALTH_CONNECT_BACKGROUND_ACCESS_PD_ACCEPTED(81272),
        HEALTH_CONNECT_BACKGROUND_ACCESS_PERMISSION_REQUESTED(81274),
        HEALTH_CONNECT_BACKGROUND_ACCESS_PERMISSION_GRANTED(81275),
        MOBILE_PRINT(320127),
        MOBILE_GO_TO_SIGNUP(320266),
        MOBILE_GO_TO_LOGIN_PAGE(320267),
        MOBILE_JUMP_TO_ACCOUNT(320268),
        EPIC_FUN_FACTS(324080);

        private int _value;

        FeatureTrackingMetric( int value ){
            _value = value;
        }

        /**
         * Scans every constant in declaration order and returns the first whose code matches. An
         * unmatched code returns null, not UNKNOWN; for example, fromValue(0) returns null, while
         * fromValue(-1) returns UNKNOWN.
         */
        public static FeatureTrackingMetric fromValue(int value) {
            for (FeatureTrackingMetric metric : FeatureTrackingMetric.values()) {
                if (metric.getValue() == value) {
                    return metric;
                }
            }

            return null;
        }

        /**
         * This code is what logFeatureUsageWithData sends to the audit service.
         */
        public int getValue(){
            return _value;
        }
    }
}
