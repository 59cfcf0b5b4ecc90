/*
 * Creates MyChart web view fragments, either for a patient with a chosen organization entry or for
 * an encounter with a given title, and reports a patient's component access result.
 */
package com.brivitra.patientengagement.core.component;

import android.content.Context;

import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.PatientContext;

public interface IMyChartViewAPI extends IComponentAPI {
    /**
     * An organization entry with its id, whether that id is encrypted and its organization details.
     */
    interface OrganizationItem {
        String getId();
        boolean isIdEncrypted();
        PEOrganizationInfo getOrganizationInfo();
    }

    /**
     * OrganizationItem is also taken by IIntentProviderAPI.createIntentFor, so the same entry can
     * produce either this fragment or an Intent.
     */
    MyChartWebViewFragment createMyChartFragment(PatientContext patientContext, Context context, OrganizationItem orgItem);

    ComponentAccessResult getAccessResult(PatientContext patientContext);

    MyChartWebViewFragment createEncounterWebFragment(EncounterContext encounterContext, Context context, String title);
}
