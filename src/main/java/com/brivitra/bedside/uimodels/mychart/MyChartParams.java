package com.brivitra.bedside.uimodels.mychart;

import com.brivitra.bedside.interfaces.types.ValueProvider;

class MyChartParams implements ValueProvider
{
    private String userName;
    private String contextId;
    private Object payload;

    /**
     * The first argument is kept as userName. The second is kept as contextId.
     */
    public MyChartParams(String userId, String contextId, Object payload)
    {
        this.userName = userId;
        this.payload = payload;
        this.contextId = contextId;
    }

    @Override
    public String toString()
    {
        // The payload is left out, so params that differ only in payload print the same text.
        return String.format("%s|%s", userName, contextId);
    }

    @Override
    public Object getValue()
    {
        return payload;
    }
}
