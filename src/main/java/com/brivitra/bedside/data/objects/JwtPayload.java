/*
 * Holds the claims of a JWT payload, which Gson maps to the standard short JSON names. Setters
 * fill the claims when a token is built, and the time setters convert a Date to whole seconds
 * since the epoch. The nbf and fhirUser fields have no setter, so they get values only when Gson
 * reads a payload into this class.
 */
package com.brivitra.bedside.data.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class JwtPayload {

    /**
     * Gets the subject (user identifier).
     *
     * @return  The subject (the user identifier) for which the token was requested.
     */
    public String getSubject() {

        return _subject;

    }

    public void setAudience(String audience) {

        _audience = audience;

    }

    public void setExpirationTime(Date expiration) {

        // Converts milliseconds to seconds and drops the remainder; for example 1,700,000,000,500
        // ms becomes 1,700,000,000.
        _expirationTime = TimeUnit.MILLISECONDS.toSeconds(expiration.getTime());

    }

    public void setIssuedAt(Date issuedAt) {

        _issuedAt = TimeUnit.MILLISECONDS.toSeconds(issuedAt.getTime());

    }

    public void setIssuer(String issuer) {

        _issuer = issuer;

    }

    public void setJwtId(String jwtId) { _jwtId = jwtId; }

    public void setSubject(String subject) {

        _subject = subject;

    }

    @Expose
    @SerializedName("aud") private String _audience;

    /**
     * Boxed Long, so an unset time is null and, with Gson's default settings, left out of the
     * JSON.
     */
    @Expose
    @SerializedName("exp") private Long _expirationTime;

    @Expose
    @SerializedName("iat") private Long _issuedAt;

    @Expose
    @SerializedName("iss") private String _issuer;

    @Expose
    @SerializedName("jti") private String _jwtId;

    @Expose
    @SerializedName("sub") private String _subject;

    @Expose
    @SerializedName("nbf") private Long _notBefore;

    @Expose
    @SerializedName("fhirUser") private String _fhirUser;

}
