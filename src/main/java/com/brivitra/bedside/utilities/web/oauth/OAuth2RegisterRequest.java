/*
 * POSTs a JSON registration body to the OAuth2 register URL, authorized with the access token
 * returned by the registration token request. The reply is parsed into
 * OAuth2RegisterResponseModel, and its client id is then stored by OAuth2RequestHandler.
 */
package com.brivitra.bedside.utilities.web.oauth;

import android.content.Context;

import com.brivitra.bedside.enums.UriTemplateEnum;
import com.brivitra.bedside.utilities.GsonUtils;
import com.brivitra.bedside.utilities.web.BaseWebRequest;
import com.brivitra.bedside.utilities.web.UrlManager;

import java.io.IOException;
import java.net.HttpURLConnection;

class OAuth2RegisterRequest extends BaseWebRequest
{
    private final String accessToken;
    private final OAuth2RegisterRequestModel requestModel;

    OAuth2RegisterRequest(Context context, String accessToken, OAuth2RegisterRequestModel requestModel)
    {
        // The params list is null because the body comes from requestModel, not from a params
        // list.
        super(UrlManager.getTemplateUrl(context, UriTemplateEnum.OAuth2_Register), null, OAuth2RegisterResponseModel.class);

        this.accessToken = accessToken;
        this.requestModel = requestModel;
    }

    @Override
    protected void setRequestContent(HttpURLConnection connection)
    {
        try {
            // The model is serialized at send time, so keys or a software id added before
            // execution are included.
            String jsonString = GsonUtils.getGson().toJson(requestModel);
            writeString(connection, jsonString);
        } catch (IOException e) {
            // A write failure is rethrown unchecked; the request must not go on without its body.
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void setRequestHeaders(HttpURLConnection connection)
    {
        // addRequestProperty appends rather than replaces, while the other two headers overwrite
        // any earlier value.
        connection.addRequestProperty("Accept", "application/json");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Authorization", "Bearer " + accessToken);
    }
}
