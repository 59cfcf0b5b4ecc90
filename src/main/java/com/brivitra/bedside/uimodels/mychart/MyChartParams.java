/*
 * Identifies a MyChart request by organization and user, and carries a payload that callbacks get
 * back as their context.
 */
package com.brivitra.bedside.uimodels.mychart;

import com.brivitra.bedside.interfaces.types.ValueProvider;

class MyChartParams implements ValueProvider
{
    private String organizationId;
    private String userId;
    private Object payload;

    public MyChartParams(String organizationId, String userId, Object payload)
    {
        this.organizationId = organizationId;
        this.payload = payload;
        this.userId = userId;
    }

    @Override
    public String toString()
    {
        // The payload is not part of the key, so organization "o2" and user "u5" give "o2|u5"
        // whatever payload is attached.
        return String.format("%s|%s", organizationId, userId);
    }

    @Override
    public Object getValue()
    {
        return payload;
    }
}
