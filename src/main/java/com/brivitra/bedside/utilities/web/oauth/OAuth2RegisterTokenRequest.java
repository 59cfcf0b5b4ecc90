package com.brivitra.bedside.utilities.web.oauth;

import android.content.Context;

import com.brivitra.bedside.enums.UriTemplateEnum;
import com.brivitra.bedside.utilities.web.BaseWebRequest;
import com.brivitra.bedside.utilities.web.UrlManager;
import com.brivitra.bedside.utilities.web.WebServiceParamsList;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Token request made during registration. Its response parses as
 * OAuth2AuthorizationCodeResponseModel, which carries the ID token that registration needs.
 */
public class OAuth2RegisterTokenRequest extends BaseWebRequest
{
    OAuth2RegisterTokenRequest(Context context, WebServiceParamsList params)
    {
        super(UrlManager.getTemplateUrl(context, UriTemplateEnum.OAuth2_Token), params, OAuth2AuthorizationCodeResponseModel.class);
    }

    @Override
    protected void setRequestContent(HttpURLConnection connection)
    {
        try {
            // The body is form-encoded to match the Content-Type header set below. A write failure
            // is rethrown unchecked; the request must not go on without its body.
            String queryString = getParams().toQueryString(true);
            writeString(connection, queryString);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void setRequestHeaders(HttpURLConnection connection)
    {
        connection.addRequestProperty("Accept", "application/json");
        connection.setRequestProperty("Content-Type" , "application/x-www-form-urlencoded");
    }
}
