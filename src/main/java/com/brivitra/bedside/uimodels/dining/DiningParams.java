package com.brivitra.bedside.uimodels.dining;

import com.brivitra.bedside.interfaces.types.ValueProvider;

/**
 * Parameters identifying a dining data request and carrying a payload.
 */
class DiningParams implements ValueProvider {

    private String admissionId;
    private String userId;
    private Object payload;

    public DiningParams(String admissionId, String userId, Object payload) {
        this.admissionId = admissionId;
        this.userId = userId;
        this.payload = payload;
    }

    @Override
    public Object getValue() {
        return payload;
    }

    @Override
    public String toString() {
        // Admission id and user id joined by an underscore, e.g. "A1" and "12" give "A1_12". The
        // payload is not part of the text.
        return admissionId + "_" + userId;
    }
}
