package com.brivitra.bedside.utilities.web;

import com.brivitra.bedside.Settings;
import com.brivitra.bedside.data.objects.BasicNameValuePair;
import com.brivitra.bedside.data.provisioning.TokenLookupInfo;
import com.brivitra.bedside.enums.UriTemplateEnum;
import com.brivitra.bedside.utilities.ErrorUtils;
import com.brivitra.bedside.utilities.StringUtils;

import java.net.HttpURLConnection;

public class TokenLookupWebRequest extends BaseWebRequest
{
    /**
     * Represents a web request.  This subclass holds the hard-coded path to main resource.
     *
     * @param defaultHostUrl
     * Host url used when no override is set in Settings
     * @param clientToken
     * @param oldClientToken
     * @param identifier
     */
    public TokenLookupWebRequest(String defaultHostUrl, String clientToken, String oldClientToken, String identifier)
    {
        // The URL is built in a static helper because it must be ready before the super call.
        super(getUrlWithPrimaryOverride(defaultHostUrl), new WebServiceParamsList(
                new BasicNameValuePair("newClientToken", clientToken),
                new BasicNameValuePair("oldClientToken", oldClientToken),
                new BasicNameValuePair("identifier", identifier)
        ), TokenLookupInfo.class);
    }


    // Helpers
    private static String getUrlWithPrimaryOverride(String defaultHostUrl)
    {
        // A non-blank Settings.hostOverrideUrl replaces defaultHostUrl. This is the same
        // precedence UrlManager applies to non-authorization targets.
        if (StringUtils.isBlank(Settings.hostOverrideUrl))
        {
            return defaultHostUrl + UriTemplateEnum.Authentication_TokenLookup;
        }
        else
        {
            return Settings.hostOverrideUrl + UriTemplateEnum.Authentication_TokenLookup;
        }
    }


    // BaseWebRequest Methods
    @Override
    protected void setRequestContent(HttpURLConnection urlConnection)
    {
        WebServiceParamsList params = getParams();

        try
        {
            // A failure while writing the parameters is logged and rethrown, so the request does not go on.
            writeParams(urlConnection, params);
        }
        catch (Exception e)
        {
            ErrorUtils.logException(getClass(), "setRequestContent", e);
            throw new IllegalStateException("Failed to write request params", e);
        }
    }

    @Override
    protected void setRequestHeaders(HttpURLConnection urlConnection)
    {
        // Both headers declare JSON regardless of how writeParams serialises the parameters.
        urlConnection.addRequestProperty("Accept", "application/json");
        urlConnection.addRequestProperty("Content-type", "application/json");
    }
}
