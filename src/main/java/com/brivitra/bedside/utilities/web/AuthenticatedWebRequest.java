package com.brivitra.bedside.utilities.web;

import com.brivitra.bedside.AuditManager;
import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.Settings;
import com.brivitra.bedside.data.audit.AuditEntry;
import com.brivitra.bedside.data.provisioning.LinkedContext;
import com.brivitra.bedside.enums.AuditTypeEnum;
import com.brivitra.bedside.enums.RequiredAuthEnum;
import com.brivitra.bedside.enums.UriTemplateEnum;
import com.brivitra.bedside.utilities.ErrorUtils;
import com.brivitra.bedside.utilities.StringUtils;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;

/**
 * Adds JSON and Authorization headers and an optional audit entry to a BaseWebRequest. When no
 * auth token is set, checkPreconditions gates the call on the user and linked context.
 */
public class AuthenticatedWebRequest extends BaseWebRequest {
	private String authToken;
	private String defaultServer;
	private LinkedContext linkedContext;
	private AuditEntry auditEntry = null;
	private final RequiredAuthEnum requiredAuth;

	/**
	 * Creates an AuthenticatedWebRequest using audit information from the UriTemplateEnum value.
	 * @param uriEnum a UriTemplateEnum value representing a call
	 * @param typeOfResult the Type to parse the result into
	 */
	public AuthenticatedWebRequest(UriTemplateEnum uriEnum, WebServiceParamsList params, Type typeOfResult) {
		this(uriEnum, null, params, typeOfResult);
	}

	/**
	 * Creates an AuthenticatedWebRequest that logs the given audit entry.
	 * @param uriEnum a UriTemplateEnum value representing a call
	 * @param typeOfResult the Type to parse the result into
	 * @param entry an audit entry to log with this request, or null for none
	 */
	public AuthenticatedWebRequest(UriTemplateEnum uriEnum, WebServiceParamsList params, Type typeOfResult,
								   AuditEntry entry) {
		this(uriEnum, null, params, typeOfResult, entry);
	}

	/**
	 * Creates an AuthenticatedWebRequest
	 * @param uriEnum a UriTemplateEnum value representing a call
	 * @param typeOfResult the Type to parse the result into
	 * @param suppressAudit suppress logging an entry
	 */
	public AuthenticatedWebRequest(UriTemplateEnum uriEnum, WebServiceParamsList params, Type typeOfResult,
								   boolean suppressAudit) {
		this(uriEnum, null, params, typeOfResult, suppressAudit);
	}

	/**
	 * Creates an AuthenticatedWebRequest using audit information from the UriTemplateEnum value.
	 * @param uriEnum a UriTemplateEnum value representing a call
	 * @param requestBase a url to use for this request
	 * @param typeOfResult the Type to parse the result into
	 */
	public AuthenticatedWebRequest(UriTemplateEnum uriEnum, String requestBase, WebServiceParamsList params, Type typeOfResult) {
		// Auditing is on by default; the entry comes from the enum's audit type.
		this(uriEnum, requestBase, params, typeOfResult, false);
	}

	/**
	 * Creates an AuthenticatedWebRequest that logs the given audit entry.
	 * @param uriEnum a UriTemplateEnum value representing a call
	 * @param requestBase a url to use for this request
	 * @param typeOfResult the Type to parse the result into
	 * @param entry an audit entry to log with this request, or null for none
	 */
	public AuthenticatedWebRequest(UriTemplateEnum uriEnum, String requestBase, WebServiceParamsList params,
								   Type typeOfResult, AuditEntry entry) {
		// Passing true stops the enum's default entry from being built, so only the given entry is
		// logged. A null entry means nothing is audited.
		this(uriEnum, requestBase, params, typeOfResult, true);
		if (entry != null) {
			this.auditEntry = entry;
		}
	}

	/**
	 * Creates an AuthenticatedWebRequest
	 * @param uriEnum a UriTemplateEnum value representing a call
	 * @param requestBase a url to use for this request
	 * @param typeOfResult the Type to parse the result into
	 * @param suppressAudit suppress logging an entry
	 */
	public AuthenticatedWebRequest(UriTemplateEnum uriEnum, String requestBase, WebServiceParamsList params,
								   Type typeOfResult, boolean suppressAudit) {
		super(UrlManager.getTemplateUrlForBase(uriEnum, requestBase), params, typeOfResult);
		requiredAuth = uriEnum.getRequiredAuth();
		// Only used when Settings.hostOverrideUrl is blank (see getServerUrl).
		setDefaultServer(UrlManager.resolveBaseUrlWithoutContext(uriEnum, requestBase, true));
		if (!suppressAudit) {
			AuditTypeEnum auditType = uriEnum.getAuditType();
			// Enums without an audit type leave auditEntry null.
			if (auditType != null) {
				auditEntry = new AuditEntry(auditType);
			}
		}
	}

	/* ******************** Credentials and Context API ******************** */
	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}

	private String getAuthToken() {
		return this.authToken;
	}

	public void setLinkedContext(LinkedContext context) {
		this.linkedContext = context;
	}

	/* ******************** Implementation ******************** */

	@Override
	protected WebServiceResponseInfo processResponse(WebServiceResponseInfo wsResult) {
		// Runs before the base processing. auditEntry may be null when auditing was suppressed or
		// the enum has no audit type.
		AuditManager.logEntry(auditEntry);

		return super.processResponse(wsResult);
	}

	/**
	 * A minimal set of checks that each call must pass on before being called.
	 * These checks will be bypassed if an auth token is present.
	 */
	@Override
	protected boolean checkPreconditions() {
		boolean result = true;
		//Bypasses all checks if a tokens present
		if (authToken != null) {
			return result;
		}

		// None needs no user. Any other level fails when there is no user.
		if (requiredAuth != RequiredAuthEnum.None) {
			if (BedsideApplication.instance.getCurrentUser() != null) {
				if (requiredAuth == RequiredAuthEnum.Full) {
					result = BedsideApplication.instance.getCurrentUser().hasDefaultTicket();
				} else {
					//We only need context if there isn't a provided auth token, so otherwise just get the user linked context
					LinkedContext context = linkedContext == null ? BedsideApplication.instance.getLinkedContext() : linkedContext;
					// Uses the same lookup as setRequestHeaders, so passing here means an
					// Authorization value can be built for this server and context.
					String authString = BedsideApplication.instance.getTicket(getServerUrl(), context);

					if (authString == null) {
						result = false;
					}
				}
			} else {
				result = false;
			}
		}

		return result;
	}

	@Override
	protected void setRequestContent(HttpURLConnection connection) {
		WebServiceParamsList params = getParams();

		//Extract and write out content params
		try {
			// Write failures are logged and rethrown, so the request does not go out without its body.
			writeParams(connection, params);
		} catch (Exception e) {
			ErrorUtils.logException(this.getClass(), "setRequestContent", e);
			throw new IllegalStateException("Failed to write request params", e);
		}
	}

	@Override
	protected void setRequestHeaders(HttpURLConnection connection) {
		connection.addRequestProperty("Accept", "application/json");
		connection.addRequestProperty("Content-type", "application/json");

		// If a token exists, use that
		if (getAuthToken() != null) {
			// A set token is sent as is and takes precedence over the user's value.
			connection.addRequestProperty("Authorization", getAuthToken());
		} else if (BedsideApplication.instance.getCurrentUser() != null){
			//We need a context for this operation, use the provided context if available,
			//Otherwise, fall back to the user's default context
			LinkedContext context = linkedContext == null ? BedsideApplication.instance.getLinkedContext() : linkedContext;
			// With no token and no user, no Authorization header is sent.
			connection.addRequestProperty("Authorization", BedsideApplication.instance.getTicket(getServerUrl(), context));
		}
	}

	private void setDefaultServer(String serverUrl) {
		this.defaultServer = serverUrl;
	}

	public String getServerUrl() {
		// A non-blank environment name overrides the request's own server, both for precondition
		// checks and for the header lookup.
		if (!StringUtils.isBlank(Settings.hostOverrideUrl)) {
			return Settings.hostOverrideUrl;
		} else {
			return defaultServer;
		}
	}
}
