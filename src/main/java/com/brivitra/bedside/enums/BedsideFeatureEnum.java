/*
 * Enumerates bedside features, each pairing a numeric id with an optional title, deny security
 * point name and feature id, any of which may be null. Three static lookups scan values() in
 * declaration order and return the first match or null: by exact id, or case-insensitively by
 * feature id or by title. Several component entries reuse the title of an earlier entry, so a
 * title lookup always resolves to the earlier, non-component constant.
 */
package com.brivitra.bedside.enums;

public enum BedsideFeatureEnum {

    /**
     * Arguments are id, title, deny security point and feature id, with null meaning the entry has
     * none; every id in the list is distinct, so getById finds at most one entry.
     */
    CARETEAM(2, "CareTeam", "DENYBEDSIDECARETEAM", "WB_CARETEAM"),
    CONSENTS(14, "Consents", "DENYBEDSIDECONSENTS", "WB_CONSENTS"),
    CUSTOMAPP(10, "CustomApp", "DENYBEDSIDECUSTOMAPP", null),
    CUSTOMGROUP(12, "CustomGroup", "DENYBEDSIDECUSTOMGROUP", null),
    CUSTOMINTEGRATION(18, "CustomIntegration", "DENYBEDSIDECUSTOMINTEGRATION", null),
    CUSTOMMEDIA(11, "CustomMedia", "DENYBEDSIDECUSTOMMEDIA", null),
    DINING(15, "Dining", "DENYBEDSIDEDINING", "WB_DINING"),
    EDUCATION(6, "PatientEducation", "DENYBEDSIDEEDUCATION", "WB_EDUCATION"),
    MESSAGES(7, "Messages", "DENYBEDSIDEMESSAGES", "WB_MESSAGES"),
    MYCHARTSETUP(9, "MyChart", "DENYBEDSIDEMYCHARTSETUP", "WB_MYCHART_SETUP"),
    NOTES(4, "Notes", "DENYBEDSIDENOTES", "WB_NOTES"),
    QUESTIONNAIRES(13, "Questionnaires", "DENYBEDSIDEQUESTIONNAIRES", "WB_QUESTIONNAIRES"),
    REQUESTS(3, "Requests", "DENYBEDSIDEREQUESTS", "WB_REQUESTS"),
    RESULTS(5, "Results", "DENYBEDSIDERESULTS", "WB_RESULTS"),
    SCHEDULE(1, "Schedule", "DENYBEDSIDESCHEDULE", "WB_SCHEDULE"),
    VISITS(8, "Visits", "DENYBEDSIDEVISITS", "WB_VISITS"),
    PROXYACCESS(27, "ProxyAccess", null, "WB_PROXY_ACCESS"),
    CONTINUINGCARE(20, "ContinuingCare", "DENYCONTINUINGCARE", "WB_CONTINUINGCARE"),
    AFTERVISITSUMMARY(24, "AfterVisitSummary", null, "WB_AVS"),
    CHECKLIST(28, "Checklist", null, "WB_CHECKLIST"),
    FRIENDSANDFAMILYUPDATES(29, "FriendsAndFamilyUpdates", null, "WB_UPDATES"),

    HOME(99, "Home", "DENYBEDSIDEHOME", null),
    VITALS(32, "Vitals", null, null),

    COMPONENTS(100000, null, null, null),
    /**
     * The component entries repeat the title and deny point of their earlier counterparts but have
     * no feature id, so only getById can reach them.
     */
    COMPONENT_CARETEAM(100002, "CareTeam", "DENYBEDSIDECARETEAM", null),
    COMPONENT_REQUESTS(100003, "Requests", "DENYBEDSIDEREQUESTS", null),
    COMPONENT_EDUCATION(100019, "PatientEducation", "DENYBEDSIDEEDUCATION", null),
    COMPONENT_QUESTIONNAIRES(100013, "Questionnaires", "DENYBEDSIDEQUESTIONNAIRES", null),
    COMPONENT_MESSAGES(100007, "Messages", "DENYBEDSIDEMESSAGES", null),
    COMPONENT_CONSENTS(100014, "Consents", "DENYBEDSIDECONSENTS", null),
    TVSETTINGS(200001, null, null, null),
    TVVIDEOVISITINFO(200002, null, null, null),

    UNSUPPORTED(-1, "Unsupported", "", null);

    private int _id;
    private String _title;
    private String _denySecurityPoint;
    private String _featureId;

    /**
     * Delegates to the full constructor, leaving title, deny point and feature id null.
     */
    BedsideFeatureEnum(int id) {
        this(id, null, null, null);
    }

    BedsideFeatureEnum(int id, String title, String denySecurityPoint, String featureId) {
        _id = id;
        _title = title;
        _denySecurityPoint = denySecurityPoint;
        _featureId = featureId;
    }

    /**
     * Returns the BedsideFeatureEnum with matching featureId or null if doesn't exist
     */
    public static BedsideFeatureEnum getByFeatureId(String featureId) {
        // Without this guard, the call on featureId below would throw a NullPointerException.
        if (featureId == null) {
            return null;
        }
        for (BedsideFeatureEnum bfe : BedsideFeatureEnum.values()) {
            // The argument order matters: equalsIgnoreCase(null) is false, so entries without a
            // feature id never match; for example, "wb_dining" returns DINING.
            if (featureId.equalsIgnoreCase(bfe._featureId)) {
                return bfe;
            }
        }
        return null;
    }

    /**
     * Returns the BedsideFeatureEnum with matching id or null if doesn't exist
     */
    public static BedsideFeatureEnum getById(int id) {
        for (BedsideFeatureEnum bfe : BedsideFeatureEnum.values()) {
            // For example, getById(-1) returns UNSUPPORTED, and getById(0) returns null because no
            // entry uses 0.
            if (bfe._id == id) {
                return bfe;
            }
        }
        return null;
    }


    /**
     * Returns the BedsideFeatureEnum with matching title or null if doesn't exist
     */
    public static BedsideFeatureEnum getByTitle(String title) {
        for (BedsideFeatureEnum bfe : BedsideFeatureEnum.values()) {
            // The null check protects entries without a title, and a null argument matches
            // nothing. For example, "careteam" returns CARETEAM rather than COMPONENT_CARETEAM
            // because CARETEAM is declared first.
            if (bfe._title != null && bfe._title.equalsIgnoreCase(title)) {
                return bfe;
            }
        }
        return null;
    }

    public String getDenySecurityPoint() {
        return _denySecurityPoint;
    }

    public String getFeatureId() {
        return _featureId;
    }

    public int getId() {
        return _id;
    }

    public String getTitle() {
        return _title;
    }
}
