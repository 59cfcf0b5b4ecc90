/*
 * Gson-annotated shape of a jwt-bearer token grant, holding the grant type and signed assertion
 * under their wire names.
 */
package com.brivitra.bedside.utilities.web.oauth;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OAuth2TokenRequestModel
{
    @SerializedName("grant_type")
    @Expose
    private String _grantType;

    @SerializedName("assertion")
    @Expose
    private String _assertion;
}
