/*
 * Identifies a message request by user and admission, and carries a caller payload that is handed
 * back to callbacks.
 */
package com.brivitra.bedside.uimodels.messaging;

import com.brivitra.bedside.interfaces.types.ValueProvider;

class MessagesParams implements ValueProvider
{
    private String userId;
    private String contextId;
    private Object payload;

    public MessagesParams(String userId, String contextId, Object payload)
    {
        this.userId = userId;
        this.contextId = contextId;
        this.payload = payload;
    }

    @Override
    public String toString()
    {
        // The payload is left out, so for example user "u1" and context "a7" always give "u1|a7".
        return String.format("%s|%s", userId, contextId);
    }

    @Override
    public Object getValue()
    {
        // The loaders pass this value to listeners as their context.
        return payload;
    }
}
