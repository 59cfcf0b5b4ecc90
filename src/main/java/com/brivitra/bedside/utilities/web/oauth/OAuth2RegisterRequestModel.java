/*
 * Body of the client registration request, filled by registerClient with the app id as software_id
 * and one JWK built from the generated RSA public key.
 */
package com.brivitra.bedside.utilities.web.oauth;

import com.brivitra.bedside.data.objects.Jwk;
import com.brivitra.bedside.data.objects.JwkKeyset;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

class OAuth2RegisterRequestModel
{
    @SerializedName("software_id")
    @Expose
    private String _softwareId;

    @SerializedName("jwks")
    @Expose
    private JwkKeyset _jwks = new JwkKeyset(1);

    public OAuth2RegisterRequestModel(){

    }

    public void addJwk(Jwk jwk) {
        _jwks.addKey(jwk);
    }

    public void setSoftwareId(String softwareId) {
        _softwareId = softwareId;
    }
}
