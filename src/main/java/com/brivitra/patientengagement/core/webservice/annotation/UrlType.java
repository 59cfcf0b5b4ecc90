package com.brivitra.patientengagement.core.webservice.annotation;

/**
 * The kinds of server URL that an identity or the {@link com.brivitra.patientengagement.core.webservice.UrlProvider} holds.
 */
public enum UrlType {
    Interconnect
}
