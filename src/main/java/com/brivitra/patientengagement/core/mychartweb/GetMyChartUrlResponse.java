package com.brivitra.patientengagement.core.mychartweb;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is the response object for the GetMyChartURL MyChartWebApi call.
 */
public class GetMyChartUrlResponse {

    /**
     * Starts as an empty list, and the redirect URL as an empty string, so when the JSON omits
     * them the getters return empty values rather than null.
     */
    @SerializedName("AllowedHosts")
    private final List<String> _allowedHosts = new ArrayList<>();

    @SerializedName("RedirectURL")
    private String _redirectURL = "";

    @SerializedName("LaunchOutsideApp")
    private boolean _launchOutsideApp = false;

    /**
    * Get the allowed hosts for the MyChart URL
    *
    * @return List of allowed hosts
    */
    public List<String> getAllowedHosts(){
        // Returns the list itself, not a copy, so a caller's changes show up here.
        return _allowedHosts;
    }

    /**
     * Get redirect url for the MyChart URL
     *
     * @return Redirect URL for the MyChart URL
     */
    public String getRedirectUrl(){
        return _redirectURL;
    }

    /**
     * Based on the URL, the URL should be launched with an external app or not.
     *
     * @return Boolean indicating if the URL should launch with an external app.
     */
    public boolean isLaunchOutsideApp() {
        return _launchOutsideApp;
    }
}
