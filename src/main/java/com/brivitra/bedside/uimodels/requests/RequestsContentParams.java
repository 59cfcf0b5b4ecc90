package com.brivitra.bedside.uimodels.requests;

import com.brivitra.bedside.interfaces.types.ValueProvider;

/**
 * This class represents the parameters for loading requests: a key
 * string, used as the cache key, and an optional payload that is
 * handed back to the listeners.
 */
class RequestsContentParams implements ValueProvider {
    /**
     * Returned by toString and used as the cache key.
     */
    private String admissionId;

    /**
     * Not part of the key. It is passed back to listeners as their params argument.
     */
    private Object payload;

    public RequestsContentParams(String admissionId, Object payload) {
        this.admissionId = admissionId;
        this.payload = payload;
    }

    @Override
    public Object getValue() {
        return this.payload;
    }

    @Override
    public String toString() {
        return admissionId;
    }
}
