package com.brivitra.patientengagement.core.onboarding;

/**
 * OnboardingView passes itself to the header and disables navigation when this fires.
 */
public interface OnboardingHeaderListener {
    void onHeaderBackClicked();
}
