/*
 * Supplies a lazily created, process-wide ExtensibilityWebServiceApi whose two methods assemble a
 * JSON request for the GetExtensibleLink endpoint without sending it. Each method resolves a base
 * URL from the most specific context object that has one, falling back to the global UrlProvider.
 * It appends a fixed suffix and a path that may carry the patient's version. It then sets the user
 * agent, authorization, locale, device and website headers, and JSON request and response
 * processors. ExtensibilityLaunchManager adds the call's parameters and callbacks and runs it.
 */
package com.brivitra.patientengagement.core.extensibility.interfaces;

import android.net.Uri;

import com.brivitra.patientengagement.core.extensibility.models.GetExtensibleLinkResponse;
import com.brivitra.patientengagement.core.session.EncounterContext;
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

public class GeneratedExtensibilityWebServiceAPI {
    /**
     * Created on the first getInstance call and kept for the life of the process; nothing here
     * resets it.
     */
    private static ExtensibilityWebServiceApi instance;

    public static ExtensibilityWebServiceApi getInstance() {
        if (instance == null) {
            instance = new ExtensibilityWebServiceAPIImpl();
        }
        return instance;
    }

    private static class ExtensibilityWebServiceAPIImpl implements ExtensibilityWebServiceApi {

        @Override
        public WebServiceRequest<GetExtensibleLinkResponse> getLinkForPatient(PatientContext patientContext) {
            WebServiceRequest<GetExtensibleLinkResponse> webServiceRequest = new WebService<>(false);

            String url = null;

            Uri.Builder builder = new Uri.Builder();

            // URL lookup order is the patient's own URL, then the user's when that is blank, then
            // the UrlProvider default when both are blank or the context is null.
            if (patientContext != null) {
                if (patientContext.getPatient() != null) {
                    url = patientContext.getPatient().getUrl(UrlType.Interconnect);
                }
                if (StringUtils.isBlank(url) && patientContext.getUser() != null) {
                    url = patientContext.getUser().getUrl(UrlType.Interconnect);
                }
            }

            String urlFinal = StringUtils.isBlank(url) ?
                    UrlProvider.getInstance().getUrl(UrlType.Interconnect) :
                    url;

            // The resolved URL goes in as an already-encoded path, so it is not escaped again, and
            // a fixed suffix is attached to it before the endpoint path.
            builder.encodedPath(urlFinal + "_2016");

            // Only a Versioned patient fills the placeholder: a version of 3 gives
            // 3/Extensibility/GetExtensibleLink, while any other patient leaves the literal
            // {PatientIndex} segment in the path.
            String pathTemplate = ((patientContext != null) && (patientContext.getPatient() instanceof Versioned)) ?
                    "{PatientIndex}/Extensibility/GetExtensibleLink".replace("{PatientIndex}", "" + ((Versioned) patientContext.getPatient()).getVersion()) :
                    "{PatientIndex}/Extensibility/GetExtensibleLink";

            builder.appendEncodedPath(pathTemplate);
            webServiceRequest.setBaseUrl(builder.build().toString());

            webServiceRequest.setUserAgent(UserAgentProvider.getInstance().getUserAgent());

            if (patientContext != null && patientContext.getUser() != null) {
                // The Authorization value is "MyChart " followed by the user's MyChart token. With no
                // user, none is set.
                String authorization = "MyChart " + patientContext.getUser().getToken(TokenType.MyChart);
                webServiceRequest.setAuthorization(authorization);
            }

            // Locale and device ID headers need a user and the website-name header needs an
            // organization; each is skipped on its own when its source is null.
            if (patientContext != null) {

                if (patientContext.getUser() != null) {
                    webServiceRequest.addHeader("X-Epic-Locale", patientContext.getUser().getLocale());
                    webServiceRequest.addHeader("X-Epic-DeviceID", patientContext.getUser().getDeviceId());
                }

                if (patientContext.getOrganization() != null) {
                    webServiceRequest.addHeader("X-Epic-WebsiteName", patientContext.getOrganization().getDomain());
                }
            }

            webServiceRequest.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));

            // The response processor receives the same context and produces
            // GetExtensibleLinkResponse, which ExtensibilityLaunchManager.onSuccess casts back.
            webServiceRequest.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, GetExtensibleLinkResponse.class, patientContext));

            return webServiceRequest;
        }

        @Override
        public WebServiceRequest<GetExtensibleLinkResponse> getLinkForEncounter(EncounterContext encounterContext) {
            WebServiceRequest<GetExtensibleLinkResponse> webServiceRequest = new WebService<>(false);

            String url = null;

            Uri.Builder builder = new Uri.Builder();

            // Lookup goes one level wider than the patient request: the encounter's URL first,
            // then the patient's, then the user's, and the UrlProvider default last.
            if (encounterContext != null) {
                if (encounterContext.getEncounter() != null) {
                    url = encounterContext.getEncounter().getUrl(UrlType.Interconnect);
                }
                if (StringUtils.isBlank(url) && encounterContext.getPatient() != null) {
                    url = encounterContext.getPatient().getUrl(UrlType.Interconnect);
                }
                if (StringUtils.isBlank(url) && encounterContext.getUser() != null) {
                    url = encounterContext.getUser().getUrl(UrlType.Interconnect);
                }
            }

            String urlFinal = StringUtils.isBlank(url) ?
                    UrlProvider.getInstance().getUrl(UrlType.Interconnect) :
                    url;

            builder.encodedPath(urlFinal + "_2016");

            // As in getLinkForPatient, the version comes from the encounter's patient, not from
            // the encounter itself.
            String pathTemplate = ((encounterContext != null) && (encounterContext.getPatient() instanceof Versioned)) ?
                    "{PatientIndex}/Extensibility/GetExtensibleLink".replace("{PatientIndex}", "" + ((Versioned) encounterContext.getPatient()).getVersion()) :
                    "{PatientIndex}/Extensibility/GetExtensibleLink";

            builder.appendEncodedPath(pathTemplate);
            webServiceRequest.setBaseUrl(builder.build().toString());

            // From the token lookup on, encounterContext is used without a null check, so a null
            // context, which the URL lookup above accepts, fails there with NullPointerException.
            webServiceRequest.setUserAgent(UserAgentProvider.getInstance().getUserAgent());

            // The patient's MyChart token is used first and the user's only when the patient's is
            // blank or there is no patient.
            String myChartToken = encounterContext.getPatient() != null ? encounterContext.getPatient().getToken(TokenType.MyChart) : null;

            if (StringUtils.isBlank(myChartToken) && encounterContext.getUser() != null) {
                myChartToken = encounterContext.getUser().getToken(TokenType.MyChart);
            }

            // Unlike getLinkForPatient, authorization is set on every encounter request, whether
            // or not a user exists.
            String authorization = "MyChart " + myChartToken;

            webServiceRequest.setAuthorization(authorization);

            // Headers follow the patient request's rules: the user-derived ones need a user, and
            // the website name needs an organization.
            if (encounterContext.getUser() != null) {
                webServiceRequest.addHeader("X-Epic-Locale", encounterContext.getUser().getLocale());
                webServiceRequest.addHeader("X-Epic-DeviceID", encounterContext.getUser().getDeviceId());
            }

            if (encounterContext.getOrganization() != null) {
                webServiceRequest.addHeader("X-Epic-WebsiteName", encounterContext.getOrganization().getDomain());
            }

            webServiceRequest.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));

            webServiceRequest.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, GetExtensibleLinkResponse.class, encounterContext));

            return webServiceRequest;
        }
    }
}
