/*
 * Builds, for three video calls, a configured request for one server endpoint each, without
 * sending it. Each method resolves a base address from the user's own Interconnect URL or the
 * shared UrlProvider, then appends a suffix and a patient-numbered endpoint path. It then sets the
 * user agent, authorization, optional headers, JSON request and response processors, and the
 * Platform and Name parameters. The three methods differ only in the final path segment. The
 * caller owns the returned request and starts it with its run method after attaching callbacks;
 * the parameters reach the request processor only at that point.
 */
package com.brivitra.patientengagement.core.webservice;

import android.net.Uri;

import com.brivitra.patientengagement.core.model.VideoResponse;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.session.Versioned;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.annotation.RequestFormat;
import com.brivitra.patientengagement.core.webservice.annotation.ResponseFormat;
import com.brivitra.patientengagement.core.webservice.annotation.TokenType;
import com.brivitra.patientengagement.core.webservice.annotation.UrlType;

/**
 * Generated WebService API implementation for the {@link VideoWebService}.
 */
public class GeneratedVideoWebServiceAPI
{

    /**
     * Lazily created single implementation returned to every caller: getInstance creates it on
     * first use and hands back the same object afterwards.
     */
    private static VideoWebService instance;

    public static VideoWebService getInstance()
    {
        if (instance == null)
        {
            instance = new VideoWebServiceAPIImpl();
        }
        return instance;
    }

    /**
     * Keeps no state of its own: every call builds a fresh request object, so requests from
     * different calls share no headers or parameters.
     */
    private static class VideoWebServiceAPIImpl implements VideoWebService 
    {
        @Override
        public WebServiceRequest<VideoResponse> loadVideo(
                UserContext _context,
                String platform,
                String name
        )
        {
            // The true flag makes run dispatch the request on WebService's shared ten-thread
            // executor rather than on the default AsyncTask executor.
            WebServiceRequest<VideoResponse> request = new WebService<>(true);

			Uri.Builder webBuilder = new Uri.Builder();
            String baseUrl = null;
            // A user-specific URL takes precedence over the default one
            if (_context != null && StringUtils.isBlank(null) && _context.getUser() != null) {
			baseUrl = _context.getUser().getUrl(UrlType.Interconnect);
			  }
			  // When the user supplies no URL, or a blank one, the process-wide default registered
			  // in UrlProvider is used instead.
			  baseUrl = StringUtils.isBlank(baseUrl) ? UrlProvider.getInstance().getUrl(UrlType.Interconnect) : baseUrl;
			  // The suffix is joined to the base with no separator, so a base ending in "/api"
			  // becomes the path "/api_2020"; encodedPath keeps the text as given instead of
			  // escaping it.
			  webBuilder.encodedPath(baseUrl + "_2020");
            // The placeholder is filled with the patient's version number when a versioned patient
            // is available; for example, version 7 gives "7/GetVideoLink".
            String urlEndpoint = "{PatientIndex}/GetVideoLink";
            if (_context != null && _context instanceof PatientContext)
            {
                PatientContext patientContext = (PatientContext) _context;
				Object p = patientContext.getPatient();
				if (p instanceof Versioned)
				{
                    // Concatenating with an empty string turns the version into its decimal text.
                    urlEndpoint = urlEndpoint.replace("{PatientIndex}", "" + ((Versioned) p)
								.getVersion());
				}
			}
            // Fallback for a null context, a non-patient context, or a patient that is not
            // Versioned: the placeholder is still present, so the path becomes "-1/GetVideoLink".
            // After a successful replacement above, this call finds nothing and changes nothing.
            urlEndpoint = urlEndpoint.replace("{PatientIndex}", "-1");
            // The endpoint is added as a further path segment, giving for example
            // "/api_2020/7/GetVideoLink".
            webBuilder.appendEncodedPath(urlEndpoint);
            request.setBaseUrl(webBuilder.build().toString());

            request.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
            if (_context != null && _context.getUser() != null)
            {
				// The Authorization header value is e.g. "MyChart abc" for the token
				// "abc". Without a user, no Authorization header is sent.
				request.setAuthorization("MyChart " + _context.getUser().getToken(TokenType.MyChart));
			}

            // addHeader drops a header whose value is null, so a user without a locale or device
            // id simply omits that header.
            if (_context != null)
            {
                if (_context.getUser() != null)
				{
                    request.addHeader("X-Epic-Locale", _context.getUser().getLocale());

                    request.addHeader("X-Epic-DeviceID", _context.getUser().getDeviceId());
				}
                if (_context.getOrganization() != null)
                {
                    request.addHeader("X-Epic-WebsiteName", _context.getOrganization().getDomain());
				}
			}

            // The JSON request processor later turns the Platform and Name parameters into the
            // request. The response processor parses the reply into a VideoResponse and receives
            // the context, which may be null.
            request.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
            request.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, VideoResponse.class, _context));

            // These values are only stored here; WebService.run hands them to the request
            // processor just before the task starts.
            request.addParameter("Platform", platform);
            request.addParameter("Name", name);

            return request;
        }

        @Override
        public WebServiceRequest<VideoResponse> loadVideoInfo(
                UserContext _context,
                String platform,
                String name
        )
        {
            WebServiceRequest<VideoResponse> request = new WebService<>(true);

			Uri.Builder webBuilder = new Uri.Builder();
            String baseUrl = null;
            // A user-specific URL takes precedence over the default one
            if (_context != null && StringUtils.isBlank(null) && _context.getUser() != null) {
			baseUrl = _context.getUser().getUrl(UrlType.Interconnect);
			  }
			  baseUrl = StringUtils.isBlank(baseUrl) ? UrlProvider.getInstance().getUrl(UrlType.Interconnect) : baseUrl;
			  webBuilder.encodedPath(baseUrl + "_2020");
            // Same construction as loadVideo; only the endpoint differs. This request goes to
            // SetVideoHandled, for example "7/SetVideoHandled", or "-1/SetVideoHandled" without a
            // versioned patient.
            String urlEndpoint = "{PatientIndex}/SetVideoHandled";
            if (_context != null && _context instanceof PatientContext)
            {
                PatientContext patientContext = (PatientContext) _context;
				Object p = patientContext.getPatient();
				if (p instanceof Versioned)
				{
                    urlEndpoint = urlEndpoint.replace("{PatientIndex}", "" + ((Versioned) p)
								.getVersion());
				}
			}
            urlEndpoint = urlEndpoint.replace("{PatientIndex}", "-1");
            webBuilder.appendEncodedPath(urlEndpoint);
            request.setBaseUrl(webBuilder.build().toString());

            request.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
            if (_context != null && _context.getUser() != null)
            {
				request.setAuthorization("MyChart " + _context.getUser().getToken(TokenType.MyChart));
			}

            if (_context != null)
            {
                if (_context.getUser() != null)
				{
                    request.addHeader("X-Epic-Locale", _context.getUser().getLocale());

                    request.addHeader("X-Epic-DeviceID", _context.getUser().getDeviceId());
				}
                if (_context.getOrganization() != null)
                {
                    request.addHeader("X-Epic-WebsiteName", _context.getOrganization().getDomain());
				}
			}

            request.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
            request.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, VideoResponse.class, _context));

            request.addParameter("Platform", platform);
            request.addParameter("Name", name);

            return request;
        }

        @Override
        public WebServiceRequest<VideoResponse> loadVideoStream(
                UserContext _context,
                String platform,
                String name
        )
        {
            WebServiceRequest<VideoResponse> request = new WebService<>(true);

			Uri.Builder webBuilder = new Uri.Builder();
            String baseUrl = null;
            // A user-specific URL takes precedence over the default one
            if (_context != null && StringUtils.isBlank(null) && _context.getUser() != null) {
			baseUrl = _context.getUser().getUrl(UrlType.Interconnect);
			  }
			  baseUrl = StringUtils.isBlank(baseUrl) ? UrlProvider.getInstance().getUrl(UrlType.Interconnect) : baseUrl;
			  webBuilder.encodedPath(baseUrl + "_2020");
            // Same construction again, targeting the LogVideoView endpoint, for example
            // "7/LogVideoView".
            String urlEndpoint = "{PatientIndex}/LogVideoView";
            if (_context != null && _context instanceof PatientContext)
            {
                PatientContext patientContext = (PatientContext) _context;
				Object p = patientContext.getPatient();
				if (p instanceof Versioned)
				{
                    urlEndpoint = urlEndpoint.replace("{PatientIndex}", "" + ((Versioned) p)
								.getVersion());
				}
			}
            urlEndpoint = urlEndpoint.replace("{PatientIndex}", "-1");
            webBuilder.appendEncodedPath(urlEndpoint);
            request.setBaseUrl(webBuilder.build().toString());

            request.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
            if (_context != null && _context.getUser() != null)
            {
				request.setAuthorization("MyChart " + _context.getUser().getToken(TokenType.MyChart));
			}

            if (_context != null)
            {
                if (_context.getUser() != null)
				{
                    request.addHeader("X-Epic-Locale", _context.getUser().getLocale());

                    request.addHeader("X-Epic-DeviceID", _context.getUser().getDeviceId());
				}
                if (_context.getOrganization() != null)
                {
                    request.addHeader("X-Epic-WebsiteName", _context.getOrganization().getDomain());
				}
			}

            request.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
            request.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, VideoResponse.class, _context));

            request.addParameter("Platform", platform);
            request.addParameter("Name", name);

            return request;
        }

	}
}
