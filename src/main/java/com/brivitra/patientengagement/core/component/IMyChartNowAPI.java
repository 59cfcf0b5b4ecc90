/*
 * Contract for feature work keyed by a feature id: fetching data for a patient through a success
 * callback, refreshing a feature's badge for an encounter, and opening a session.
 */
package com.brivitra.patientengagement.core.component;

import android.content.Context;

import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.webservice.SuccessCallback;

public interface IMyChartNowAPI extends IComponentAPI {
    void fetchData(Context context, PatientContext patientContext, String featureId, SuccessCallback<String> successCallback);
    /**
     * ContinuingCareWebViewFragmentManager passes "WB_CONTINUINGCARE" as featureId.
     */
    void refreshBadgeForFeature(Context context, EncounterContext encounterContext, String featureId);
    MyChartNowSession createSession(EncounterContext encounterContext, String featureId);

    /**
     * Declares no members, so callers can only hold and pass along the session that createSession
     * returns.
     */
    interface MyChartNowSession {}
}
