package com.brivitra.bedside.utilities.web;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.Settings;
import com.brivitra.bedside.data.objects.ApplicationSettings;
import com.brivitra.bedside.enums.ServiceTargetEnum;
import com.brivitra.bedside.enums.UriTemplateEnum;
import com.brivitra.bedside.utilities.MdmUtils;
import com.brivitra.bedside.utilities.StringUtils;

/**
 * Builds service URLs by joining a base host chosen from the template's service target with the
 * template itself.
 */
public class UrlManager
{
    // Members
    private static String cachedAuthServerUrl; // Auth server url cached after being read from preferences


    // Methods
    public static String getAuthServerUrl(Context context)
    {
        // Once a preferences value is cached, the MDM value is never checked again.
        if (!StringUtils.isBlank(cachedAuthServerUrl))
        {
            return cachedAuthServerUrl;
        }

        if (context != null)
        {
            // Try checking for an MDM value
            String mdmUrl = MdmUtils.getServerUrl(context);
            // An MDM value is returned but not cached, so it is read again on each call until a
            // preferences value gets cached.
            if (!StringUtils.isBlank(mdmUrl))
            {
                return mdmUrl;
            }

            // Try checking for a local value
            SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            if (defaultPreferences.contains("com.brivitra.bedside.utilities.web.UrlManager.AUTH_SERVER_URL_KEY"))
            {
                String url = defaultPreferences.getString("com.brivitra.bedside.utilities.web.UrlManager.AUTH_SERVER_URL_KEY", null);

                if (!StringUtils.isBlank(url))
                {
                    cachedAuthServerUrl = url;
                    return url;
                }
            }
        }

        // A null context returns the cached value or null.
        return null;
    }

    public static String getTemplateUrl(Context context, UriTemplateEnum templateUri)
    {
        return buildTemplateUrl(context, templateUri, null, false);
    }

    // Takes an override
    public static String getTemplateUrlForced(Context context, UriTemplateEnum templateUri, boolean overrideEnvironment)
    {
        return buildTemplateUrl(context, templateUri, null, overrideEnvironment);
    }

    // Entry point for callers that supply their own host url
    static String getTemplateUrlForBase(UriTemplateEnum templateUri, String hostUrl)
    {
        return buildTemplateUrl(null, templateUri, hostUrl, false);
    }

    public static String getTvServerUrl(Context context)
    {
        // Resolved the same way as the auth server url
        return getAuthServerUrl(context);
    }


    // Helpers
    private static String buildTemplateUrl(Context context, UriTemplateEnum templateUri, String hostUrl, boolean overrideEnvironment)
    {
        String baseUrl = resolveBaseUrl(context, templateUri, hostUrl, overrideEnvironment);

        return baseUrl + templateUri;
    }

    private static String resolveBaseUrl(Context context, UriTemplateEnum templateUri, String hostUrl, boolean overrideEnvironment)
    {
        String baseUrl = hostUrl;

        // Precedence: the authorization target always uses the auth server URL, ignoring hostUrl
        // and the environment. Next, a non-blank hostOverrideUrl wins unless overrideEnvironment
        // is set. Next comes the TV server URL. Last comes the given hostUrl.
        if (templateUri.getServiceTarget() == ServiceTargetEnum.AUTHORIZATION_SERVER)
        {
            baseUrl = getAuthServerUrl(context);
        }
        else if (!StringUtils.isBlank(Settings.hostOverrideUrl) && !overrideEnvironment) // Settings override applies unless explicitly bypassed
        {
            baseUrl = Settings.hostOverrideUrl;
        }
        else if (templateUri.getServiceTarget() == ServiceTargetEnum.TV_SERVER)
        {
            // The TV server resolves exactly like the auth server, through getAuthServerUrl.
            baseUrl = getTvServerUrl(context);
        }
        else
        {
            // Fall back when no host url was given
            if (StringUtils.isBlank(baseUrl))
            {
                if (templateUri.getServiceTarget() == ServiceTargetEnum.USER_HOME)
                {
                    baseUrl = BedsideApplication.instance.getCurrentUser().getHomeUrl();  // Use the user's HOME url
                }
                else
                {
                    baseUrl = ApplicationSettings.getInstance().getHostUrl(); // Use the last resort host url
                }
            }
        }

        return baseUrl;
    }


    static String resolveBaseUrlWithoutContext(UriTemplateEnum templateUri, String hostUrl, boolean overrideEnvironment)
    {
        return resolveBaseUrl(null, templateUri, hostUrl, overrideEnvironment);
    }
}
