/*
 * Builds, without sending, the web request that fetches a provider's photo from blob storage. A
 * single lazily created ProviderBlobPhotoApi implementation sets the request's url, user agent,
 * authorization, headers, JSON processors and parameters, then hands it back. The caller attaches
 * the callbacks and runs it. The patient context supplies the base url, token, headers and
 * version; a null context falls back to the shared url provider and leaves the authorization and
 * headers unset.
 */
package com.brivitra.patientengagement.core.images;

import android.net.Uri;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.Versioned;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.UrlProvider;
import com.brivitra.patientengagement.core.webservice.UserAgentProvider;
import com.brivitra.patientengagement.core.webservice.WebProcessorProvider;
import com.brivitra.patientengagement.core.webservice.WebService;
import com.brivitra.patientengagement.core.webservice.WebServiceRequest;
import com.brivitra.patientengagement.core.webservice.annotation.RequestFormat;
import com.brivitra.patientengagement.core.webservice.annotation.ResponseFormat;
import com.brivitra.patientengagement.core.webservice.annotation.TokenType;
import com.brivitra.patientengagement.core.webservice.annotation.UrlType;

/**
 * APIs for loading images represented by bytes in blobs
 */
@SuppressWarnings({"java:S2440", "java:S110", "java:S2387"})
public class GeneratedBlobImageWebServiceAPI {
    private static ProviderBlobPhotoApi instance;

    // Creates the implementation on the first call and returns that same instance on every later
    // call.
    public static ProviderBlobPhotoApi getInstance() {
        if (instance == null) {
            instance = new BlobImageWebServiceAPIImpl();
        }

        return instance;
    }


    /**************************************************************************
     * BlobImageWebServiceAPI Impl
     *************************************************************************/


    @SuppressWarnings({"unused", "RedundantSuppression"})
    private static class BlobImageWebServiceAPIImpl implements ProviderBlobPhotoApi {

        @SuppressWarnings("RedundantSuppression")
        @Override
        public WebServiceRequest<ProviderBlobPhotoResponse> getProviderBlobPhoto(PatientContext patientContext, String serId, String organizationId, boolean isExternal, boolean isSerIdEncrypted, boolean useBlobResourceTicket) {
            // Each call returns a new request object, so callbacks set by one caller do not reach
            // another.
            WebServiceRequest<ProviderBlobPhotoResponse> request = new WebService<>(false);
            Uri.Builder baseUrl = new Uri.Builder();
            // The base url is picked in order: the patient's interconnect url, then the user's
            // when that is blank, then the shared provider's when both are blank. With no patient
            // context, the shared provider is used directly.
            String patientInterconnectBaseUrl = null;
            if (patientContext != null) {
                if (patientContext.getPatient() != null) {
                    patientInterconnectBaseUrl = patientContext.getPatient().getUrl(UrlType.Interconnect);
                }
                if (StringUtils.isBlank(patientInterconnectBaseUrl)
                        && patientContext.getUser() != null) {
                    patientInterconnectBaseUrl = patientContext.getUser().getUrl(UrlType.Interconnect);
                }
                if (StringUtils.isBlank(patientInterconnectBaseUrl)) {
                    patientInterconnectBaseUrl = UrlProvider.getInstance().getUrl(UrlType.Interconnect);
                }
            } else {
                patientInterconnectBaseUrl = UrlProvider.getInstance().getUrl(UrlType.Interconnect);
            }
            // The suffix is joined straight onto the chosen base url, and the result is set as an
            // already encoded path, so its characters are not escaped again.
            baseUrl.encodedPath(patientInterconnectBaseUrl + "_2016");

            String appendPath = "{PatientIndex}/Shared/GetProviderBlobPhoto";
            // The {PatientIndex} placeholder is replaced with the patient's version only when the
            // patient implements Versioned; for example, version 3 gives
            // "3/Shared/GetProviderBlobPhoto".
            if (patientContext != null && patientContext.getPatient() instanceof Versioned) {
                appendPath = appendPath.replace("{PatientIndex}", "" + ((Versioned) patientContext.getPatient()).getVersion());
            }
            baseUrl.appendEncodedPath(appendPath);
            request.setBaseUrl(baseUrl.build().toString());
            request.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
            // Authorization is set only when a user is present. Its value is a fixed scheme word,
            // a space, then the user's token of the matching type.
            if (patientContext != null && patientContext.getUser() != null) {
                request.setAuthorization("MyChart " + patientContext.getUser().getToken(TokenType.MyChart));
            }

            // The locale and device-id headers come from the user, and the website-name header
            // comes from the organization's domain. Each group is skipped when its source is null.
            if (patientContext != null) {
                if (patientContext.getUser() != null) {
                    request.addHeader("X-Epic-Locale", patientContext.getUser().getLocale());
                    request.addHeader("X-Epic-DeviceID", patientContext.getUser().getDeviceId());
                }
                if (patientContext.getOrganization() != null) {
                    request.addHeader("X-Epic-WebsiteName", patientContext.getOrganization().getDomain());
                }
            }

            request.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
            // The response processor also gets the patient context and maps the JSON body to
            // ProviderBlobPhotoResponse.
            request.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, ProviderBlobPhotoResponse.class, patientContext));

            // The five arguments go in as request parameters under fixed names. ImageLoader always
            // passes true for the last flag, and it handles a response that carries a blob
            // resource ticket instead of photo data.
            request.addParameter("SerID", serId);
            request.addParameter("OrganizationID", organizationId);
            request.addParameter("IsExternal", isExternal);
            request.addParameter("IsSerIdEncrypted", isSerIdEncrypted);
            request.addParameter("UseBlobResourceTicket", useBlobResourceTicket);

            return request;
        }
    }

}
