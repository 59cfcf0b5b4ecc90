/*
 * Holds a JWT header's algorithm and type, which Gson writes under the names alg and typ; the
 * constructor is package-private.
 */
package com.brivitra.bedside.data.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JwtHeader {

    JwtHeader(String algorithm, String type) {

        _algorithm = algorithm;
        _type = type;

    }

    @Expose
    @SerializedName("alg") private String _algorithm;

    @Expose
    @SerializedName("typ") private String _type;

}
