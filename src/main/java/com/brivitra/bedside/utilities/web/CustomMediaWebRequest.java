package com.brivitra.bedside.utilities.web;

import com.brivitra.bedside.utilities.ErrorUtils;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;

public class CustomMediaWebRequest extends BaseWebRequest {
	/**
	 * Creates an unauthenticated WebServiceRequest
	 *
	 * @param requestUrl the url to send the request to
	 * @param typeOfResult the Type to parse the result into
	 */
	public CustomMediaWebRequest(String requestUrl, WebServiceParamsList params, Type typeOfResult) {
		super(requestUrl, params, typeOfResult);
	}

	@Override
	protected void setRequestHeaders(HttpURLConnection conn) {
		// The body is form-encoded rather than JSON, and no Authorization header is added.
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
	}

	@Override
	protected void setRequestContent(HttpURLConnection conn) {
		// Parameters are sent in the body as a query string. Write failures are logged and
		// rethrown, so the request does not go on without its body.
		String bodyParams = getParams().toQueryString(true);

		try {
			writeString(conn, bodyParams);
		} catch (Exception e) {
			ErrorUtils.logException(this.getClass(), "setRequestContent", e);
			throw new IllegalStateException("Failed to write request params", e);
		}
	}
}
