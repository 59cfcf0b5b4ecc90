/*
 * Declares one factory for a web service request whose result is parsed into a
 * ProviderBlobPhotoResponse. Callers pass the patient context, the profile image id, an org link
 * id and three boolean switches; only the implementing class decides what they change.
 */
package com.brivitra.patientengagement.core.images;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.webservice.WebServiceRequest;

interface ProviderBlobPhotoApi {

    /**
     * Creates a request that returns a ProviderBlobPhotoResponse.
     */
    WebServiceRequest<ProviderBlobPhotoResponse> getProviderBlobPhoto(PatientContext patientContext,
                                                                      String profileImageId,
                                                                      String orgLinkId,
                                                                      boolean useAGPhotoUrl,
                                                                      boolean useQuickLink, boolean flag);
}
