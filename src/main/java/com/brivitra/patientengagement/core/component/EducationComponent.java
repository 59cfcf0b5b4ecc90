package com.brivitra.patientengagement.core.component;

/**
 * The education component, registered under {@link ComponentAPIKey#Education}.
 */
public interface EducationComponent extends IWebViewProviderAPI {}
