package com.brivitra.patientengagement.core.onboarding;

/**
 * Interface used to listen to changes of the navigation state of an {@link OnboardingView}.
 */
public interface OnboardingStateListener {

    /**
     * This method gets called when the endOnboarding logic gets called from
     * {@link OnboardingView}.
     *
     * @param newValue The newValue of the navigation state.
     */
    void onNavigationEnabledChanged(boolean newValue);
}
