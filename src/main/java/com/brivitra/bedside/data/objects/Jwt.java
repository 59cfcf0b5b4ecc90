package com.brivitra.bedside.data.objects;

import com.brivitra.bedside.utilities.GsonUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.security.KeyManager;

/**
 * This class provides limited-scope support for creating a JSON Web Token (JWT).
 * Note that this JWT implementation supports only asymmetric RS256 signing using an RSA key pair.
 * The corresponding public key component is not included in the JWT header.
 */
public class Jwt {

    /**
     * New tokens start with an RS256 "JWT" header. parse replaces it with the decoded one.
     */
    private JwtHeader header = new JwtHeader("RS256", "JWT");

    private JwtPayload payload;

    /**
     * Decodes the header and payload without checking the signature; any third part is ignored.
     * Input with fewer than two dot-separated parts returns null.
     */
    public static Jwt parse(String encodedJwt) {

        String[] components = encodedJwt.split("\\.");

        if (components.length < 2)
            return null;

        String headerJson = StringUtils.decodeBase64(components[0]);
        String payloadJson = StringUtils.decodeBase64(components[1]);

        JwtHeader jwtHeader = GsonUtils.getGson().fromJson(headerJson, JwtHeader.class);
        JwtPayload jwtPayload = GsonUtils.getGson().fromJson(payloadJson, JwtPayload.class);

        Jwt parsedJwt = new Jwt();

        parsedJwt.setHeader(jwtHeader);
        parsedJwt.setPayload(jwtPayload);

        return parsedJwt;

    }

    /**
     * Gets the JWT Payload object.
     *
     * @return  The JWT Payload.
     *          See {@link JwtPayload JwtPayload} for further details.
     */
    public JwtPayload getPayload() {

        return payload;

    }

    public void setHeader(JwtHeader header) {

        this.header = header;

    }

    public void setPayload(JwtPayload payload) {

        this.payload = payload;

    }

    /**
     * Signs the text base64url(header) + "." + base64url(payload) with the key under the alias.
     * The result is that text, a dot, and the base64url signature.
     */
    public String sign(String keyAlias) {

        String headerJson = GsonUtils.getGson().toJson(header);
        String payloadJson = GsonUtils.getGson().toJson(payload);

        String parts = StringUtils.encodeBase64Url(headerJson.getBytes());

        parts += "." + StringUtils.encodeBase64Url(payloadJson.getBytes());

        byte[] signature = KeyManager.getInstance().signData(keyAlias, parts);

        return parts + "." + StringUtils.encodeBase64Url(signature);

    }

}
