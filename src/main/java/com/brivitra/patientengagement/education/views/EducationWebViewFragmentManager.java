package com.brivitra.patientengagement.education.views;

import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragmentManager;
import com.brivitra.patientengagement.core.session.PatientContext;

/**
 * Manager for the education web view. The patient context travels in its extras, so it survives
 * the fragment rebuilding the manager from its class.
 */
public class EducationWebViewFragmentManager extends MyChartWebViewFragmentManager {

    private static final String KEY_PATIENT_CONTEXT = "EducationWebViewFragmentManager.KEY_PATIENT_CONTEXT";

    public EducationWebViewFragmentManager() {
    }

    public EducationWebViewFragmentManager(PatientContext patientContext) {
        getExtras().putParcelable(KEY_PATIENT_CONTEXT, patientContext);
    }
}
