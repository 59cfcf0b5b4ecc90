package com.brivitra.patientengagement.core.mychartweb;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.UserContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Arguments of a MyChart web view, parcelable so they can be safely recreated.
 */
public class MyChartWebArgs implements Parcelable {
    /**
     * The field order in writeToParcel and in the Parcel constructor must stay identical, because
     * a Parcel is read back by position.
     */
    private final EncounterContext encounterContext;
    private final PatientContext patientContext;
    private final UserContext userContext;
    private final List<Parameter> parameters;
    private final PEOrganizationInfo organizationInfo;
    private final String url;
    /**
     * Not final. The public constructors leave it null, and only the Parcel constructor fills it.
     */
    private String label;

    /**
     * Creates a {@link MyChartWebArgs} instance using a UserContext, PatientContext, and a URL.
     * @param userContext UserContext used for authentication
     * @param patientContext PatientContext used for request headers
     * @param url Url of the WebView
     */
    public MyChartWebArgs(UserContext userContext, PatientContext patientContext, String url, List<Parameter> parameters) {
        // The shorter constructors default organizationInfo to a new PEOrganizationInfo. Only the
        // full constructor can leave it null.
        this(userContext, patientContext, null, url, parameters, new PEOrganizationInfo());
    }

    /**
     * Creates a {@link MyChartWebArgs} instance using a UserContext, PatientContext, an EncounterContext, and a URL.
     * @param userContext UserContext used for authentication
     * @param patientContext PatientContext used for request headers
     * @param encounterContext EncounterContext used for request headers
     * @param url Url of the WebView
     */
    public MyChartWebArgs(UserContext userContext, PatientContext patientContext, EncounterContext encounterContext, String url, List<Parameter> parameters) {
        this(userContext, patientContext, encounterContext, url, parameters, new PEOrganizationInfo());
    }

    /**
     * Creates a {@link MyChartWebArgs} instance using a UserContext, PatientContext, URL, and {@link PEOrganizationInfo}
     * @param userContext UserContext used for authentication
     * @param patientContext PatientContext used for request headers
     * @param url Url of the WebView
     * @param organizationInfo a {@link PEOrganizationInfo} instance associated with this instance
     */
    public MyChartWebArgs(UserContext userContext, PatientContext patientContext, String url, List<Parameter> parameters, PEOrganizationInfo organizationInfo) {
        this(userContext, patientContext, null, url, parameters, organizationInfo);
    }

    /**
     * Creates a {@link MyChartWebArgs} instance using a UserContext, PatientContext, an EncounterContext, and a URL.
     * @param userContext UserContext used for authentication
     * @param patientContext PatientContext used for request headers
     * @param encounterContext EncounterContext used for request headers
     * @param url Url of the WebView
     * @param organizationInfo a {@link PEOrganizationInfo} instance associated with this instance
     */
    public MyChartWebArgs(UserContext userContext, PatientContext patientContext, EncounterContext encounterContext, String url, List<Parameter> parameters, PEOrganizationInfo organizationInfo) {
        this.userContext = userContext;
        this.patientContext = patientContext;
        this.encounterContext = encounterContext;
        this.url = url;
        // A null list becomes an empty ArrayList, so parameters is never null. A list that is
        // passed in is stored as is, so addParameter also adds to the caller's list.
        if (parameters != null) {
            this.parameters = parameters;
        } else {
            this.parameters = new ArrayList<>();
        }
        this.organizationInfo = organizationInfo;
    }

    /**
     * Reads in exactly the order writeToParcel writes: user, patient, encounter, url, label,
     * parameters, organization.
     */
    private MyChartWebArgs(Parcel in) {
        userContext = in.readParcelable(UserContext.class.getClassLoader());
        patientContext = in.readParcelable(PatientContext.class.getClassLoader());
        encounterContext = in.readParcelable(EncounterContext.class.getClassLoader());
        url = in.readString();
        label  = in.readString();
        List<Parameter> tmp = new ArrayList<>();
        in.readTypedList(tmp,Parameter.CREATOR);
        // An empty list read back is replaced by a fresh one. Either way parameters is non-null
        // and mutable.
        if (!tmp.isEmpty()){
            parameters = tmp;
        } else {
            parameters = new ArrayList<>();
        }
        organizationInfo = in.readParcelable(PEOrganizationInfo.class.getClassLoader());
    }

    void addParameter(Parameter parameter) {
        parameters.add(parameter);
    }

    public EncounterContext getEncounterContext() {
        return encounterContext;
    }

    public String getUrl() {
        return url;
    }

    public PEOrganizationInfo getOrganizationInfo() {
        return organizationInfo;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }


    public String getLabel() {
        return label;
    }

    public List<Parameter> getParameters() {
        return parameters;
    }

    public PatientContext getPatientContext() {
        return patientContext;
    }

    public UserContext getUserContext() {
        return userContext;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(userContext, flags);
        dest.writeParcelable(patientContext, flags);
        dest.writeParcelable(encounterContext,flags);
        dest.writeString(url);
        dest.writeString(label);
        // writeTypedList has no null marker, so a restored empty list cannot be told apart from an
        // empty original.
        dest.writeTypedList(parameters);
        dest.writeParcelable(organizationInfo, flags);
    }

    public static final Creator<MyChartWebArgs> CREATOR = new Creator<MyChartWebArgs>() {
        @Override
        public MyChartWebArgs createFromParcel(Parcel in) {
            return new MyChartWebArgs(in);
        }

        @Override
        public MyChartWebArgs[] newArray(int size) {
            return new MyChartWebArgs[size];
        }
    };
}
