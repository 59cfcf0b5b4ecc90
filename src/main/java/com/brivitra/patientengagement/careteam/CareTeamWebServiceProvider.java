/*
 * Builds the web service request objects for the care team calls: listing outpatient providers,
 * updating a provider's care team status, and listing encounter providers or one provider's bio in
 * two dated variants. A lazily created singleton hands out a private implementation, and each of
 * its six methods follows the same order of steps. It resolves a base URL from the context with a
 * global fallback, then appends a dated suffix and a versioned endpoint path. It then sets the
 * user agent, authorization, headers and JSON request and response processors, and adds the call's
 * parameters last. The implementation keeps no fields of its own, so every returned request is
 * built from scratch.
 */
package com.brivitra.patientengagement.careteam;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.careteam.enums.ProviderCareTeamStatus;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.Patient;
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
 * Callers reach the care team calls through getInstance and the interface type, never through the
 * nested implementation, which stays private.
 */
public class CareTeamWebServiceProvider {

    /**
     * Stays null until the first getInstance call and then holds the one shared implementation.
     */
    private static ICareTeamWebServiceAPI instance = null;

    public static ICareTeamWebServiceAPI getInstance() {
        // The default implementation is created on the first call only; every later call returns
        // that same object.
        if (instance == null) {
            instance = new DefaultCareTeamWebService();
        }
        return instance;
    }

    /**
     * Each method assembles and returns a new request without sending it, and reads the context
     * only as far as its null checks allow, so any context argument may be null.
     */
    private static class DefaultCareTeamWebService implements ICareTeamWebServiceAPI {

        @Override
        @NonNull
        public WebServiceRequest<GetOutpatientProvidersResponse> getOutpatientProviders(@Nullable PatientContext patientContext, @NonNull String[] departmentIds, @NonNull String[] providerTypes, boolean includeExternal, boolean isForPrimaryDept) {
            // A new request object is created on every call, so two callers never configure the
            // same request.
            WebServiceRequest<GetOutpatientProvidersResponse> webService = new WebService<>(false);

            Uri.Builder builder = new Uri.Builder();
            String urlInt = null;
            // The base URL is taken from the patient first and from the user only when the
            // patient's URL is blank, so a patient URL always wins when both are set.
            if (patientContext != null) {
                if (patientContext.getPatient() != null) {
                    urlInt = patientContext.getPatient().getUrl(UrlType.Interconnect);
                }
                if (StringUtils.isBlank(urlInt) && patientContext.getUser() != null) {
                    urlInt = patientContext.getUser().getUrl(UrlType.Interconnect);
                }
            }
            // This global fallback also covers a null context, so a URL is always chosen before
            // the suffix is added.
            if (StringUtils.isBlank(urlInt)) {
                urlInt = UrlProvider.getInstance().getUrl(UrlType.Interconnect);
            }
            // The dated suffix is glued straight onto the base text with no separator; a resolved
            // base B becomes B_2016.
            builder.encodedPath(urlInt + "_2016");

            // A Versioned patient fills the index placeholder: if getVersion() gives 7, the path
            // becomes 7/ClinicalInfo/GetProviders; with any other patient or no context the
            // template is used unchanged.
            String uriPath = (patientContext != null && patientContext.getPatient() instanceof Versioned) ?
                    "{PatientIndex}/ClinicalInfo/GetProviders".replace("{PatientIndex}", ((Versioned) patientContext.getPatient()).getVersion() + "") :
                    "{PatientIndex}/ClinicalInfo/GetProviders";

            // appendEncodedPath joins the endpoint to the suffixed base with a slash, giving
            // B_2016/7/ClinicalInfo/GetProviders in the example above.
            builder.appendEncodedPath(uriPath);
            // The builder was given no scheme or authority of its own, so toString yields the
            // joined path text, which is stored as the request's base URL.
            webService.setBaseUrl(builder.build().toString());

            webService.setUserAgent(UserAgentProvider.getInstance().getUserAgent());

            // Authorization is set here only when a user exists, and its token comes from the user
            // alone; the patient is not asked for a token in this call.
            if (patientContext != null && patientContext.getUser()!= null) {
                String authToken = patientContext.getUser().getToken(TokenType.MyChart);
                webService.setAuthorization("MyChart " + authToken);
            }

            // The locale and device ID headers both depend on the user, while the website name
            // header depends only on the organization, so either group can be sent without the
            // other.
            if (patientContext != null) {
                if (patientContext.getUser()!= null) {
                    webService.addHeader("X-Epic-Locale", patientContext.getUser().getLocale());
                    webService.addHeader("X-Epic-DeviceID", patientContext.getUser().getDeviceId());
                }
                if (patientContext.getOrganization() != null) {
                    webService.addHeader("X-Epic-WebsiteName", patientContext.getOrganization().getDomain());
                }
            }

            // The request processor encodes the parameters as JSON, and the response processor
            // decodes the reply into GetOutpatientProvidersResponse using the same context that
            // built the URL.
            webService.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
            webService.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, GetOutpatientProvidersResponse.class, patientContext));

            // Both filter arrays are passed through as given; an empty array means no filtering by
            // that field.
            webService.addParameter("Sources", departmentIds);
            webService.addParameter("Actions", providerTypes);
            // The two flags go into the body as boolean values.
            webService.addParameter("showExternal", includeExternal);
            webService.addParameter("isPrimaryStandalone", isForPrimaryDept);

            return webService;
        }

        /**
         * Update provider's care team status.
         * The webservice is used to update the provider's care team status for a user's care team
         * @param patientContext The current context
         * @param providerID The ID of the provider whose status should be updated
         * @param providerCareTeamStatus The provider's new status
         * @return return WebServiceRequest for updating the provider's care team status
         */
        @NonNull
        @Override
        public WebServiceRequest<UpdateProviderCareTeamStatusResponse> updateProviderCareTeamStatus(@Nullable PatientContext patientContext, @NonNull String providerID, @NonNull ProviderCareTeamStatus providerCareTeamStatus) {
            // Follows the same steps as getOutpatientProviders, with the same patient-then-user
            // URL order and user-only authorization, but with its own suffix, endpoint and
            // parameters.
            WebServiceRequest<UpdateProviderCareTeamStatusResponse> webService = new WebService<>(false);

            Uri.Builder builder = new Uri.Builder();
            String urlInt = null;
            if (patientContext != null) {
                if (patientContext.getPatient() != null) {
                    urlInt = patientContext.getPatient().getUrl(UrlType.Interconnect);
                }
                if (StringUtils.isBlank(urlInt) && patientContext.getUser() != null) {
                    urlInt = patientContext.getUser().getUrl(UrlType.Interconnect);
                }
            }
            if (StringUtils.isBlank(urlInt)) {
                urlInt = UrlProvider.getInstance().getUrl(UrlType.Interconnect);
            }
            // This call uses the _2020 suffix, so a base B becomes B_2020.
            builder.encodedPath(urlInt + "_2020");

            // The placeholder is filled from a Versioned patient exactly as in
            // getOutpatientProviders.
            String uriPath = (patientContext != null && patientContext.getPatient() instanceof Versioned) ?
                    "{PatientIndex}/ClinicalInfo/UpdateProviderCareTeamStatus".replace("{PatientIndex}", ((Versioned) patientContext.getPatient()).getVersion() + "") :
                    "{PatientIndex}/ClinicalInfo/UpdateProviderCareTeamStatus";

            builder.appendEncodedPath(uriPath);
            webService.setBaseUrl(builder.build().toString());

            webService.setUserAgent(UserAgentProvider.getInstance().getUserAgent());

            // As in the outpatient call, no authorization is set when the context or its user is
            // missing.
            if (patientContext != null && patientContext.getUser()!= null) {
                String authToken = patientContext.getUser().getToken(TokenType.MyChart);
                webService.setAuthorization("MyChart " + authToken);
            }

            if (patientContext != null) {
                if (patientContext.getUser()!= null) {
                    webService.addHeader("X-Epic-Locale", patientContext.getUser().getLocale());
                    webService.addHeader("X-Epic-DeviceID", patientContext.getUser().getDeviceId());
                }
                if (patientContext.getOrganization() != null) {
                    webService.addHeader("X-Epic-WebsiteName", patientContext.getOrganization().getDomain());
                }
            }

            // The reply is decoded into UpdateProviderCareTeamStatusResponse.
            webService.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
            webService.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, UpdateProviderCareTeamStatusResponse.class, patientContext));

            // The status enum is handed to the request as the enum value itself; turning it into
            // JSON is left to the request processor set above.
            webService.addParameter("ProviderID", providerID);
            webService.addParameter("ProviderCareTeamStatus", providerCareTeamStatus);

            return webService;
        }

        /**
         * Builds the encounter provider list request; unlike the patient-context calls, it
         * consults the encounter first for the URL and the patient first for the token.
         */
        @NonNull
        @Override
        public WebServiceRequest<GetEncounterSpecificProvidersResponse> getEncounterSpecificProviders(@Nullable EncounterContext encounterContext, @NonNull String encounterCSN, @NonNull String encounterUCI, boolean shouldGetRTLSlist) {

            // A fresh request is created for each call, as in the other methods.
            WebServiceRequest<GetEncounterSpecificProvidersResponse> webService = new WebService<>(false);

            Uri.Builder builder = new Uri.Builder();
            String urlInt = null;
            // The URL is looked up in three steps: encounter, then patient, then user, each used
            // only when every earlier one gave a blank URL; if all three are blank, UrlProvider
            // supplies it.
            if (encounterContext != null) {
                if (encounterContext.getEncounter() != null) {
                    urlInt = encounterContext.getEncounter().getUrl(UrlType.Interconnect);
                }
                if (StringUtils.isBlank(urlInt) && encounterContext.getPatient() != null) {
                    urlInt = encounterContext.getPatient().getUrl(UrlType.Interconnect);
                }
                if (StringUtils.isBlank(urlInt) && encounterContext.getUser() != null) {
                    urlInt = encounterContext.getUser().getUrl(UrlType.Interconnect);
                }
            }
            if (StringUtils.isBlank(urlInt)) {
                urlInt = UrlProvider.getInstance().getUrl(UrlType.Interconnect);
            }
            // A base B becomes B_2019 here.
            builder.encodedPath(urlInt + "_2019");

            // The path index comes from the patient's version, not the encounter's, even though
            // the URL may have come from the encounter.
            String uriPath = (encounterContext != null && encounterContext.getPatient() instanceof Versioned) ?
                    "{PatientIndex}/ClinicalInfo/GetEncounterSpecificProviders".replace("{PatientIndex}", ((Versioned) encounterContext.getPatient()).getVersion() + "") :
                    "{PatientIndex}/ClinicalInfo/GetEncounterSpecificProviders";

            builder.appendEncodedPath(uriPath);
            webService.setBaseUrl(builder.build().toString());

            webService.setUserAgent(UserAgentProvider.getInstance().getUserAgent());

            // As in the URL step, the patient is read only when the context and its patient
            // exist.
            Patient patient = encounterContext != null ? encounterContext.getPatient() : null;
            // A blank or missing patient token falls back to the user's token, so when the
            // patient's token is empty but the user holds one, the user's token is sent.
            String authToken = patient != null ? patient.getToken(TokenType.MyChart) : null;
            if (StringUtils.isBlank(authToken) && encounterContext != null && encounterContext.getUser() != null) {
                authToken = encounterContext.getUser().getToken(TokenType.MyChart);
            }
            // Unlike the patient-context calls, the authorization is set on every path through
            // this method.
            webService.setAuthorization("MyChart " + authToken);

            // The user headers and the organization header are checked separately, so a missing
            // user does not stop the website name header from being added.
            if (encounterContext != null && encounterContext.getUser()!=null) {
                webService.addHeader("X-Epic-Locale", encounterContext.getUser().getLocale());
                webService.addHeader("X-Epic-DeviceID", encounterContext.getUser().getDeviceId());
            }

            if (encounterContext != null && encounterContext.getOrganization()!=null) {
                webService.addHeader("X-Epic-WebsiteName", encounterContext.getOrganization().getDomain());
            }

            webService.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
            // The reply is decoded into GetEncounterSpecificProvidersResponse with the encounter
            // context.
            webService.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, GetEncounterSpecificProvidersResponse.class, encounterContext));

            // The encounter is identified by two values, its CSN and its UCI, both sent as given.
            webService.addParameter("NowEncounterCSN", encounterCSN);
            webService.addParameter("NowEncounterUCI", encounterUCI);
            // The flag asks the service to include the real-time location fields in the provider
            // list.
            webService.addParameter("ShouldGetRTLSProviders", shouldGetRTLSlist);

            return webService;
        }

        /**
         * This follows the same steps as getEncounterSpecificProviders, for the bio endpoint, and
         * again tolerates a null context or patient.
         */
        @NonNull
        @Override
        public WebServiceRequest<GetEncounterSpecificProviderBioResponse> getEncounterSpecificProviderBio(@Nullable EncounterContext encounterContext, @NonNull String encounterCSN, @NonNull String encounterUCI, @NonNull String providerID) {

            // Beyond the shared steps, only the endpoint path and the final ProviderID parameter
            // set this call apart.
            WebServiceRequest<GetEncounterSpecificProviderBioResponse> webService = new WebService<>(false);

            Uri.Builder builder = new Uri.Builder();
            String urlInt = null;
            if (encounterContext != null) {
                if (encounterContext.getEncounter() != null) {
                    urlInt = encounterContext.getEncounter().getUrl(UrlType.Interconnect);
                }
                if (StringUtils.isBlank(urlInt) && encounterContext.getPatient() != null) {
                    urlInt = encounterContext.getPatient().getUrl(UrlType.Interconnect);
                }
                if (StringUtils.isBlank(urlInt) && encounterContext.getUser() != null) {
                    urlInt = encounterContext.getUser().getUrl(UrlType.Interconnect);
                }
            }
            if (StringUtils.isBlank(urlInt)) {
                urlInt = UrlProvider.getInstance().getUrl(UrlType.Interconnect);
            }
            // Shares the _2019 suffix with the provider list call, so both reach the same dated
            // service.
            builder.encodedPath(urlInt + "_2019");

            String uriPath = (encounterContext != null && encounterContext.getPatient() instanceof Versioned) ?
                    "{PatientIndex}/ClinicalInfo/GetEncounterSpecificProviderBioDetails".replace("{PatientIndex}", ((Versioned) encounterContext.getPatient()).getVersion() + "") :
                    "{PatientIndex}/ClinicalInfo/GetEncounterSpecificProviderBioDetails";
            builder.appendEncodedPath(uriPath);
            webService.setBaseUrl(builder.build().toString());

            webService.setUserAgent(UserAgentProvider.getInstance().getUserAgent());

            Patient patient = encounterContext != null ? encounterContext.getPatient() : null;
            // The token order, patient first and then user, is the same as in the provider list
            // call.
            String authToken = patient != null ? patient.getToken(TokenType.MyChart) : null;
            if (StringUtils.isBlank(authToken) && encounterContext != null && encounterContext.getUser() != null) {
                authToken = encounterContext.getUser().getToken(TokenType.MyChart);
            }
            webService.setAuthorization("MyChart " + authToken);

            if (encounterContext != null && encounterContext.getUser()!=null) {
                webService.addHeader("X-Epic-Locale", encounterContext.getUser().getLocale());
                webService.addHeader("X-Epic-DeviceID", encounterContext.getUser().getDeviceId());
            }

            if (encounterContext != null && encounterContext.getOrganization()!=null) {
                webService.addHeader("X-Epic-WebsiteName", encounterContext.getOrganization().getDomain());
            }

            webService.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
            // The bio reply is decoded into GetEncounterSpecificProviderBioResponse.
            webService.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, GetEncounterSpecificProviderBioResponse.class, encounterContext));

            webService.addParameter("NowEncounterCSN", encounterCSN);
            webService.addParameter("NowEncounterUCI", encounterUCI);
            // ProviderID names the single provider whose bio is requested, on top of the
            // encounter's CSN and UCI.
            webService.addParameter("ProviderID", providerID);

            return webService;
        }

        /**
         * Calls the same endpoint path as getEncounterSpecificProviders; only the _2018 suffix and
         * the response class differ, so the reply is read with the 2018 provider model.
         */
        @NonNull
        @Override
        public WebServiceRequest<GetEncounterSpecificProvidersResponse2018> getEncounterSpecificProviders2018(@Nullable EncounterContext encounterContext, @NonNull String encounterCSN, @NonNull String encounterUCI, boolean shouldGetRTLSlist) {
            WebServiceRequest<GetEncounterSpecificProvidersResponse2018> webService = new WebService<>(false);

            Uri.Builder builder = new Uri.Builder();
            String urlInt = null;
            if (encounterContext != null) {
                if (encounterContext.getEncounter() != null) {
                    urlInt = encounterContext.getEncounter().getUrl(UrlType.Interconnect);
                }
                if (StringUtils.isBlank(urlInt) && encounterContext.getPatient() != null) {
                    urlInt = encounterContext.getPatient().getUrl(UrlType.Interconnect);
                }
                if (StringUtils.isBlank(urlInt) && encounterContext.getUser() != null) {
                    urlInt = encounterContext.getUser().getUrl(UrlType.Interconnect);
                }
            }
            if (StringUtils.isBlank(urlInt)) {
                urlInt = UrlProvider.getInstance().getUrl(UrlType.Interconnect);
            }
            // A base B becomes B_2018, the suffix shared by both 2018 calls.
            builder.encodedPath(urlInt + "_2018");

            String uriPath = (encounterContext != null && encounterContext.getPatient() instanceof Versioned) ?
                    "{PatientIndex}/ClinicalInfo/GetEncounterSpecificProviders".replace("{PatientIndex}", ((Versioned) encounterContext.getPatient()).getVersion() + "") :
                    "{PatientIndex}/ClinicalInfo/GetEncounterSpecificProviders";

            builder.appendEncodedPath(uriPath);
            webService.setBaseUrl(builder.build().toString());

            webService.setUserAgent(UserAgentProvider.getInstance().getUserAgent());

            // As in the newer calls, the patient is read only when the context and its patient
            // exist.
            Patient patient = encounterContext != null ? encounterContext.getPatient() : null;
            // A patient token is preferred, with the user's token used when it is blank.
            String authToken = patient != null ? patient.getToken(TokenType.MyChart) : null;
            if (StringUtils.isBlank(authToken) && encounterContext != null && encounterContext.getUser() != null) {
                authToken = encounterContext.getUser().getToken(TokenType.MyChart);
            }
            webService.setAuthorization("MyChart " + authToken);

            if (encounterContext != null && encounterContext.getUser()!=null) {
                webService.addHeader("X-Epic-Locale", encounterContext.getUser().getLocale());
                webService.addHeader("X-Epic-DeviceID", encounterContext.getUser().getDeviceId());
            }

            if (encounterContext != null && encounterContext.getOrganization()!=null) {
                webService.addHeader("X-Epic-WebsiteName", encounterContext.getOrganization().getDomain());
            }

            webService.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
            // GetEncounterSpecificProvidersResponse2018 reads the same Providers field into the
            // 2018 provider model.
            webService.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, GetEncounterSpecificProvidersResponse2018.class, encounterContext));

            webService.addParameter("NowEncounterCSN", encounterCSN);
            webService.addParameter("NowEncounterUCI", encounterUCI);
            // The parameters match the 2019 list call, so callers pass the same values to either
            // version.
            webService.addParameter("ShouldGetRTLSProviders", shouldGetRTLSlist);


            return webService;

        }

        /**
         * Unlike the provider list pair, this 2018 bio call decodes into the same response class
         * as the 2019 bio call; only the dated suffix differs between the two.
         */
        @NonNull
        @Override
        public WebServiceRequest<GetEncounterSpecificProviderBioResponse> getEncounterSpecificProviderBio2018(@Nullable EncounterContext encounterContext, @NonNull String encounterCSN, @NonNull String encounterUCI, @NonNull String providerID) {

            WebServiceRequest<GetEncounterSpecificProviderBioResponse> webService = new WebService<>(false);

            Uri.Builder builder = new Uri.Builder();
            String urlInt = null;
            if (encounterContext != null) {
                if (encounterContext.getEncounter() != null) {
                    urlInt = encounterContext.getEncounter().getUrl(UrlType.Interconnect);
                }
                if (StringUtils.isBlank(urlInt) && encounterContext.getPatient() != null) {
                    urlInt = encounterContext.getPatient().getUrl(UrlType.Interconnect);
                }
                if (StringUtils.isBlank(urlInt) && encounterContext.getUser() != null) {
                    urlInt = encounterContext.getUser().getUrl(UrlType.Interconnect);
                }
            }
            if (StringUtils.isBlank(urlInt)) {
                urlInt = UrlProvider.getInstance().getUrl(UrlType.Interconnect);
            }
            // The _2018 suffix is the only thing that routes this request to the older bio
            // service.
            builder.encodedPath(urlInt + "_2018");

            String uriPath = (encounterContext != null && encounterContext.getPatient() instanceof Versioned) ?
                    "{PatientIndex}/ClinicalInfo/GetEncounterSpecificProviderBioDetails".replace("{PatientIndex}", ((Versioned) encounterContext.getPatient()).getVersion() + "") :
                    "{PatientIndex}/ClinicalInfo/GetEncounterSpecificProviderBioDetails";
            builder.appendEncodedPath(uriPath);
            webService.setBaseUrl(builder.build().toString());

            webService.setUserAgent(UserAgentProvider.getInstance().getUserAgent());

            Patient patient = encounterContext != null ? encounterContext.getPatient() : null;
            String authToken = patient != null ? patient.getToken(TokenType.MyChart) : null;
            if (StringUtils.isBlank(authToken) && encounterContext != null && encounterContext.getUser() != null) {
                authToken = encounterContext.getUser().getToken(TokenType.MyChart);
            }
            // As in the other encounter calls, the authorization is set even when neither the
            // patient nor the user supplied a token.
            webService.setAuthorization("MyChart " + authToken);

            if (encounterContext != null && encounterContext.getUser()!=null) {
                webService.addHeader("X-Epic-Locale", encounterContext.getUser().getLocale());
                webService.addHeader("X-Epic-DeviceID", encounterContext.getUser().getDeviceId());
            }

            if (encounterContext != null && encounterContext.getOrganization()!=null) {
                webService.addHeader("X-Epic-WebsiteName", encounterContext.getOrganization().getDomain());
            }

            webService.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
            // The shared bio response class means callers handle both versions' replies the same
            // way.
            webService.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, GetEncounterSpecificProviderBioResponse.class, encounterContext));

            webService.addParameter("NowEncounterCSN", encounterCSN);
            webService.addParameter("NowEncounterUCI", encounterUCI);
            webService.addParameter("ProviderID", providerID);

            // The request goes back fully configured but unsent; running it is left to the caller.
            return webService;
        }
    }

}
