package com.brivitra.patientengagement.core.webservice;

/**
 * The response type of a request whose body is not read.
 */
public class EmptyResponse {}
