/*
 * Gathers diagnostic details about a failed web call, such as organization, device, OS, app, URL,
 * HTTP status, error type, connection type and throwable, and submit posts them as JSON parameters
 * to a fixed reporting endpoint. The constructors build on one another: the no-arg one fills app
 * and device data, the exception constructor adds connection data and the current organization,
 * and the labels constructors fill remaining gaps from DisplayLabels and record the network type.
 * A Parcel keeps only part of the fields.
 */
package com.brivitra.patientengagement.core.model;

import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IComponentBaseAPI;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.DisplayLabels;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.OrganizationContext;
import com.brivitra.patientengagement.core.utilities.NetworkUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.UserAgentProvider;
import com.brivitra.patientengagement.core.webservice.WebService;
import com.brivitra.patientengagement.core.webservice.WebServiceExceptionType;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.core.webservice.processor.JsonRequestProcessor;
import com.brivitra.patientengagement.core.webservice.processor.MyChartJsonResponseProcessor;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;

public class ReportableIssue implements Parcelable, Serializable {
    /**
     * Captured when the object is created, not when submit runs.
     */
    private Date timestamp = new Date();
    private String orgId = "";
    private String orgName = "";
    private String deviceModel = Build.MODEL;
    private String osVersion = "";
    private String appVersion = "";
    private String appId = "";
    private boolean isInternalBuild =  false;
    private String url = "";
    /**
     * -1 means no HTTP response code was recorded.
     */
    private int httpStatusCode = -1;
    private String httpStatus = "";
    private WebServiceExceptionType errorType = WebServiceExceptionType.WebUnknownError;
    private String customDescription = "";
    private String method ="";
    private String connectionType ="";
    private Throwable throwable = null;

    /**
     * isReportUrl compares a connection's full URL to this value, ignoring case.
     */
    private static final String REPORT_URL = "https://issues.example/portal/web/Report";

    /**
     * Maps the hint to the URL, the title to the org id and the subtitle to the org name. With
     * null labels the connection type is never recorded and stays empty.
     */
    public ReportableIssue(Context context, DisplayLabels labels) {
        this();
        if (labels == null) {
            return;
        }

        this.url = labels.getHint();
        this.orgId = labels.getTitle();
        this.orgName = labels.getSubtitle();
        recordConnectionType(context);
    }

    /**
     * wsfe must not be null. captureConnection runs first and throwable is set after it, so the
     * inner cause replaces any exception captured while reading the connection. The current
     * organization context, when present, supplies org id and name.
     */
    public ReportableIssue(WebServiceFailedException wsfe) {
        this();
        captureConnection(wsfe.getConnection());
        this.throwable = wsfe.getInnerCause();
        setErrorType(wsfe.getType());
        this.customDescription = wsfe.getDetail();
        OrganizationContext orgContext = ContextProvider.getInstance().getOrganizationContext();
        if (orgContext != null && orgContext.getOrganization() != null) {
            IPEOrganization org = orgContext.getOrganization();
            this.orgId = org.getId();
            this.orgName = org.getName();
        }
    }

    /**
     * Labels only fill fields that are still blank after the exception constructor; for example, a
     * failure with no connection leaves url empty, so the label hint is used.
     */
    public ReportableIssue(DisplayLabels labels, WebServiceFailedException wsfe, Context context) {
        this(wsfe);
        this.url = !StringUtils.isBlank(this.url) ? this.url : labels.getHint();
        this.orgId = !StringUtils.isBlank(this.orgId) ? this.orgId : labels.getTitle();
        this.orgName = !StringUtils.isBlank(this.orgName) ? this.orgName : labels.getSubtitle();
        recordConnectionType(context);
    }

    /**
     * Values are stored as given, so null arguments stay null rather than taking the empty
     * defaults; the error type is always CallInformationError.
     */
    public ReportableIssue(String urlString, String httpMethod, int code, String responseMessage, String pOrgId, Throwable exception, String connectionType) {
        this();
        this.url = urlString;
        this.method = httpMethod;
        this.httpStatusCode = code;
        this.httpStatus = responseMessage;
        this.orgId = pOrgId;
        this.throwable = exception;
        this.connectionType = connectionType;
        this.errorType = WebServiceExceptionType.CallInformationError;
    }

    /**
     * Every other constructor except the Parcel one starts here. Whitespace in the OS release
     * becomes underscores, so "14 beta" becomes "14_beta". Without a registered Application
     * component, appId stays empty and isInternalBuild false.
     */
    public ReportableIssue() {
        appVersion = "11.3";
        String device = android.os.Build.VERSION.RELEASE;
        if (device != null) {
            this.osVersion = device.replaceAll("\\s", "_");
        }

        IComponentBaseAPI app = ComponentAPIProvider.getDefaultProvider().getComponent(
                ComponentAPIKey.Application, IComponentBaseAPI.class);

        if (app != null) {
            this.appId = app.getApplicationId();
            this.isInternalBuild = app.isInternalBuild();
        }
    }

    /**
     * Reads in writeToParcel's order. errorType, customDescription, method, throwable and
     * isInternalBuild are not in the Parcel and keep their field defaults.
     */
    protected ReportableIssue(Parcel in) {
        timestamp  = new Date(in.readLong());
        this.orgId = in.readString();
        this.orgName = in.readString();
        this.url = in.readString();
        this.httpStatusCode =  in.readInt();
        this.httpStatus = in.readString();
        this.connectionType  = in.readString();
        this.deviceModel = in.readString();
        this.osVersion = in.readString();
        this.appVersion = in.readString();
        this.appId = in.readString();
    }

    /**
     * The reply is parsed as a plain Object that submit never reads.
     */
    private WebService<ReportableIssue> createWebService() {
        WebService webService = new WebService<>(true);
        webService.setBaseUrl(REPORT_URL);
        webService.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
        webService.setRequestProcessor(new JsonRequestProcessor());
        webService.setResponseProcessor(new MyChartJsonResponseProcessor<>(Object.class, null));

        return webService;
    }

    /**
     * Compares the whole URL string, so a query string or a different path makes the result false.
     */
    public static boolean isReportUrl(HttpURLConnection connection) {
        if (connection == null) {
            return false;
        }

        return connection.getURL().toString().equalsIgnoreCase(REPORT_URL);
    }


    /**
     * One string per frame, in the throwable's order with the innermost frame first.
     */
    private ArrayList<String> buildStackTrace(Throwable exception) {
        ArrayList<String> stackTrace = new ArrayList<>();
        for (StackTraceElement stackTraceElement : exception.getStackTrace()) {
            stackTrace.add(stackTraceElement.toString());
        }
        return stackTrace;
    }

    /**
     * getResponseCode can perform the request and throw; any exception is stored in throwable,
     * leaving the URL set and the status fields at whatever was already assigned.
     */
    private void captureConnection(HttpURLConnection conn) {
        if (conn == null) {
            return;
        }
        try {
            this.url = String.valueOf(conn.getURL());
            this.httpStatusCode =  conn.getResponseCode();
            this.httpStatus = conn.getResponseMessage();
        } catch (Exception exception) {
            this.throwable = exception;
        }
    }

    /**
     * Any value other than mobile, Wi-Fi or VPN is recorded as the text "NULL".
     */
    private void recordConnectionType(Context context) {
        if (context == null) {
            return;
        }

        int connectionTypeInt =  NetworkUtil.getConnectionType(context);
        switch (connectionTypeInt) {
            case NetworkUtil.TYPE_MOBILE:
                this.connectionType = "MOBILE";
                break;
            case NetworkUtil.TYPE_WIFI:
                this.connectionType = "WIFI";
                break;
            case NetworkUtil.TYPE_VPN:
                this.connectionType = "VPN";
                break;
            default:
                this.connectionType = "NULL";
        }
    }

    /**
     * A null type leaves the current error type unchanged.
     */
    private void setErrorType(WebServiceExceptionType type) {
        if (type != null) {
            this.errorType = type;
        }
    }

    public String getOrgId() {
        return orgId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nothing is sent when the org id is blank, for example after the labels constructor received
     * null labels and no organization context exists. The parameter names below are sent as given,
     * so renaming one changes the report's format.
     */
    public void submit() {
        if (StringUtils.isBlank(getOrgId())) {
            return;
        }

        WebService<ReportableIssue> webService = createWebService();
        webService.addParameter("TimeStamp", timestamp);
        webService.addParameter("IsInternalBuild", isInternalBuild);
        webService.addParameter("OrgID", orgId);
        webService.addParameter("OSVersion", osVersion);
        webService.addParameter("DeviceModel", deviceModel);
        webService.addParameter("DevicePlatform", "Android");
        webService.addParameter("AppVersion", appVersion);
        webService.addParameter("AppID", appId );
        webService.addParameter("HttpStatusCode", httpStatusCode);
        webService.addParameter("HttpStatus", httpStatus);
        webService.addParameter("URL", url);
        webService.addParameter("ErrorType", this.errorType);
        webService.addParameter("CustomDescription",this.customDescription);
        webService.addParameter("Method",this.method);
        webService.addParameter("ConnectionType", this.connectionType);

        // Without a throwable, a trace of a fresh Exception is sent, which starts inside submit
        // and shows its callers; no Message is added, and a blank message is sent as null.
        if (throwable != null) {
            ArrayList<String> stackTrace =  buildStackTrace(this.throwable);
            webService.addParameter("StackTrace", stackTrace);
            webService.addParameter("Message", !StringUtils.isBlank(this.throwable.getMessage()) ? this.throwable.getMessage() : null);
        } else {
            webService.addParameter("StackTrace", buildStackTrace(new Exception()));
        }

        webService.run();
    }

    /**
     * Must stay in step with the Parcel constructor's read order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timestamp.getTime());
        dest.writeString(this.orgId);
        dest.writeString(this.orgName);
        dest.writeString(this.url);
        dest.writeInt(this.httpStatusCode);
        dest.writeString(this.httpStatus);
        dest.writeString(this.connectionType);
        dest.writeString(this.deviceModel);
        dest.writeString(this.osVersion);
        dest.writeString(this.appVersion);
        dest.writeString(this.appId);
    }

    public static final Creator<ReportableIssue> CREATOR = new Creator<ReportableIssue>() {
        @Override
        public ReportableIssue createFromParcel(Parcel in) {
            return new ReportableIssue(in);
        }

        @Override
        public ReportableIssue[] newArray(int size) {
            return new ReportableIssue[size];
        }
    };
}
