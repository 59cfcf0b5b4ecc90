/*
 * POSTs the jwt-bearer grant built by OAuth2RequestHandler.requestAccessToken to the token URL.
 * The reply is parsed into OAuth2TokenResponseModel, and on success OAuth2TokenRequestListener
 * stores the new session token and retries the queued requests.
 */
package com.brivitra.bedside.utilities.web.oauth;

import android.content.Context;

import com.brivitra.bedside.enums.UriTemplateEnum;
import com.brivitra.bedside.utilities.ErrorUtils;
import com.brivitra.bedside.utilities.web.BaseWebRequest;
import com.brivitra.bedside.utilities.web.UrlManager;
import com.brivitra.bedside.utilities.web.WebServiceParamsList;

import java.io.IOException;
import java.net.HttpURLConnection;

public class OAuth2TokenRequest extends BaseWebRequest
{
    OAuth2TokenRequest(Context context, WebServiceParamsList params)
    {
        super(UrlManager.getTemplateUrl(context, UriTemplateEnum.OAuth2_Token), params, OAuth2TokenResponseModel.class);
    }

    @Override
    protected void setRequestContent(HttpURLConnection connection)
    {
        try {
            // The params hold grant_type and the signed assertion added in requestAccessToken.
            writeString(connection, getParams().toString());
        } catch (IOException e) {
            // A write failure is logged and rethrown unchecked; the request must not go on without its body.
            ErrorUtils.logException(getClass(), "setRequestContent", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void setRequestHeaders(HttpURLConnection connection)
    {
        // JSON is requested because the reply is deserialized into OAuth2TokenResponseModel.
        connection.addRequestProperty("Accept", "application/json");
        connection.setRequestProperty("Content-Type" , "application/x-www-form-urlencoded");
    }
}
