package com.brivitra.patientengagement.core.onboarding;

/**
 * Flow-level steps, including skip and the how-to video. This is separate from OnboardingPagerControls,
 * which only moves pages inside OnboardingView.
 */
public interface OnboardingNavigator {
    /**
     * Method that holds the logic for when the navigator goes to the next page of onboarding.
     */
    void showNext();

    /**
     * Method that holds the logic for skipping a part of onboarding.
     */
    void showSkip();

    /**
     * Method that holds the logic for playing the how-to video.
     */
    void showHowToVideo();

    /**
     * Method that holds the logic for returning to the previous part of onboarding.
     */
    void showPrevious();
}
