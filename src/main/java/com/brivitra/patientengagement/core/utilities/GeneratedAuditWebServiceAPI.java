/*
 * Builds, without sending, the web requests that post audit log entries and feature-use metrics to
 * the server. A lazily created singleton implementation fills each request the same way. It
 * resolves the base URL from the signed-in user or the global provider and appends a versioned
 * path. It then attaches the user agent, authorization and user-dependent headers, sets JSON
 * request and response processors, and adds the body parameters. Callers receive the configured
 * WebServiceRequest and must run it themselves.
 */
package com.brivitra.patientengagement.core.utilities;

import android.net.Uri;

import com.brivitra.patientengagement.core.session.UserContext;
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

public class GeneratedAuditWebServiceAPI
{
    private static IAuditWebServiceAPI instance;

    /**
     * Created on the first call and returned on every later call.
     */
    public static IAuditWebServiceAPI getInstance() {
        if (GeneratedAuditWebServiceAPI.instance == null) {
            GeneratedAuditWebServiceAPI.instance = new AuditWebServiceAPIImpl();
        }
        return GeneratedAuditWebServiceAPI.instance;
    }

    private static class AuditWebServiceAPIImpl implements IAuditWebServiceAPI {
        @Override
        public WebServiceRequest<E1MLogServiceResponse> postE1MAuditLog(UserContext userContext, List<AuditUtil.E1MAuditLogEntry> logs) {
            WebServiceRequest<E1MLogServiceResponse> request = new WebService<>(true);
            Uri.Builder urlBuilder = new Uri.Builder();
            String baseUrl = null;
            if (userContext != null && StringUtils.isBlank(baseUrl) && userContext.getUser() != null) {
                baseUrl = userContext.getUser().getUrl(UrlType.Interconnect);
            }
            // The version suffix is joined onto the last path segment of the base rather than
            // added as a new segment. A base ending in /Interconnect becomes /Interconnect_2019,
            // and appendEncodedPath then adds /Utility/logSecureAudit after it.
            urlBuilder.encodedPath((StringUtils.isBlank(baseUrl) ? UrlProvider.getInstance().getUrl(UrlType.Interconnect) : baseUrl) + "_2019");
            urlBuilder.appendEncodedPath("Utility/logSecureAudit");
            request.setBaseUrl(urlBuilder.build().toString());
            request.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
            // The token is sent after a fixed scheme prefix, and only when a user is present.
            if (userContext != null && userContext.getUser() != null) {
                request.setAuthorization("MyChart " + userContext.getUser().getToken(TokenType.MyChart));
            }
            if (userContext != null) {
                if (userContext.getUser() != null) {
                    request.addHeader("X-Epic-Locale", userContext.getUser().getLocale());
                    request.addHeader("X-Epic-DeviceID", userContext.getUser().getDeviceId());
                }
                // This header does not depend on the user check, so it is sent even when only an
                // organization is known.
                if (userContext.getOrganization() != null) {
                    request.addHeader("X-Epic-WebsiteName", userContext.getOrganization().getDomain());
                }
            }
            request.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
            // The response is parsed as JSON into the empty E1MLogServiceResponse type, and
            // userContext is passed along to the response processor.
            request.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, E1MLogServiceResponse.class, userContext));
            // The whole entry list becomes the single body parameter Logs.
            request.addParameter("Logs", logs);
            return request;
        }

        @Override
        public WebServiceRequest<FeatureTrackingServiceResponse> postFeatureTrackingLog(
                UserContext userContext, int metric, List<Object> summaryLevelsTargetsAndCounts) {
            WebServiceRequest<FeatureTrackingServiceResponse> request = new WebService<>(true);
            Uri.Builder urlBuilder = new Uri.Builder();
            String baseUrl = null;
            if (userContext != null && StringUtils.isBlank(baseUrl) && userContext.getUser() != null) {
                baseUrl = userContext.getUser().getUrl(UrlType.Interconnect);
            }
            // Same URL construction as the audit request, but with the _2022 suffix and the
            // logFeatureUse endpoint.
            urlBuilder.encodedPath((StringUtils.isBlank(baseUrl) ? UrlProvider.getInstance().getUrl(UrlType.Interconnect) : baseUrl)
                    + "_2022");
            urlBuilder.appendEncodedPath("Utility/logFeatureUse");
            request.setBaseUrl(urlBuilder.build().toString());
            request.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
            if (userContext != null && userContext.getUser() != null) {
                request.setAuthorization("MyChart " + userContext.getUser().getToken(TokenType.MyChart));
            }
            if (userContext != null) {
                if (userContext.getUser() != null) {
                    request.addHeader("X-Epic-Locale", userContext.getUser().getLocale());
                    request.addHeader("X-Epic-DeviceID", userContext.getUser().getDeviceId());
                }
                if (userContext.getOrganization() != null) {
                    request.addHeader("X-Epic-WebsiteName", userContext.getOrganization().getDomain());
                }
            }
            request.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
            request.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, FeatureTrackingServiceResponse.class, userContext));
            // The metric and the list of summary, level, target and count values are sent as two
            // separate body parameters.
            request.addParameter("FeatureTrackingMetric", metric);
            request.addParameter("SummaryLevelsTargetsAndCounts", summaryLevelsTargetsAndCounts);
            return request;
        }
    }
}
