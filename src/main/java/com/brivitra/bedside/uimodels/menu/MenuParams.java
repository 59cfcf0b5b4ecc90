package com.brivitra.bedside.uimodels.menu;

import com.brivitra.bedside.interfaces.types.ValueProvider;

/**
 * Menu parameters: the admission and the user key the cached menu; the value travels back to
 * the callback and suppressAudit is passed on to the request.
 */
class MenuParams implements ValueProvider
{
    private String admissionId;
    private String userKey;
    private Object value;
    private boolean suppressAudit;

    public MenuParams(String admissionId, String userKey, Object value, boolean suppressAudit)
    {
        this.admissionId = admissionId;
        this.userKey = userKey;
        this.value = value;
        this.suppressAudit = suppressAudit;
    }

    @Override
    public Object getValue()
    {
        return this.value;
    }

    public boolean shouldSuppressAudit()
    {
        return this.suppressAudit;
    }

    /**
     * Leaves out the value and suppressAudit, so every load for the same admission and user shares
     * one cached menu.
     */
    @Override
    public String toString()
    {
        return this.admissionId + ";" + this.userKey;
    }
}
