package com.brivitra.bedside.uimodels.healthmetrics;

import com.brivitra.bedside.interfaces.types.ValueProvider;

/**
 * This is the params for use by the WebLoader and Cache based off of the orderId of the lab
 */
class LabResultCommentsParams implements ValueProvider {
    /**
     * orderId is both the request's orderId value and the toString text. The token is what
     * listeners get back.
     */
    private String orderId;
    private Object payload;

    public LabResultCommentsParams(String orderId, Object token) {
        this.orderId = orderId;
        this.payload = token;
    }

    public String getOrderId(){
        return orderId;
    }


    @Override
    public Object getValue() {
        return payload;
    }

    @Override
    public String toString() {
        return orderId;
    }

}
