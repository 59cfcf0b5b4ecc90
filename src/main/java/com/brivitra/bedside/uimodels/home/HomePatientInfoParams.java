/*
 * Wraps the LinkedContext that keys the home patient info cache and is handed to the web request;
 * toString gives the admission id.
 */
package com.brivitra.bedside.uimodels.home;

import com.brivitra.bedside.data.provisioning.LinkedContext;
import com.brivitra.bedside.interfaces.types.ValueProvider;

class HomePatientInfoParams implements ValueProvider {

    private LinkedContext context;

    public HomePatientInfoParams(LinkedContext context) {
        this.context = context;
    }

    @Override
    public LinkedContext getValue() {
        return context;
    }

    @Override
    public String toString() {
        return context.getAdmission().getId();
    }
}
