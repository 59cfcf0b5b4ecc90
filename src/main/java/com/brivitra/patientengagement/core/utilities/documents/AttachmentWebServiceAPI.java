/*
 * Declares one operation that builds a request whose JSON response becomes a DocumentResponse for
 * a document id and organization id, with three boolean flags.
 */
package com.brivitra.patientengagement.core.utilities.documents;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.documents.models.DocumentResponse;
import com.brivitra.patientengagement.core.webservice.WebServiceRequest;

/**
 * Interface that wraps a web service call to obtain a document.
 */
public interface AttachmentWebServiceAPI {
    /**
     * In the shown implementation each argument becomes a request parameter and nothing is sent.
     */
    WebServiceRequest<DocumentResponse> getAttachmentDocument(
            PatientContext patientContext,
            String id,
            String orgID,
            boolean isExternal,
            boolean useSourceEncryption,
            boolean useBlob);
}
