package com.brivitra.patientengagement.core.onboarding;

/**
 * OnboardingView passes itself to the header and ends the onboarding when this fires.
 */
public interface OnboardingHeaderListener {
    void onHeaderSkipClicked();
}
