package com.brivitra.patientengagement.visits;

import androidx.annotation.NonNull;

import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.webservice.WebServiceRequest;
import com.brivitra.patientengagement.visits.models.GetBedsideAfterVisitSummariesResponse;

/**
 * An API to make web service calls related to after visit summaries
 */

public interface AfterVisitSummaryApi {

    /**
     * Makes a WebServiceRequest to log an AVS view
     * @param patientContext the PatientContext that will serve as a reference for this item
     */
    WebServiceRequest<Void> logView(PatientContext patientContext, @NonNull String applicationId, @NonNull String dcsId, @NonNull String encounterCSN, @NonNull String encounterUCI);

    /**
     * Makes a WebServiceRequest to get bedside after visit summaries for a given encounter
     * @param encounterContext the EncounterContext that will serve as a reference for this item
     * @param applicationId the applicationIdentifier to be used during the request (required)
     * @return a WebServiceRequest
     */
    WebServiceRequest<GetBedsideAfterVisitSummariesResponse> getBedsideSummaries(EncounterContext encounterContext, @NonNull String applicationId, Boolean logAuditMode);
}
