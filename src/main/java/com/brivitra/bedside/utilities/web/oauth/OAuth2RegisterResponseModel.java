/*
 * Gson model of the registration reply. Only client_id is read; saveTokenFromRegistration stores
 * it, and requestAccessToken later uses it as the issuer of its signed JWT.
 */
package com.brivitra.bedside.utilities.web.oauth;

import com.brivitra.bedside.annotations.NoResponseWrapper;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@NoResponseWrapper
class OAuth2RegisterResponseModel
{
    @SerializedName("client_id")
    @Expose
    private String _clientId;

    /**
     * The issue time is kept as raw text and is never parsed.
     */
    @SerializedName("client_id_issued_at")
    @Expose
    private String _clientIdIssuedAt;

    @SerializedName("token_endpoint_auth_method")
    @Expose
    private String _tokenEndPointAuthMethod;

    @SerializedName("grant_types")
    @Expose
    private ArrayList<String> _grantTypes;

    @SerializedName("redirect_uris")
    @Expose
    private ArrayList<String> _redirectUris;

    String getClientId()
    {
        return _clientId;
    }
}
