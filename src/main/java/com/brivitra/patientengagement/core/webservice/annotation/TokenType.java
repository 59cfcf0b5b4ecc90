package com.brivitra.patientengagement.core.webservice.annotation;

/**
 * The kinds of authentication token a user or patient holds.
 */
public enum TokenType {
    MyChart
}
