package com.brivitra.patientengagement.core.mychartweb;

import android.net.Uri;

import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * This class is the response object for the GetLoginToken MyChartWebApi call.
 */
public class GetLoginTokenResponse {
    @SerializedName("IsSSOPost")
    private boolean _isSSOPost;

    @SerializedName("RedirectURL")
    private String _redirectURL;

    @SerializedName("SSOParams")
    private List<Parameter> _ssoParams;

    @SerializedName("AllowedHosts")
    private List<String> _allowedHosts;

    @SerializedName("CELocationId")
    private String _ceLocationId;

    @SerializedName("FallbackCELocationId")
    private String _fallbackCELocationId;

    @SerializedName("OrganizationInfo")
    private PEOrganizationInfo _organizationInfo;

    @SerializedName("SupportMobilePrinting")
    private boolean _supportMobilePrinting;

    @SerializedName("SupportMobileTokenJump")
    private boolean _supportMobileTokenJump;

    /**
     * False when the key is absent from the response.
     */
    @SerializedName("LaunchOutsideApp")
    private boolean _launchOutsideApp = false;

    /**
     * Determine whether Print is enabled
     *
     * @return Whether Print is enabled
     */
    public boolean isSupportMobilePrinting(){
        return _supportMobilePrinting;
    }

    /**
     * Determine whether the token jump is supported
     *
     * @return Whether jump is enabled
     */
    public boolean isMobileTokenJumpEnabled() {
        // Needs the server flag plus at least one non-blank location ID. For example, flag true
        // with only the fallback ID set still returns true.
        return _supportMobileTokenJump && (!StringUtils.isBlank(_ceLocationId) || !StringUtils.isBlank(_fallbackCELocationId));
    }

    /**
     * Get the allowed hosts for the token
     *
     * @return List of allowed hosts
     */
    public List<String> getAllowedHosts(){
        // Null when the response has no AllowedHosts key. The list is returned without copying.
        return _allowedHosts;
    }

    /**
     * Get the CE location id that the token corresponds to
     *
     * @return The CE Location ID
     */
    public String getCeLocationId() {
        return _ceLocationId;
    }

    /**
     * Get the corresponding OrganizationInfo
     *
     * @return Organization information based on the response
     */
    public PEOrganizationInfo getOrganizationInfo(){
        return _organizationInfo;
    }

    /**
     * Get redirect url for the token
     *
     * @return Redirect URL for token
     */
    public String getRedirectUrl(){
        return _redirectURL;
    }

    /**
     * Build an encoded Uri query from the response
     *
     * @return Query containing token values
     */
    String buildSsoQuery(){
        // Empty string, never null, when there are no SSO parameters.
        String query = "";
        List<Parameter> params = _ssoParams;
        if (params != null && !params.isEmpty()){
            Uri.Builder builder = new Uri.Builder();
            for (Parameter param : params) {
                // Names and values are percent-encoded, and pairs keep list order. For example,
                // (a, "1 2") then (b, "x") gives a=1%202&b=x. Repeated names stay as separate
                // pairs.
                builder.appendQueryParameter(param.getName(), param.getValue());
            }
            query = builder.build().getEncodedQuery();

        }
        return query;
    }

    /**
     * Get whether the sso is a post request
     *
     * @return Boolean indicating if the sso is a post request
     */
    boolean isSsoPost(){
        return _isSSOPost;
    }

    /**
     * Based on the token, the URL should be launched with an external app or not.
     *
     * @return Boolean indicating if the URL should launch with an external app.
     */
    public boolean isLaunchOutsideApp() {
        return _launchOutsideApp;
    }
}
