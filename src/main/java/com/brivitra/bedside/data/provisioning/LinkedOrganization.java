package com.brivitra.bedside.data.provisioning;

import android.content.Context;
import android.graphics.Color;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.enums.BrandedColorsMap;
import com.brivitra.bedside.enums.LinkStatusEnum;
import com.brivitra.bedside.enums.SSOActivationMethodEnum;
import com.brivitra.bedside.utilities.ComponentUtils;
import com.brivitra.patientengagement.core.images.ImageLoadCallback;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.SupportedFeature;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A class that represents a linked organization.
 */
public class LinkedOrganization implements IPEOrganization, IPETheme {
    /**
     * Null after the default constructor; getters then fall back to null, false or 0.
     */
    private OrganizationInfo info;
    private LinkStatusEnum status;
    private String serverToken;

    public LinkedOrganization() {
    }

    /**
     * setInfo reads info straight away, so info must not be null.
     */
    public LinkedOrganization(OrganizationInfo info, LinkStatusEnum status) {
        setInfo(info);
        this.status = status;
    }

    /**
     * Adopts the new info object itself and writes into it. BackgroundImageUrl and
     * BrandedColorsResponse carry over from the previous info when the new one leaves them null.
     * For example, a stored URL "a" with an incoming null keeps "a", while an incoming "b"
     * replaces it.
     */
    public void setInfo(OrganizationInfo organizationInfo){
        String previousBackgroundImageUrl = organizationInfo.BackgroundImageUrl;
        ArrayList<ConcurrentHashMap<String, String>> previousBrandedColorsResponse = organizationInfo.BrandedColorsResponse;
        if(previousBrandedColorsResponse == null && this.info != null && this.info.BrandedColorsResponse != null){
            previousBrandedColorsResponse = this.info.BrandedColorsResponse;
        }

        if(previousBackgroundImageUrl == null && this.info != null && this.info.BackgroundImageUrl != null){
            previousBackgroundImageUrl = this.info.BackgroundImageUrl;
        }

        this.info = organizationInfo;
        this.info.BackgroundImageUrl = previousBackgroundImageUrl;
        this.info.BrandedColorsResponse = previousBrandedColorsResponse;

        // BrandedColors is rebuilt from the key/value pairs on every call, and pairs without a Key
        // are skipped. Color.parseColor accepts forms such as "#RRGGBB" and throws
        // IllegalArgumentException on what it cannot parse, so one bad Value stops the rebuild.
        // For example, "#FF0000" becomes 0xFFFF0000. With no response, BrandedColors keeps
        // whatever the incoming info carried.
        if(this.info.BrandedColorsResponse != null){
            this.info.BrandedColors = new ConcurrentHashMap<>();
            for(int curArg = 0; curArg < this.info.BrandedColorsResponse.size(); curArg++){
                ConcurrentHashMap<String, String> brandedColorsElement = this.info.BrandedColorsResponse.get(curArg);
                String key = brandedColorsElement.get("Key");
                if(key != null){
                    this.info.BrandedColors.put(key, Color.parseColor(brandedColorsElement.get("Value")));
                }
            }
        }
    }

    /**
     * Stores the token that getServerToken returns and marks the link ACTIVE; nothing checks the
     * token.
     */
    public void activate(String activationToken) {
        this.serverToken = activationToken;
        status = LinkStatusEnum.ACTIVE;
    }

    /**
     * Gets a value indicating whether or not login/logout actions should be logged.
     *
     * @return A value indicating whether or not login/logout actions should be logged.
     */
    public boolean shouldAuditLoginLogout() {
        if (info != null) {
            return info.ShouldAuditLoginLogout;
        }

        return false;
    }

    /**
     * Gets a value indicating whether or not a user PIN is forced.
     *
     * @return A value indicating whether or not a user PIN is forced.
     */
    public boolean isForceUserPin() {
        if (info != null) {
            return info.ForceUserPIN;
        }

        return false;
    }

    /**
     * Gets a value indicating whether or not the organization supports push notifications.
     *
     * @return A value indicating whether or not the organization supports push notifications.
     */
    public boolean supportsPushNotifications() {
        if (info != null) {
            return info.SupportsPushNotifications;
        }

        return false;
    }


    @Override
    public String getId() {
        if (info != null) {
            return info.Identifier;
        }

        return null;
    }

    public boolean isCommunity() {
        if (info != null) {
            return info.IsCommunity;
        }

        return false;
    }

    /**
     * The web site name doubles as the organization's domain in web service headers.
     */
    @Override
    public String getDomain() {
        return getName();
    }

    /**
     * A linked organization is always a live site; nothing in its info marks a demo.
     */
    @Override
    public boolean isDemo() {
        return false;
    }

    public boolean isSso() {
        if (info != null) {
            return info.IsSSO;
        }

        return false;
    }

    @Override
    public String getName() {
        if (info != null) {
            return info.WebsiteName;
        }

        return null;
    }

    /**
     * The site name comes from the application session, not from this organization.
     */
    public String getSiteName() {
        return BedsideApplication.instance.getSiteName();
    }

    @Override
    public boolean supportsFeature(SupportedFeature supportedFeature) {
        return ComponentUtils.isSupportedFeatureEnabled(supportedFeature);
    }

    /**
     * No custom strings exist, so every lookup returns null.
     */
    @Override
    public String getCustomString(Context context, OrganizationCustomString organizationCustomString) {
        return null;
    }

    /**
     * Falls back in order: the organization's branded color for the mapped key, then the mapping's
     * default, then the application theme. A color with no mapping goes straight to the theme.
     */
    @Override
    public int resolveColor(Context context, BrandedColor brandedColor) {
        BrandedColorsMap brandedColorsMap = BrandedColorsMap.getMapping(brandedColor);

        if(brandedColorsMap != null && brandedColorsMap.getColorKey() != null){
            if(info != null && info.BrandedColors != null){
                Integer brandedColorValue = info.BrandedColors.get(brandedColorsMap.getColorKey());
                if(brandedColorValue != null){
                    return brandedColorValue;
                }
            }
        }

        if(brandedColorsMap != null && brandedColorsMap.getDefaultColor(context) != null){
            return brandedColorsMap.getDefaultColor(context);
        }

        return BedsideApplication.instance.getPETheme().resolveColor(context, brandedColor);
    }

    @Override
    public void showLogo(Context context, ImageLoadCallback imageLoadCallback, boolean forceDefault) {
        // Signals a failure with no image and never delivers a logo, in line with hasCustomLogo
        // returning false.
        imageLoadCallback.onLoadFailed(null);
    }

    public boolean hasCustomLogo() {
        return false;
    }

    /**
     * The organization is its own theme, so theme lookups reach resolveColor above.
     */
    @Override
    public IPETheme getTheme() {
        return this;
    }

    public String getBackgroundImageUrl() {
        if (info != null) {
            return info.BackgroundImageUrl;
        }

        return null;
    }

    public String getHostUrl() {
        if (info != null) {
            return info.HostUrl;
        }

        return null;
    }

    /**
     * Gets the number of minutes of idle time configured for this organization.
     *
     * @return The number of minutes of idle time configured for this organization.
     */
    public int getIdleTimeoutMinutes() {
        if (info != null) {
            return info.IdleTimeoutMinutes;
        }

        return 0;
    }

    public String getLogoUrl() {
        if (info != null) {
            return info.LogoUrl;
        }

        return null;
    }

    public ArrayList<String> getAllowedHosts() {
        if (info != null) {
            return info.AllowedHosts;
        }

        return null;
    }

    public String getResourceUrl() {
        if (info != null) {
            return info.ResourceUrl;
        }

        return null;
    }

    /**
     * Gets the configured activation method for this organization.
     *
     * @return The configured activation method for this organization.
     */
    public SSOActivationMethodEnum getSsoActivationMethod() {
        if (info != null) {
            return info.SSOActivationMethod;
        }

        return null;
    }

    /**
     * Gets the server token that is specific to this organization.
     *
     * @return The server token that is specific to this organization.
     */
    public String getServerToken() {
        // Assigned only by activate, so it stays null until then.
        return serverToken;
    }

    /**
     * Gets a value indicating whether or not the organization has a maximum number of identification attempts.
     *
     * @return A value indicating whether or not the organization has a maximum number of identification attempts.
     */
    public boolean hasMaximumIdentificationAttempts() {
        if (info != null) {
            return info.HasMaximumIdentificationAttempts;
        }

        return false;
    }

    /**
     * Gets a boolean value specifying if there are any proxy relations configured for the organization.
     *
     * @return A value indicating whether or not proxy relations are configured.
     */
    public boolean hasProxyRelationsConfigured() {
        if (info != null) {
            return info.HasProxyRelationsConfigured;
        }

        return false;
    }
}
