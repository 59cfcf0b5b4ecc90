/*
 * Gson model of the token endpoint's reply. OAuth2TokenRequestListener passes the access token and
 * its lifetime to TokenManager.setSessionToken.
 */
package com.brivitra.bedside.utilities.web.oauth;

import com.brivitra.bedside.annotations.NoResponseWrapper;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@NoResponseWrapper
public class OAuth2TokenResponseModel
{
    @SerializedName("access_token")
    @Expose
    private String _accessToken;

    /**
     * Boxed, so Gson leaves it null when expires_in is absent instead of setting it to zero.
     */
    @SerializedName("expires_in")
    @Expose
    private Long _expiresIn;

    @SerializedName("token_type")
    @Expose
    private String _tokenType;

    public String getAccessToken()
    {
        return _accessToken;
    }

    public Long getExpiresIn()
    {
        return _expiresIn;
    }
}
