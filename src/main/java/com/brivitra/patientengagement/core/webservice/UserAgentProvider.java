/*
 * Builds one User-Agent string from a fixed product name, the fixed version "11.3", the device
 * model and the OS release, computed once on the first getInstance call.
 */
package com.brivitra.patientengagement.core.webservice;

import android.os.Build;

/**
 * Provides the User Agent for WebRequests.
 */
public class UserAgentProvider
{
    // "App_Name/Version_Number model/Model OS/OS_Version"
    private String product;
    private final String version;
    private final String model;
    private final String osVersion;

    private static UserAgentProvider instance;

    private UserAgentProvider(String version, String model, String osVersion)
    {
        this.version = version;
        this.model = model.replace('(', '_').replace(')', '_');
        this.osVersion = osVersion;
        product = "Epic";
    }

    public static UserAgentProvider getInstance()
    {
        if (instance == null)
        {
            // Whitespace becomes "_" here and parentheses become "_" in the constructor, so model
            // "AB 12 (X)" ends up as "AB_12__X_"; a null field becomes empty text.
            String model = Build.MODEL != null ? Build.MODEL.replaceAll("\\s", "_") : "";
            String osVersion = Build.VERSION.RELEASE != null ? Build.VERSION.RELEASE.replaceAll("\\s", "_") : "";
            instance = new UserAgentProvider("11.3", model, osVersion);
        }

        return instance;
    }

    public String getUserAgent()
    {
        return product + "/" + version + " model/" + model + " OS/" + osVersion;
    }
}
