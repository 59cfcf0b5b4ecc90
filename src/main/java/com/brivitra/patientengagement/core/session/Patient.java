package com.brivitra.patientengagement.core.session;

import com.brivitra.patientengagement.core.webservice.annotation.TokenType;

/**
 * ContextProvider matches patients by getId. Overriding getToken is optional.
 */
public interface Patient extends Identity
{

    /**
     * @param tokenType The type of token requested
     * @return The token for the specified token type, or null by default
     */
    default String getToken(TokenType tokenType)
    {
        return null;
    }
}
