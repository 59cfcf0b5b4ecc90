/*
 * Pairs an admission id with an opaque caller token; getValue returns the token handed to
 * listeners, while toString yields the admission id.
 */
package com.brivitra.bedside.uimodels.healthmetrics;

import com.brivitra.bedside.interfaces.types.ValueProvider;

class HealthMetricsParams implements ValueProvider {
    private String admissionId;
    private Object payload;

    public HealthMetricsParams(String admissionId, Object token) {
        this.admissionId = admissionId;
        this.payload = token;
    }


    @Override
    public Object getValue() {
        return payload;
    }

    @Override
    public String toString() {
        return admissionId;
    }

}
