/*
 * Sends an authenticated request to the URL that UrlManager resolves from a template enum, writing
 * the params list as the body. Each send carries a bearer Authorization header built from
 * TokenManager's current session token. OAuth2RequestHandler.executeAuthenticatedRequest runs
 * these requests, and it re-executes the same object after a 401 triggers a token refresh.
 */
package com.brivitra.bedside.utilities.web.oauth;

import android.content.Context;

import com.brivitra.bedside.enums.UriTemplateEnum;
import com.brivitra.bedside.utilities.ErrorUtils;
import com.brivitra.bedside.utilities.security.TokenManager;
import com.brivitra.bedside.utilities.web.BaseWebRequest;
import com.brivitra.bedside.utilities.web.UrlManager;
import com.brivitra.bedside.utilities.web.WebServiceParamsList;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;

public class OAuth2AuthenticatedWebRequest extends BaseWebRequest
{
    public OAuth2AuthenticatedWebRequest(Context context, UriTemplateEnum urlEnum, WebServiceParamsList params, Type responseType)
    {
        // The URL is resolved once, at construction, so a queued retry targets the same address.
        super(UrlManager.getTemplateUrl(context, urlEnum), params, responseType);
    }

    @Override
    protected void setRequestContent(HttpURLConnection connection)
    {
        WebServiceParamsList params = getParams();
        try {
            // Any exception while writing the params is logged and rethrown so the request does not proceed.
            writeParams(connection, params);
        } catch (Exception e) {
            ErrorUtils.logException(getClass(), "setRequestContent", e);
            throw new IllegalStateException("Failed to write request params", e);
        }
    }

    @Override
    protected void setRequestHeaders(HttpURLConnection connection)
    {
        // The token is read when headers are set, not in the constructor, so a request that is
        // re-executed after a refresh picks up the newest session token.
        String authHeader = "Bearer " + TokenManager.getInstance().getSessionToken();

        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Content-Length", "0");
        connection.setRequestProperty("Authorization", authHeader);
    }
}
