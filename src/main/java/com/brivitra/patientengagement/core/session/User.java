package com.brivitra.patientengagement.core.session;

import com.brivitra.patientengagement.core.webservice.annotation.TokenType;

/**
 * ContextProvider keys patient lists by the User object itself. getPatient is what
 * PatientContext.isOtherPatient compares against.
 */
public interface User extends Identity
{
    String getToken(TokenType tokenType);
    String getRole();
    String getSessionId();
    Patient getPatient();

    /**
     * Sets the token associated with the provided TokenType
     * @param token Token to be set
     * @param tokenType The type of the token
     */
    void setToken(String token, TokenType tokenType);

    boolean isProxy();

    /**
     * The device id and locale code sent in the web service request headers for this user.
     */
    String getDeviceId();
    String getLocale();
}
