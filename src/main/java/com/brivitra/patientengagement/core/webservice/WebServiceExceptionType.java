package com.brivitra.patientengagement.core.webservice;

/**
 * The kinds of failure a web service call reports.
 */
public enum WebServiceExceptionType {
    CallInformationError,
    NoNetworkConnectionError,
    RequestParsingError,
    ResponseParsingError,
    TooManyRequestsError,
    WebClientBadRequestError,
    WebClientConnectionError,
    WebClientError,
    WebClientUnauthorizedError,
    WebSecurityError,
    WebServerError,
    WebUnknownError
}
