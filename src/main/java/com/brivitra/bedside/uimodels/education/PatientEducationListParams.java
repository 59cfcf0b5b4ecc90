/*
 * Pairs the current admission id with a caller-supplied key: getValue returns the key, which
 * listeners receive, and toString returns the admission id.
 */
package com.brivitra.bedside.uimodels.education;

import com.brivitra.bedside.interfaces.types.ValueProvider;

class PatientEducationListParams implements ValueProvider
{
    private Object key;
    private String admissionId;

    public PatientEducationListParams(String admissionId, Object key)
    {
        this.admissionId = admissionId;
        this.key = key;
    }

    @Override
    public Object getValue()
    {
        return this.key;
    }

    @Override
    public String toString()
    {
        return this.admissionId;
    }
}
