/*
 * Gson model of the token endpoint's JSON reply during registration.
 * OAuth2RequestHandler.registerClient stores the id token's subject and sends the access token as
 * the bearer credential of the registration request.
 */
package com.brivitra.bedside.utilities.web.oauth;

import com.brivitra.bedside.annotations.NoResponseWrapper;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@NoResponseWrapper
class OAuth2AuthorizationCodeResponseModel
{
    @SerializedName("access_token")
    @Expose
    private String _accessToken;

    @SerializedName("token_type")
    @Expose
    private String _tokenType;

    @SerializedName("expires_in")
    @Expose
    private Long _expiresIn;

    @SerializedName("id_token")
    @Expose
    private String _idToken;

    public String getAccessToken()
    {
        return _accessToken;
    }

    /**
     * A blank value makes registerClient report the registration error and stop before any key is
     * generated.
     */
    public String getIdToken()
    {
        return _idToken;
    }
}
