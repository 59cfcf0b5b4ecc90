/*
 * Builds web service requests that ask the server for a MyChart login token or a MyChart URL, with
 * one builder for each kind of session context: user, patient or encounter. Each builder takes its
 * base URL from the most specific context object that has one, falling back to the app-wide
 * default, then appends a versioned endpoint path. It then sets the user agent, an authorization
 * header, locale, device and website headers, JSON request and response processors, and the
 * caller's named parameters. The requests are only assembled here, not sent. One shared
 * implementation is created on first use by getInstance and then reused.
 */
package com.brivitra.patientengagement.core.mychartweb;

import android.net.Uri;

import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.UserContext;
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

import java.util.List;

public class GeneratedWebSessionWebServiceAPI {

    /**
     * Holds the single implementation after the first getInstance call.
     */
    private static MyChartWebApi instance;

    /**
     * Implements each MyChartWebApi call by building a fresh WebServiceRequest; no builder keeps
     * state between calls.
     */
    private static class WebSessionWebServiceAPIImpl implements MyChartWebApi{
        
            /**
             * Builds a request for a MyChart login token using an encounter context.
             */
            @Override
            public WebServiceRequest<GetLoginTokenResponse> getEncounterLoginToken( EncounterContext context , String mode , List<Parameter> parameters , String access , String websiteName , boolean isExternal , String orgID , Boolean usePayerWebsite ){
                // Each call creates its own request object, so requests built for different
                // contexts never share headers or parameters.
                WebServiceRequest<GetLoginTokenResponse> request = new WebService<>(false);
                Uri.Builder builder = new Uri.Builder();
                // An empty string counts as blank, so each lookup below runs until some context
                // object gives a non-blank Interconnect URL.
                String url = "";
                
                if (context != null){
                    // Encounter is tried first, then patient, then user: the most specific object
                    // with a URL wins.
                    if (context.getEncounter() != null){
                            url = context.getEncounter().getUrl(UrlType.Interconnect);
                    }
                    if (StringUtils.isBlank(url)){
                        if (context.getPatient() != null){
                            url = context.getPatient().getUrl(UrlType.Interconnect);
                        }
                    }
                    if (StringUtils.isBlank(url)) {
                        if (context.getUser() != null){
                            url = context.getUser().getUrl(UrlType.Interconnect);
                        }
                    }
                }
                // This default also covers a null context and a context whose objects all returned
                // blank URLs.
                if (StringUtils.isBlank(url)){
                 //fallback on the default url
                    url = UrlProvider.getInstance().getUrl(UrlType.Interconnect);
                }
                // The suffix is glued onto the end of the base string rather than added as a path
                // segment, so a base ending in "Interconnect" becomes "Interconnect_2015". Login
                // token calls use the 2015 endpoints, and URL calls and the user login token call
                // use 2018.
                url += "_2015";
                // No scheme or authority is ever set on this builder, so the whole resolved URL is
                // carried as the encoded path, and build().toString() later returns it with the
                // appended segments.
                builder.encodedPath(url);
                
                // Tracks whether the versioned path was added, so the template fallback below is
                // appended at most once.
                boolean urlFormatted = false;
                if (context != null) {
                    if (context.getPatient() instanceof Versioned) {
                        String template = "{PatientIndex}/GetMyChartLoginToken";
                        // The placeholder is replaced with the patient's version. For example,
                        // version 7 gives "7/GetMyChartLoginToken", and the full path becomes the
                        // base, then "_2015/7/GetMyChartLoginToken".
                        String outputUrl = template.replace("{PatientIndex}", (((Versioned) context.getPatient()).getVersion()+""));
                        builder.appendEncodedPath(outputUrl);
                        urlFormatted = true;
                    }
                }
                // When the patient is missing or not Versioned, the template text is appended
                // unchanged, placeholder included.
                if (!urlFormatted) {
                    builder.appendEncodedPath("{PatientIndex}/GetMyChartLoginToken");
                }
                
                
                // The base URL is fixed here, after every path segment has been appended.
                request.setBaseUrl(builder.build().toString());
                
                request.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
                
                // The patient token is preferred; the user token is used only when it is blank or
                // there is no patient.
                String token = (context != null && context.getPatient() != null) ? context.getPatient().getToken(TokenType.MyChart) : null;
                // This fallback also covers a patient that exists but returns a blank token.
                if(StringUtils.isBlank(token) && context != null && context.getUser() != null){
                        token = context.getUser().getToken(TokenType.MyChart);
                }
                // The scheme word "MyChart" is prefixed to whatever token was found. Unlike most
                // builders here, the header is set even when neither patient nor user supplied
                // one.
                String authCredential = "MyChart "+token;
                    request.setAuthorization(authCredential);
                
                // Locale and device ID headers come only from the user, and the website header
                // only from the organization's domain. Each group is skipped when its object is
                // null.
                if(context != null && context.getUser() != null){
                    request.addHeader("X-Epic-Locale", context.getUser().getLocale());
                    request.addHeader("X-Epic-DeviceID", context.getUser().getDeviceId());
                }
                if(context != null && context.getOrganization() != null){
                    request.addHeader("X-Epic-WebsiteName", context.getOrganization().getDomain());
                }
                
                // The request body is written as JSON, and the JSON response is parsed into
                // GetLoginTokenResponse with the context passed along.
                request.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
                request.setResponseProcessor(WebProcessorProvider.createResponseProcessor(
                     ResponseFormat.JSON, GetLoginTokenResponse.class, context));
            
                // Caller arguments are attached under these names exactly as given. The boolean
                // isExternal is boxed here, while usePayerWebsite is already a Boolean.
                request.addParameter("Mode", mode); 
                request.addParameter("Parameters", parameters); 
                request.addParameter("Access", access); 
                request.addParameter("WebsiteName", websiteName); 
                request.addParameter("IsExternal", isExternal); 
                request.addParameter("OrgID", orgID); 
                request.addParameter("UsePayerWebsite", usePayerWebsite); 
        
            return request;
        }
        
            /**
             * Builds a request for a MyChart URL using a user context.
             */
            @Override
            public WebServiceRequest<GetMyChartUrlResponse> getUserMyChartUrl( UserContext context , String mode , String websiteName , String access , List<Parameter> parameters ){
                // A user context offers only the user's URL, so the lookup chain here is user,
                // then the default.
                WebServiceRequest<GetMyChartUrlResponse> request = new WebService<>(false);
                Uri.Builder builder = new Uri.Builder();
                String url = "";
                
                if (context != null){
                    // url is still empty at this point, so this check always passes; it keeps the
                    // same shape as the encounter and patient builders.
                    if (StringUtils.isBlank(url)) {
                        if (context.getUser() != null){
                            url = context.getUser().getUrl(UrlType.Interconnect);
                        }
                    }
                }
                if (StringUtils.isBlank(url)){
                 //fallback on the default url
                    url = UrlProvider.getInstance().getUrl(UrlType.Interconnect);
                }
                // URL requests use the 2018 endpoint set.
                url += "_2018";
                builder.encodedPath(url);
                
                // This endpoint path has no patient placeholder, unlike the login token paths.
                builder.appendEncodedPath("GetMyChartUrl");
                
                
                request.setBaseUrl(builder.build().toString());
                
                request.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
                
                // Authorization is added only when a user exists; otherwise the request goes out
                // without an authorization header.
                if (context != null && context.getUser() != null) {
                    String authCredential = "MyChart "+context.getUser().getToken(TokenType.MyChart);
                    request.setAuthorization(authCredential);
                }
                
                if (context != null){
                    if(context.getUser() != null){
                        request.addHeader("X-Epic-Locale", context.getUser().getLocale());
                        request.addHeader("X-Epic-DeviceID", context.getUser().getDeviceId());
                    }
                    if(context.getOrganization() != null){
                        request.addHeader("X-Epic-WebsiteName", context.getOrganization().getDomain());
                    }
                }
                
                request.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
                // The response is parsed into GetMyChartUrlResponse rather than a login token.
                request.setResponseProcessor(WebProcessorProvider.createResponseProcessor(
                     ResponseFormat.JSON, GetMyChartUrlResponse.class, context));
            
                // Parameter names match the other URL builders, though the order differs from the
                // login token builders.
                request.addParameter("Mode", mode); 
                request.addParameter("WebsiteName", websiteName); 
                request.addParameter("Access", access); 
                request.addParameter("Parameters", parameters); 
        
            return request;
        }
        
            /**
             * Builds a request for a MyChart login token using a user context.
             */
            @Override
            public WebServiceRequest<GetLoginTokenResponse> getUserLoginToken( UserContext context , String mode , List<Parameter> parameters , String access , String websiteName , boolean isExternal , String orgID , Boolean usePayerWebsite ){
                // Same shape as getUserMyChartUrl, but it returns a login token and targets a
                // different 2018 endpoint.
                WebServiceRequest<GetLoginTokenResponse> request = new WebService<>(false);
                Uri.Builder builder = new Uri.Builder();
                String url = "";
                
                if (context != null){
                    // The blank check always passes because url was just set to empty; only the
                    // user's URL is consulted.
                    if (StringUtils.isBlank(url)) {
                        if (context.getUser() != null){
                            url = context.getUser().getUrl(UrlType.Interconnect);
                        }
                    }
                }
                if (StringUtils.isBlank(url)){
                 //fallback on the default url
                    url = UrlProvider.getInstance().getUrl(UrlType.Interconnect);
                }
                // This is the only login token builder on the 2018 endpoints; the patient and
                // encounter variants use 2015.
                url += "_2018";
                builder.encodedPath(url);
                
                // A fixed endpoint with no patient index, since a user context has no patient to
                // take a version from.
                builder.appendEncodedPath("GetMyChartLoginTokenForNpp");
                
                
                request.setBaseUrl(builder.build().toString());
                
                request.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
                
                // Only the user's token is used; there is no patient to prefer here.
                if (context != null && context.getUser() != null) {
                    String authCredential = "MyChart "+context.getUser().getToken(TokenType.MyChart);
                    request.setAuthorization(authCredential);
                }
                
                if (context != null){
                    if(context.getUser() != null){
                        request.addHeader("X-Epic-Locale", context.getUser().getLocale());
                        request.addHeader("X-Epic-DeviceID", context.getUser().getDeviceId());
                    }
                    if(context.getOrganization() != null){
                        request.addHeader("X-Epic-WebsiteName", context.getOrganization().getDomain());
                    }
                }
                
                request.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
                // The response class is GetLoginTokenResponse, the same as in the other login
                // token builders.
                request.setResponseProcessor(WebProcessorProvider.createResponseProcessor(
                     ResponseFormat.JSON, GetLoginTokenResponse.class, context));
            
                // The seven named parameters mirror those of the patient and encounter login token
                // builders.
                request.addParameter("Mode", mode); 
                request.addParameter("Parameters", parameters); 
                request.addParameter("Access", access); 
                request.addParameter("WebsiteName", websiteName); 
                request.addParameter("IsExternal", isExternal); 
                request.addParameter("OrgID", orgID); 
                request.addParameter("UsePayerWebsite", usePayerWebsite); 
        
            return request;
        }
        
            /**
             * Builds a request for a MyChart URL using a patient context.
             */
            @Override
            public WebServiceRequest<GetMyChartUrlResponse> getPatientMyChartUrl( PatientContext context , String mode , String websiteName , String access , List<Parameter> parameters ){
                // Patient-scoped URL request: the base URL comes from the patient first, then the
                // user, then the default.
                WebServiceRequest<GetMyChartUrlResponse> request = new WebService<>(false);
                Uri.Builder builder = new Uri.Builder();
                String url = "";
                
                if (context != null){
                    if (context.getPatient() != null){
                        url = context.getPatient().getUrl(UrlType.Interconnect);
                    }
                    // The user's URL is used only when the patient is absent or has a blank URL.
                    if (StringUtils.isBlank(url)) {
                        if (context.getUser() != null){
                            url = context.getUser().getUrl(UrlType.Interconnect);
                        }
                    }
                }
                if (StringUtils.isBlank(url)){
                 //fallback on the default url
                    url = UrlProvider.getInstance().getUrl(UrlType.Interconnect);
                }
                url += "_2018";
                builder.encodedPath(url);
                
                // The same 2018 GetMyChartUrl path as the user variant, so only the base URL and
                // the parser's context differ.
                builder.appendEncodedPath("GetMyChartUrl");
                
                
                request.setBaseUrl(builder.build().toString());
                
                request.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
                
                // The user's token is used even though a patient is present; the patient's token
                // is not consulted here.
                if (context != null && context.getUser() != null) {
                    String authCredential = "MyChart "+context.getUser().getToken(TokenType.MyChart);
                    request.setAuthorization(authCredential);
                }
                
                if (context != null){
                    if(context.getUser() != null){
                        request.addHeader("X-Epic-Locale", context.getUser().getLocale());
                        request.addHeader("X-Epic-DeviceID", context.getUser().getDeviceId());
                    }
                    if(context.getOrganization() != null){
                        request.addHeader("X-Epic-WebsiteName", context.getOrganization().getDomain());
                    }
                }
                
                request.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
                // The patient context, not just the user, goes to the response processor.
                request.setResponseProcessor(WebProcessorProvider.createResponseProcessor(
                     ResponseFormat.JSON, GetMyChartUrlResponse.class, context));
            
                request.addParameter("Mode", mode); 
                request.addParameter("WebsiteName", websiteName); 
                request.addParameter("Access", access); 
                request.addParameter("Parameters", parameters); 
        
            return request;
        }
        
            /**
             * Builds a request for a MyChart URL using an encounter context.
             */
            @Override
            public WebServiceRequest<GetMyChartUrlResponse> getEncounterMyChartUrl( EncounterContext context , String mode , String websiteName , String access , List<Parameter> parameters ){
                // Encounter-scoped URL request: encounter, then patient, then user, then the
                // default URL.
                WebServiceRequest<GetMyChartUrlResponse> request = new WebService<>(false);
                Uri.Builder builder = new Uri.Builder();
                String url = "";
                
                if (context != null){
                    if (context.getEncounter() != null){
                            url = context.getEncounter().getUrl(UrlType.Interconnect);
                    }
                    if (StringUtils.isBlank(url)){
                        if (context.getPatient() != null){
                            url = context.getPatient().getUrl(UrlType.Interconnect);
                        }
                    }
                    // A blank result from both encounter and patient falls through to the user.
                    if (StringUtils.isBlank(url)) {
                        if (context.getUser() != null){
                            url = context.getUser().getUrl(UrlType.Interconnect);
                        }
                    }
                }
                if (StringUtils.isBlank(url)){
                 //fallback on the default url
                    url = UrlProvider.getInstance().getUrl(UrlType.Interconnect);
                }
                // Unlike getEncounterLoginToken, which uses 2015, this builder uses the 2018
                // suffix.
                url += "_2018";
                builder.encodedPath(url);
                
                builder.appendEncodedPath("GetMyChartUrl");
                
                
                request.setBaseUrl(builder.build().toString());
                
                request.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
                
                // Same rule as getEncounterLoginToken: the patient token wins over the user token,
                // which is used when there is no patient token.
                String token = context.getPatient() != null ? context.getPatient().getToken(TokenType.MyChart) : null;
                if(StringUtils.isBlank(token) && context.getUser() != null){
                        token = context.getUser().getToken(TokenType.MyChart);
                }
                // As in getEncounterLoginToken, the header is set whether or not a token was
                // found.
                String authCredential = "MyChart "+token;
                    request.setAuthorization(authCredential);
                
                if(context.getUser() != null){
                    request.addHeader("X-Epic-Locale", context.getUser().getLocale());
                    request.addHeader("X-Epic-DeviceID", context.getUser().getDeviceId());
                }
                // The website header comes from the organization's domain, the same source as in
                // the other builders.
                if(context.getOrganization() != null){
                    request.addHeader("X-Epic-WebsiteName", context.getOrganization().getDomain());
                }
                
                request.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
                // The encounter context is handed to the parser along with GetMyChartUrlResponse.
                request.setResponseProcessor(WebProcessorProvider.createResponseProcessor(
                     ResponseFormat.JSON, GetMyChartUrlResponse.class, context));
            
                request.addParameter("Mode", mode); 
                request.addParameter("WebsiteName", websiteName); 
                request.addParameter("Access", access); 
                request.addParameter("Parameters", parameters); 
        
            return request;
        }
        
            /**
             * Builds a request for a MyChart login token using a patient context.
             */
            @Override
            public WebServiceRequest<GetLoginTokenResponse> getPatientLoginToken( PatientContext context , String mode , List<Parameter> parameters , String access , String websiteName , boolean isExternal , String orgID , Boolean usePayerWebsite ){
                // Patient-scoped login token request: the base URL comes from the patient, then
                // the user, then the default.
                WebServiceRequest<GetLoginTokenResponse> request = new WebService<>(false);
                Uri.Builder builder = new Uri.Builder();
                String url = "";
                
                if (context != null){
                    if (context.getPatient() != null){
                        url = context.getPatient().getUrl(UrlType.Interconnect);
                    }
                    if (StringUtils.isBlank(url)) {
                        if (context.getUser() != null){
                            url = context.getUser().getUrl(UrlType.Interconnect);
                        }
                    }
                }
                if (StringUtils.isBlank(url)){
                 //fallback on the default url
                    url = UrlProvider.getInstance().getUrl(UrlType.Interconnect);
                }
                // The 2015 suffix, like the encounter login token builder.
                url += "_2015";
                builder.encodedPath(url);
                
                boolean urlFormatted = false;
                if (context != null) {
                    // As in the encounter variant, a Versioned patient fills the placeholder with
                    // its version; otherwise the template is appended as is.
                    if (context.getPatient() instanceof Versioned) {
                        String template = "{PatientIndex}/GetMyChartLoginToken";
                        String outputUrl = template.replace("{PatientIndex}", (((Versioned) context.getPatient()).getVersion()+""));
                        builder.appendEncodedPath(outputUrl);
                        urlFormatted = true;
                    }
                }
                if (!urlFormatted) {
                    builder.appendEncodedPath("{PatientIndex}/GetMyChartLoginToken");
                }
                
                
                request.setBaseUrl(builder.build().toString());
                
                request.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
                
                // Here only the user's token is used, unlike the encounter variant, which prefers
                // the patient's token.
                if (context != null && context.getUser() != null) {
                    String authCredential = "MyChart "+context.getUser().getToken(TokenType.MyChart);
                    request.setAuthorization(authCredential);
                }
                
                if (context != null){
                    if(context.getUser() != null){
                        request.addHeader("X-Epic-Locale", context.getUser().getLocale());
                        request.addHeader("X-Epic-DeviceID", context.getUser().getDeviceId());
                    }
                    if(context.getOrganization() != null){
                        request.addHeader("X-Epic-WebsiteName", context.getOrganization().getDomain());
                    }
                }
                
                request.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
                request.setResponseProcessor(WebProcessorProvider.createResponseProcessor(
                     ResponseFormat.JSON, GetLoginTokenResponse.class, context));
            
                // These parameters line up one for one with the other login token builders.
                request.addParameter("Mode", mode); 
                request.addParameter("Parameters", parameters); 
                request.addParameter("Access", access); 
                request.addParameter("WebsiteName", websiteName); 
                request.addParameter("IsExternal", isExternal); 
                request.addParameter("OrgID", orgID); 
                request.addParameter("UsePayerWebsite", usePayerWebsite); 
        
            return request;
    }
}

    /**
     * The instance is created lazily on the first call and returned on every later call.
     */
    public static MyChartWebApi getInstance(){
        if(instance == null){
            instance = new WebSessionWebServiceAPIImpl();
        }
        return instance;
    }
}
