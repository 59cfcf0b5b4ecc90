/*
 * Builds, without running, the request that fetches an extensible link, from either a patient's
 * context or an encounter's; callers add parameters and callbacks and then run it.
 */
package com.brivitra.patientengagement.core.extensibility.interfaces;

import com.brivitra.patientengagement.core.extensibility.models.GetExtensibleLinkResponse;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.webservice.WebServiceRequest;

public interface ExtensibilityWebServiceApi {

    WebServiceRequest<GetExtensibleLinkResponse> getLinkForPatient(PatientContext patientContext);
    WebServiceRequest<GetExtensibleLinkResponse> getLinkForEncounter(EncounterContext encounterContext);
}
