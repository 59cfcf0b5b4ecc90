/*
 * Declares three pairs of requests, one pair for each kind of context: a URL lookup and a
 * login-token lookup. Every method returns a WebServiceRequest typed by the response it expects.
 * Both kinds of lookup take the source and destination type strings and a list of Parameter
 * name-value pairs. The token lookups also take a token URL name, an internal flag, a service URL
 * and a boxed Boolean forceSso.
 */
package com.brivitra.patientengagement.core.mychartweb;

import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.webservice.WebServiceRequest;

import java.util.List;

/** Web service endpoints for retrieving MyChart URLs and login tokens
 *  for patient, encounter and user contexts.
 */
interface MyChartWebApi {

    /**
     * Patient URL lookup. scriptsUrlPrefix appears only in the three URL lookups and never in the
     * token methods.
     */
    WebServiceRequest<GetMyChartUrlResponse> getPatientMyChartUrl(
        PatientContext patientContextPrivate, String shortSourceType,
        String shortDestinationType, String scriptsUrlPrefix, List<Parameter> normalizedWebServiceCall_getUrlFromWebTitleKey_serviceParameters);

    /**
     * Patient token lookup. Because forceSso is a boxed Boolean, a caller may pass null as well as
     * true or false, unlike the primitive isInternal.
     */
    WebServiceRequest<GetLoginTokenResponse> getPatientLoginToken(
        PatientContext patientContextPrivate, String tokenUrlName,
        List<Parameter> normalizedWebServiceCall_loadProfileUrl_serviceParameters, String shortSourceType,
        String shortDestinationType, boolean isInternal, String normalizedWebServiceCall_getPatientLoginToken_serviceUrl, Boolean forceSso);

    /**
     * Same parameters as getPatientMyChartUrl, with an EncounterContext in place of the patient
     * context.
     */
    WebServiceRequest<GetMyChartUrlResponse> getEncounterMyChartUrl(
        EncounterContext encounterContext, String shortSourceType,
        String shortDestinationType, String scriptsUrlPrefix, List<Parameter> normalizedWebServiceCall_getUrlFromWebTitleKey_serviceParameters);

    /**
     * Same parameters as getPatientLoginToken, keyed by an EncounterContext.
     */
    WebServiceRequest<GetLoginTokenResponse> getEncounterLoginToken(
            EncounterContext encounterContext, String tokenUrlName,
            List<Parameter> normalizedWebServiceCall_loadProfileUrl_serviceParameters, String shortSourceType,
            String shortDestinationType, boolean isInternal, String normalizedWebServiceCall_getPatientLoginToken_serviceUrl, Boolean forceSso);

    /**
     * User-level URL lookup; the parameter list matches the patient and encounter forms.
     */
    WebServiceRequest<GetMyChartUrlResponse> getUserMyChartUrl(UserContext userContext,
            String shortSourceType,
            String shortDestinationType, String scriptsUrlPrefix, List<Parameter> normalizedWebServiceCall_getUrlFromWebTitleKey_serviceParameters);


    /**
     * User-level token lookup. It takes the same eight parameters as the patient and encounter
     * token methods.
     */
    WebServiceRequest<GetLoginTokenResponse> getUserLoginToken(UserContext userContext,
                                                               String tokenUrlName,
                                                               List<Parameter> normalizedWebServiceCall_loadProfileUrl_serviceParameters,
                                                               String shortSourceType,
                                                               String shortDestinationType,
                                                                          boolean isInternal,
                                                                           String normalizedWebServiceCall_getPatientLoginToken_serviceUrl, Boolean forceSso);
}
