package com.brivitra.patientengagement.core.component;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

/**
 * Provides navigation-related operations such as showing titles,
 * navigating between fragments, handling failures and user feedback.
 */
public interface INavigationAPI {
    void showTitle(String title);
    void navigateTo(Fragment fragment, NavigationType navigationType);
    /**
     * The default ignores the call, so implementers showing loading state must override it.
     */
    default void setLoading(boolean isLoading) {}
    void setProgressVisible(boolean isVisible);
    /**
     * Shows or hides the host's header bar. The default ignores the call, for hosts without one.
     */
    default void setHeaderVisible(boolean isVisible) {}
    boolean handleFailure(WebServiceFailedException wsfe);
    boolean shouldRetry(WebServiceFailedException wsfe);
    void closeFragment(int fragmentId);
}
