package com.brivitra.patientengagement.core.onboarding;

/**
 * Interface used to listen for the end of an {@link OnboardingView}.
 */
public interface OnboardingStateListener {

    /**
     * This method gets called when the endOnboarding logic gets called from
     * {@link OnboardingView}.
     *
     * @param actionCompleted whether the onboarding action was completed.
     */
    void onOnboardingEnded(boolean actionCompleted);
}
