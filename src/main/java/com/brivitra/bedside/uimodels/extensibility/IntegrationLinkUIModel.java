package com.brivitra.bedside.uimodels.extensibility;

import com.brivitra.bedside.enums.LaunchTypeEnum;

import java.util.ArrayList;

/**
 * Represents an integration link display.
 */

public class IntegrationLinkUIModel {
    /**
     * The legacy property for allowed host names. Use AllowedHosts.
     * You should instead use getEffectiveHosts.
     */
    @Deprecated
    public ArrayList<String> WhitelistedDomains;

    /**
     * The allowed hosts for this integration link.
     * If null, check WhitelistedDomains.
     */
    public ArrayList<String> AllowedHosts;

    /**
     * The App Store URL for this integration link.
     */
    public String AppStoreURL;

    /**
     * Indicates if this integration link requires WebRTC media streaming.
     */
    public Boolean IsWebRTC;

    /**
     * Indicates how the link should be launched.
     */
    public LaunchTypeEnum LaunchMode;

    /**
     * The web based launch Url for this integration link.
     */
    public String LaunchURL;

    /**
     * Gets effective hosts,
     * Checks AllowedHosts first,
     * If not present, uses WhitelistedDomains.
     */
    public ArrayList<String> getEffectiveHosts() {
        // An empty AllowedHosts list still wins over WhitelistedDomains; only null falls back. The
        // result is the field's own list, not a copy, and is null when both fields are null.
        if (AllowedHosts == null)
            return WhitelistedDomains;
        else
            return AllowedHosts;
    }
}
