/*
 * Lazily creates one shared AttachmentWebServiceAPI whose single method configures and returns a
 * document request without running it. The base URL comes from the patient, then the user, then
 * the global UrlProvider, and gets a suffix and a path that may hold the patient's version. The
 * method then sets the user agent, authorization, headers and JSON processors, and adds the five
 * arguments as parameters for the caller to execute.
 */
package com.brivitra.patientengagement.core.utilities.documents;

import android.net.Uri;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.Versioned;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.documents.models.DocumentResponse;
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
 * Provides the web service API used to obtain a document.
 */
public class GeneratedAttachmentWebServiceAPI {
    /**
     * Created on the first getInstance call and never reset in this class, so every later caller
     * gets the same object.
     */
    private static AttachmentWebServiceAPI instance;

    /**
     * Returns the same implementation after the first call.
     */
    public static AttachmentWebServiceAPI getInstance(){
        if(instance == null){
            instance = new AttachmentWebServiceAPIImpl();
        }
        return instance;
    }

    /**
     * Has no fields, so the shared instance carries no data from one call to the next.
     */
    private static class AttachmentWebServiceAPIImpl implements AttachmentWebServiceAPI {
        @Override
        public WebServiceRequest<DocumentResponse> getAttachmentDocument(PatientContext patientContext,
                                                                         String id,
                                                                         String orgID,
                                                                         boolean isExternal,
                                                                         boolean useSourceEncryption,
                                                                         boolean useBlob){
            WebServiceRequest<DocumentResponse> webServiceRequest = new WebService<>(false);

            /*
                Handle baseUrl
            */
            Uri.Builder urlBuilder = new Uri.Builder();
            // Stays null until a source gives a URL; a blank patient URL falls through to the
            // user.
            String url = null;

            if(patientContext != null){
                if (patientContext.getPatient() != null) {
                    url = patientContext.getPatient().getUrl(UrlType.Interconnect);
                }
                if (StringUtils.isBlank(url) && patientContext.getUser() != null) {
                    url = patientContext.getUser().getUrl(UrlType.Interconnect);
                }
            }

            if (StringUtils.isBlank(url)) {
                // Global fallback, so url can still be blank here only if the provider also
                // returns blank.
                url = UrlProvider.getInstance().getUrl(UrlType.Interconnect);
            }
            urlBuilder.encodedPath(url + "_2019");

            StringBuilder encodedPathBuilder = new StringBuilder();

            //handle Item Index
            String itemIndexToAppend = "{PatientIndex}/Document/getDocument";
            if(patientContext != null && patientContext.getPatient() instanceof Versioned){
                itemIndexToAppend = itemIndexToAppend.replace("{PatientIndex}", String.valueOf(((Versioned)patientContext.getPatient()).getVersion()));
            }
            encodedPathBuilder.append(itemIndexToAppend);

            //Append the encoded path
            urlBuilder.appendEncodedPath(encodedPathBuilder.toString());

            // The builder has no scheme or authority set, so toString yields just the assembled
            // path string, which already carries the scheme and host from the resolved base URL.
            webServiceRequest.setBaseUrl(urlBuilder.build().toString());

            /*
                Handle user agent
            */
            webServiceRequest.setUserAgent(UserAgentProvider.getInstance().getUserAgent());

            /*
                Handle authorization
            */
            if(patientContext != null && patientContext.getUser() != null) {
                // The value is a fixed scheme word, a space and the user's token; without a user
                // no authorization is set.
                webServiceRequest.setAuthorization("MyChart " + patientContext.getUser().getToken(TokenType.MyChart));
            }

            /*
                Handle headers
            */
            if(patientContext != null) {
                // Locale and device headers are added only when a user is present.
                if (patientContext.getUser() != null) {
                    webServiceRequest.addHeader("X-Epic-Locale", patientContext.getUser().getLocale());
                    webServiceRequest.addHeader("X-Epic-DeviceID", patientContext.getUser().getDeviceId());
                }
                if (patientContext.getOrganization() != null) {
                    // The website-name header comes from the organization's domain and is skipped
                    // when there is no organization.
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
            webServiceRequest.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, DocumentResponse.class, patientContext));

            // id and orgID are added without a null check here, and the three flags are passed as
            // booleans.
            webServiceRequest.addParameter("DcsId", id);
            webServiceRequest.addParameter("OrgID", orgID);
            webServiceRequest.addParameter("IsExternal", isExternal);
            webServiceRequest.addParameter("UseSourceEncryption", useSourceEncryption);
            webServiceRequest.addParameter("UseBlobResourceTicket", useBlob);

            return webServiceRequest;
        }
    }
}
