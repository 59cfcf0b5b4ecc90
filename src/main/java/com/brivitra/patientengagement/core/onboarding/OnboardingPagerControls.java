package com.brivitra.patientengagement.core.onboarding;

/**
 * Contains logic for OnboardingView to move to either the next page or the previous page.
 */
public interface OnboardingPagerControls {

    /**
     * Moves to the next page.
     */
    void next();

    /**
     * Ends the onboarding and notifies the listeners whether its action was completed.
     *
     * @param actionCompleted whether the onboarding action was completed
     */
    void endOnboarding(boolean actionCompleted);

    /**
     * Moves to the previous page.
     */
    void previousPage();
}
