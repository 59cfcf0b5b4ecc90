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
     * Notifies the listeners whether or not the user is allowed to move around the onboarding.
     *
     * @param isEnabled if we allow the user to change pages or not
     */
    void setNavigationEnabled(boolean isEnabled);

    /**
     * Moves to the previous page.
     */
    void previousPage();
}
