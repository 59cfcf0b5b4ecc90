/*
 * Supplies a lazily created, shared AfterVisitSummaryApi whose two methods build JSON web service
 * requests and return them. Each method first picks a base URL, going from the most specific
 * context object down to the global UrlProvider. It then appends the version suffix and a path
 * whose {PatientIndex} placeholder is filled from a Versioned patient. Next it attaches the user
 * agent, authorization, locale, device and website headers as far as the context allows. Query
 * parameters are added last.
 */
package com.brivitra.patientengagement.visits;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.Patient;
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
import com.brivitra.patientengagement.visits.models.GetBedsideAfterVisitSummariesResponse;

/**
 * The provider for the AfterVisitSummaryApi.
 */
public class AfterVisitSummaryApiProvider {

    private static AfterVisitSummaryApi instance;
    /**
     * Created on the first call and then reused, so every caller shares the same
     * DefaultAfterVisitSummaryApi.
     */
    public static AfterVisitSummaryApi getInstance() {
        if (instance == null) {
            instance = new DefaultAfterVisitSummaryApi();
        }
        return instance;
    }

    private static class DefaultAfterVisitSummaryApi implements AfterVisitSummaryApi {

        @Override
        @NonNull
        public WebServiceRequest<Void> logView(PatientContext patientContext, @NonNull  String applicationId, @NonNull String dcsId, @NonNull String encounterCSN, @NonNull String encounterUCI) {
            WebServiceRequest<Void> webServiceRequest = new WebService<>(false);

            Uri.Builder uri = new Uri.Builder();
            // Base URL order: the patient's Interconnect URL, then the user's if that is blank,
            // then the global Interconnect URL. With a null patientContext the global one is used
            // directly.
            String baseUrlForPatient = null;
            if(patientContext != null) {
                if(patientContext.getPatient() != null) {
                    baseUrlForPatient = patientContext.getPatient().getUrl(UrlType.Interconnect);
                }
                if(StringUtils.isBlank(baseUrlForPatient) && patientContext.getUser() != null) {
                    baseUrlForPatient = patientContext.getUser().getUrl(UrlType.Interconnect);
                }
            }
            final String interconnectUrl = StringUtils.isBlank(baseUrlForPatient) ? UrlProvider.getInstance().getUrl(UrlType.Interconnect) : baseUrlForPatient;
            // SERVICE_VERSION_SUFFIX is joined with no separator, so a base of "X/" becomes "X/_2024".
            uri.encodedPath(interconnectUrl + VisitsConstants.SERVICE_VERSION_SUFFIX);
            // A Versioned patient with version 3 yields 3/Appointments/LogViewAVS. Any other
            // patient, or a null context, appends the path with the {PatientIndex} placeholder
            // left in.
            uri.appendEncodedPath((patientContext != null && patientContext.getPatient() instanceof Versioned) ?
                                VisitsConstants.LOG_AUDIT_PATH.replace("{PatientIndex}", "" + ((Versioned)patientContext.getPatient()).getVersion()) :
                                VisitsConstants.LOG_AUDIT_PATH);
            webServiceRequest.setBaseUrl(uri.build().toString());
            webServiceRequest.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
            // The Authorization value is AUTH_SCHEME, a space, then the user's token. It is set only when a user
            // context exists.
            if(patientContext != null && patientContext.getUser() != null) {
                webServiceRequest.setAuthorization(VisitsConstants.AUTH_SCHEME + " " + patientContext.getUser().getToken(TokenType.MyChart));
            }

            // Headers are added only for the parts of the context that exist. Locale and device id
            // need a user; the website name needs an organization.
            if(patientContext != null) {
                if(patientContext.getUser() != null) {
                    webServiceRequest.addHeader(VisitsConstants.HEADER_LOCALE, patientContext.getUser().getLocale());
                    webServiceRequest.addHeader(VisitsConstants.HEADER_DEVICE_ID, patientContext.getUser().getDeviceId());
                }
                if(patientContext.getOrganization() != null) {
                    webServiceRequest.addHeader(VisitsConstants.HEADER_WEBSITE_NAME, patientContext.getOrganization().getDomain());
                }
            }

            webServiceRequest.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
            webServiceRequest.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, Void.class, patientContext));

            // All four ids are added as parameters by name. They are annotated non-null and passed
            // through without checks.
            webServiceRequest.addParameter(VisitsConstants.PARAMETER_APP_ID, applicationId);
            webServiceRequest.addParameter(VisitsConstants.PARAMETER_DCS_ID, dcsId);
            webServiceRequest.addParameter(VisitsConstants.PARAMETER_NOW_CSN, encounterCSN);
            webServiceRequest.addParameter(VisitsConstants.PARAMETER_NOW_UCI, encounterUCI);
            return webServiceRequest;
        }

        @Override
        public WebServiceRequest<GetBedsideAfterVisitSummariesResponse> getBedsideSummaries(@NonNull EncounterContext encounterContext, @NonNull String applicationId, Boolean logAuditMode) {

            WebServiceRequest<GetBedsideAfterVisitSummariesResponse> webServiceRequest = new WebService<>(false);

            Uri.Builder uri = new Uri.Builder();
            String baseUrlForPatient = null;
            // Same fallback as logView, with one more level in front: the encounter's URL, then
            // the patient's, then the user's, then the global Interconnect URL.
            if(encounterContext != null) {
                if(encounterContext.getEncounter() != null) {
                    baseUrlForPatient = encounterContext.getEncounter().getUrl(UrlType.Interconnect);
                }
                if(StringUtils.isBlank(baseUrlForPatient) && encounterContext.getPatient() != null) {
                    baseUrlForPatient = encounterContext.getPatient().getUrl(UrlType.Interconnect);
                }
                if(StringUtils.isBlank(baseUrlForPatient) && encounterContext.getUser() != null) {
                    baseUrlForPatient = encounterContext.getUser().getUrl(UrlType.Interconnect);
                }
            }
            final String interconnectUrl = StringUtils.isBlank(baseUrlForPatient) ? UrlProvider.getInstance().getUrl(UrlType.Interconnect) : baseUrlForPatient;
            uri.encodedPath(interconnectUrl + VisitsConstants.SERVICE_VERSION_SUFFIX);
            // For a Versioned patient with version 2 the appended path is
            // 2/Appointments/GetBedsideAVS.
            uri.appendEncodedPath((encounterContext != null && encounterContext.getPatient() instanceof Versioned) ?
                            VisitsConstants.GET_BEDSIDE_AFTER_VISIT_SUMMARIES_PATH.replace("{PatientIndex}", "" + ((Versioned)encounterContext.getPatient()).getVersion()) :
                            VisitsConstants.GET_BEDSIDE_AFTER_VISIT_SUMMARIES_PATH);
            webServiceRequest.setBaseUrl(uri.build().toString());
            webServiceRequest.setUserAgent(UserAgentProvider.getInstance().getUserAgent());

            // From here on encounterContext is used without a null check, so a non-null context is
            // required.
            Patient patient = encounterContext.getPatient();
            // The token comes from the patient first, falling back to the user's when there is no
            // patient or its token is blank. Unlike logView, the Authorization value is set in
            // every case, using whichever token this lookup ends with.
            String token = patient != null ? patient.getToken(TokenType.MyChart) : null;

            if (StringUtils.isBlank(token) && encounterContext.getUser() != null) {
                token = encounterContext.getUser().getToken(TokenType.MyChart);
            }
            webServiceRequest.setAuthorization(VisitsConstants.AUTH_SCHEME + " " + token);

            if (encounterContext.getUser() != null) {
                webServiceRequest.addHeader(VisitsConstants.HEADER_LOCALE, encounterContext.getUser().getLocale());
                webServiceRequest.addHeader(VisitsConstants.HEADER_DEVICE_ID, encounterContext.getUser().getDeviceId());
            }
            if (encounterContext.getOrganization() != null) {
                webServiceRequest.addHeader(VisitsConstants.HEADER_WEBSITE_NAME, encounterContext.getOrganization().getDomain());
            }

            webServiceRequest.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
            webServiceRequest.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, GetBedsideAfterVisitSummariesResponse.class, encounterContext));

            webServiceRequest.addParameter(VisitsConstants.PARAMETER_APP_ID, applicationId);
            // logAuditMode is a Boolean object and is passed through exactly as given.
            webServiceRequest.addParameter(VisitsConstants.PARAMETER_LOG_AUDITING, logAuditMode);

            return webServiceRequest;
        }
    }
}
