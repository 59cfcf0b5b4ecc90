package com.brivitra.patientengagement.core.component;

import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.session.PatientContext;

/**
 * Provides access to creating WebView fragments embedded in different components/features.
 */
public interface IWebViewProviderAPI extends IComponentAPI {
    /**
     * Takes a patient context, not an encounter context, along with a button style the caller
     * picks.
     */
    MyChartWebViewFragment createWebViewFragment(PatientContext context, MyChartWebViewFragment.ButtonStyle buttonStyle);
}
