/*
 * Declares two ways to build a request for raw blob bytes from a ticket and an external
 * organization id, one scoped to a patient context and one to a user context.
 */
package com.brivitra.patientengagement.core.utilities.documents;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.webservice.WebServiceRequest;

/**
 * Interface that wraps web service calls to obtain a blob resource.
 */
public interface BlobResourceWebServiceAPI {
    /**
     * The shown implementation may put the patient's version into the path.
     */
    WebServiceRequest<byte[]> getBlobResource(
            PatientContext patientContext,
            String blobResourceTicket,
            String externalOrgID);

    /**
     * Uses only the user's URL, with no version segment.
     */
    WebServiceRequest<byte[]> getBlobResourceForUser(UserContext userContext,
       String blobResourceTicket,
       String externalOrgID);
}
