/*
 * Carries the FDI record id, document id and source activity for one integration-link request,
 * plus a value object that travels with it. The loader reads the ids to build its request and
 * reads the value back to find the IntegrationDefinitionUIModel to update.
 */
package com.brivitra.bedside.uimodels.menu;

import com.brivitra.bedside.interfaces.types.ValueProvider;

class IntegrationLinkParams implements ValueProvider
{
    private String recordId;
    private String documentId;
    private final String fromActivity;
    private Object value;

    /**
     * With this constructor the document id and fromActivity stay null.
     */
    public IntegrationLinkParams(String fdiRecordId, Object value)
    {
        this(fdiRecordId, null, null, value);
    }

    public IntegrationLinkParams(String fdiRecordId, String fdiDocumentId, String fromActivity, Object value)
    {
        this.recordId = fdiRecordId;
        this.documentId = fdiDocumentId;
        this.fromActivity = fromActivity;
        this.value = value;
    }

    public String getDocumentId()
    {
        return this.documentId;
    }

    @Override
    public Object getValue()
    {
        return this.value;
    }

    public String getRecordId()
    {
        return this.recordId;
    }

    public String getFromActivity()
    {
        return this.fromActivity;
    }
}
