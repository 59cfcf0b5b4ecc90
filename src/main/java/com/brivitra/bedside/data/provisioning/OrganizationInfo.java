/*
 * Plain data holder for an organization's settings: identity and names, branding images and
 * colors, host and resource URLs, community and single sign-on flags with allowed hosts, sign-in
 * policy, idle timeout, and audit and push options. All fields are public with no validation, and
 * SupportsPushNotifications starts false.
 */
package com.brivitra.bedside.data.provisioning;

import com.brivitra.bedside.enums.SSOActivationMethodEnum;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class OrganizationInfo {

    public String Identifier;
    public String Name;
    public String WebsiteName;

    public String BackgroundImageUrl;
    public String LogoUrl;

    public String HostUrl;
    public String ResourceUrl;
    public boolean IsCommunity;

    public boolean IsSSO;
    public ArrayList<String> AllowedHosts;

    public boolean HasMaximumIdentificationAttempts;
    public boolean ForceUserPIN;

    public int IdleTimeoutMinutes;

    public ArrayList<ConcurrentHashMap<String, String>> BrandedColorsResponse;
    public boolean HasProxyRelationsConfigured;
    public ConcurrentHashMap<String, Integer> BrandedColors;
    public SSOActivationMethodEnum SSOActivationMethod;
    public boolean ShouldAuditLoginLogout;
    public boolean SupportsPushNotifications = false;
}
