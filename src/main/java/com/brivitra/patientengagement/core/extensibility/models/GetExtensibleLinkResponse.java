package com.brivitra.patientengagement.core.extensibility.models;

import android.net.Uri;

import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.WebUtil;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Contains the response received from the GetExtensibleLink web call.
 */

public class GetExtensibleLinkResponse {

    /**
     * Gson maps each field from the JSON name in its annotation, not from the Java field name.
     */
    @SerializedName("Url")
    private String _url;

    @SerializedName("launchMode")
    private LaunchMode _launchMode;

    @SerializedName("appStoreUrl")
    private String _appStoreUrl;

    @SerializedName("allowedHosts")
    private ArrayList<String> _allowedHosts;

    /**
     * True if the link is for WebRTC, false otherwise.
     */
    @SerializedName("isWebRTC")
    private boolean _isWebRTC;

    public ArrayList<String> getAllowedHosts() {
        return _allowedHosts;
    }

    public String getAppStoreUrl() {
        return _appStoreUrl;
    }

    public String getUrl() {
        return _url;
    }

    /**
     * True only when the url has a host, the allowed-host list is non-null and non-empty, and the
     * url matches that list; a blank url, a url with no host, or an empty list all give
     * false.
     */
    public boolean isAllowedHostLink() {
        if (StringUtils.isBlank(_url)) {
            return false;
        }

        if (Uri.parse(_url).getHost() != null && _allowedHosts != null && !_allowedHosts.isEmpty()
                && !WebUtil.isUrlOutsideDomains(_url, _allowedHosts)) {
            return true;
        }

        return false;
    }

    /**
     * Order matters. A url starting with "package=" or any non-blank app store url always gives
     * APP_EXTERNAL before any web check. The prefix checks ignore case.
     */
    public ExtensibilityLaunchTypeEnum getLaunchType() {
        if (!StringUtils.toLowerCaseSafe(_url).startsWith("package=")
                && StringUtils.isBlank(_appStoreUrl)) {
            if (!StringUtils.toLowerCaseSafe(_url).startsWith("http://")
                    && !StringUtils.toLowerCaseSafe(_url).startsWith("https://")) {

                // Only http and https urls count as web links; any other scheme gives UNKNOWN.
                return ExtensibilityLaunchTypeEnum.UNKNOWN;

            } else if (_launchMode == LaunchMode.LAUNCH_INTERNAL && isAllowedHostLink()) {
                // WEB_INTERNAL needs both LAUNCH_INTERNAL and a host on the allowed list; a
                // null or other launch mode gives WEB_EXTERNAL.
                return ExtensibilityLaunchTypeEnum.WEB_INTERNAL;

            } else {
                return ExtensibilityLaunchTypeEnum.WEB_EXTERNAL;
            }
        }

        return ExtensibilityLaunchTypeEnum.APP_EXTERNAL;
    }

    public enum LaunchMode {
        /**
         * The serialized names "1", "2" and "3" match mValue, so getEnum and JSON parsing agree on
         * the same numbers.
         */
        @SerializedName("1")
        LAUNCH_INTERNAL(1),

        @SerializedName("2")
        LAUNCH_EXTERNAL(2),

        @SerializedName("3")
        LAUNCH_EXTERNAL_TAB(3);

        private int mValue;

        LaunchMode(int value) {
            mValue = value;
        }

        /**
         * An unmatched value gives LAUNCH_EXTERNAL rather than null, e.g. getEnum(7) returns
         * LAUNCH_EXTERNAL.
         */
        public static LaunchMode getEnum(int value) {
            LaunchMode launchMode = LaunchMode.LAUNCH_EXTERNAL;

            // default LAUNCH_EXTERNAL, unless we find a match
            for (LaunchMode launchModeToSearch : LaunchMode.values()) {
                if (launchModeToSearch.getValue() == value) {
                    launchMode = launchModeToSearch;
                    break;
                }
            }

            return launchMode;
        }

        public int getValue() {
            return mValue;
        }
    }

}
