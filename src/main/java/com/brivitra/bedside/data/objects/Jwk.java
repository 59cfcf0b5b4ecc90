package com.brivitra.bedside.data.objects;

import com.brivitra.bedside.utilities.StringUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;

public class Jwk {

    // Various JWK key types.
    // More can be mapped and added.
    private class KeyTypes {

        public final static String RSA = "RSA";

    }

    public Jwk(PublicKey key) {

        initFromKey(key);

    }

    private void initFromKey(PublicKey key) {

        // Keys of any other algorithm leave every field null.
        if (key.getAlgorithm().equals(KeyTypes.RSA)) {

            // If the key (sub)type is RSA, set the appropriate fields
            setRsaFields((RSAPublicKey)key);

        }

    }

    private void setRsaFields(RSAPublicKey rsaKey) {

        _keyType = KeyTypes.RSA;
        // RSA keys are always marked for RS256 signing.
        _algorithm = "RS256";

        // Per spec, the modulus and exponent must be base64 encoded
        _modulus = StringUtils.bigIntegerToBase64(rsaKey.getModulus());
        _exponent = StringUtils.bigIntegerToBase64(rsaKey.getPublicExponent());

    }

    /**
     * The serialized names are the JWK members kty, alg, n and e. Expose matters only to a Gson
     * instance built to honor it.
     */
    @Expose
    @SerializedName("kty") private String _keyType;

    @Expose
    @SerializedName("alg") private String _algorithm;

    @Expose
    @SerializedName("n") private String _modulus;

    @Expose
    @SerializedName("e") private String _exponent;

}
