package com.brivitra.bedside.uimodels.careteam;

import com.brivitra.bedside.interfaces.types.ValueProvider;

/**
 * Care Team parameters, used to describe the selection criteria for a care team.<br/>
 * This will be used by the caching mechanism, with {@link #getValue()} referring to anything extra.
 */
class CareTeamParams implements ValueProvider {

    private String admissionId;
    private Object payload;

    public CareTeamParams(String admissionId, Object payload) {
        this.admissionId = admissionId;
        this.payload = payload;
    }

    @Override
    public Object getValue() {
        return this.payload;
    }

    @Override
    public String toString() {
        return this.admissionId;
    }
}
