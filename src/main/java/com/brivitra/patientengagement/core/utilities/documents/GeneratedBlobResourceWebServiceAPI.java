/*
 * Lazily creates one shared BlobResourceWebServiceAPI whose two methods each configure and return
 * a request for raw blob bytes, named by a ticket and an external organization id. Both methods
 * fall back to the global UrlProvider for the base URL and add a suffix and path. They then set
 * the user agent, authorization, headers, a JSON request processor and a Data response processor
 * that yields byte[]. The patient method reads the patient's URL before the user's and may put the
 * patient's version in the path. The user method reads only the user and uses a fixed path.
 */
package com.brivitra.patientengagement.core.utilities.documents;

import android.net.Uri;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.UserContext;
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
import com.brivitra.patientengagement.core.session.Versioned;

/**
 * Provides the web service API used to obtain a blob.
 */
public class GeneratedBlobResourceWebServiceAPI {
    /**
     * Created on the first getInstance call and never reset in this class, so each caller shares
     * it.
     */
    private static BlobResourceWebServiceAPI instance;

    /**
     * Returns the same implementation after the first call.
     */
    public static BlobResourceWebServiceAPI getInstance(){
        if(instance == null){
            instance = new BlobResourceWebServiceAPIImpl();
        }
        return instance;
    }

    /**
     * Has no fields, so the two methods share no state between calls.
     */
    private static class BlobResourceWebServiceAPIImpl implements BlobResourceWebServiceAPI {
        @Override
        public WebServiceRequest<byte[]> getBlobResource(PatientContext patientContext,
                                               String blobResourceTicket,
                                               String externalOrgID){
            // Passes true, whereas the document request in GeneratedAttachmentWebServiceAPI passes
            // false.
            WebServiceRequest<byte[]> webServiceRequest = new WebService<>(true);

            /*
                Handle baseUrl
            */
            Uri.Builder urlBuilder = new Uri.Builder();
            String url = null;

            // The patient's URL wins; the user's URL is read only when the patient has none or it
            // is blank.
            if(patientContext != null){
                if (patientContext.getPatient() != null) {
                    url = patientContext.getPatient().getUrl(UrlType.Interconnect);
                }
                if (StringUtils.isBlank(url) && patientContext.getUser() != null) {
                    url = patientContext.getUser().getUrl(UrlType.Interconnect);
                }
            }

            if (StringUtils.isBlank(url)) {
                // Global fallback, used when the context is null or gave only blank URLs.
                url = UrlProvider.getInstance().getUrl(UrlType.Interconnect);
            }
            urlBuilder.encodedPath(url + "_2023");

            StringBuilder encodedPathBuilder = new StringBuilder();

            //handle Item Index
            String itemIndexToAppend = "{PatientIndex}/Utilities/getBlobResource";
            if(patientContext != null && patientContext.getPatient() instanceof Versioned){
                itemIndexToAppend = itemIndexToAppend.replace("{PatientIndex}", String.valueOf(((Versioned)patientContext.getPatient()).getVersion()));
            }
            encodedPathBuilder.append(itemIndexToAppend);

            //Append the encoded path
            urlBuilder.appendEncodedPath(encodedPathBuilder.toString());

            // With no scheme or authority on the builder, toString returns only the assembled path
            // string, which holds the base URL's own scheme and host.
            webServiceRequest.setBaseUrl(urlBuilder.build().toString());

            /*
                Handle user agent
            */
            webServiceRequest.setUserAgent(UserAgentProvider.getInstance().getUserAgent());

            /*
                Handle authorization
            */
            if(patientContext != null && patientContext.getUser() != null) {
                // A fixed scheme word, a space and the user's token; skipped when the context has
                // no user.
                webServiceRequest.setAuthorization("MyChart " + patientContext.getUser().getToken(TokenType.MyChart));
            }

            /*
                Handle headers
            */
            if(patientContext != null) {
                // Locale and device headers need a user, and the website-name header needs an
                // organization, so each is skipped on its own when its source is missing.
                if (patientContext.getUser() != null) {
                    webServiceRequest.addHeader("X-Epic-Locale", patientContext.getUser().getLocale());
                    webServiceRequest.addHeader("X-Epic-DeviceID", patientContext.getUser().getDeviceId());
                }
                if (patientContext.getOrganization() != null) {
                    webServiceRequest.addHeader("X-Epic-WebsiteName", patientContext.getOrganization().getDomain());
                }
            }

            /*
                Handle text processor
            */
            webServiceRequest.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));

            /*
                Handle response processor
            */
            webServiceRequest.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.Data, byte[].class, patientContext));

            // Both values are added as given, with no null check.
            webServiceRequest.addParameter("BlobResourceTicket", blobResourceTicket);
            webServiceRequest.addParameter("ExternalOrganizationID", externalOrgID);

            return webServiceRequest;
        }

        /**
         * Mirrors getBlobResource but takes a UserContext, so there is no patient URL and no
         * version segment.
         */
        @Override
        public WebServiceRequest<byte[]> getBlobResourceForUser(UserContext userContext,
                                               String blobResourceTicket,
                                               String externalOrgID){
            // Passes true, the same as the patient method above.
            WebServiceRequest<byte[]> webServiceRequest = new WebService<>(true);

            /*
                Handle baseUrl
            */
            Uri.Builder urlBuilder = new Uri.Builder();
            String url = null;

            // Only the user's URL is read; the blank check is always true here because url was
            // just set to null.
            if(userContext != null){
                if (StringUtils.isBlank(url) && userContext.getUser() != null) {
                    url = userContext.getUser().getUrl(UrlType.Interconnect);
                }
            }

            if (StringUtils.isBlank(url)) {
                url = UrlProvider.getInstance().getUrl(UrlType.Interconnect);
            }
            urlBuilder.encodedPath(url + "_2023");

            StringBuilder encodedPathBuilder = new StringBuilder();

            String itemIndexToAppend = "Utilities/getBlobResource";
            encodedPathBuilder.append(itemIndexToAppend);

            //Append the encoded path
            urlBuilder.appendEncodedPath(encodedPathBuilder.toString());

            // The builder holds only a path, so toString gives the full address from the base URL.
            webServiceRequest.setBaseUrl(urlBuilder.build().toString());

            /*
                Handle user agent
            */
            webServiceRequest.setUserAgent(UserAgentProvider.getInstance().getUserAgent());

            /*
                Handle authorization
            */
            if(userContext != null && userContext.getUser() != null) {
                // The authorization header needs both a context and a user; otherwise the request
                // goes without one.
                webServiceRequest.setAuthorization("MyChart " + userContext.getUser().getToken(TokenType.MyChart));
            }

            /*
                Handle headers
            */
            if(userContext != null) {
                // Locale and device headers are added only when the context has a user.
                if (userContext.getUser() != null) {
                    webServiceRequest.addHeader("X-Epic-Locale", userContext.getUser().getLocale());
                    webServiceRequest.addHeader("X-Epic-DeviceID", userContext.getUser().getDeviceId());
                }
                // The website-name header comes from the user context's organization domain.
                if (userContext.getOrganization() != null) {
                    webServiceRequest.addHeader("X-Epic-WebsiteName", userContext.getOrganization().getDomain());
                }
            }

            /*
                Handle text processor
            */
            webServiceRequest.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));

            /*
                Handle response processor
            */
            webServiceRequest.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.Data, byte[].class, userContext));

            // The ticket and external organization id are added as given, the same as in the
            // patient method.
            webServiceRequest.addParameter("BlobResourceTicket", blobResourceTicket);
            webServiceRequest.addParameter("ExternalOrganizationID", externalOrgID);

            return webServiceRequest;
        }
    }
}
