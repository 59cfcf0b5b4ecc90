package com.brivitra.patientengagement.core.component;

/**
 * Extended navigation interface exposing close button hide/show hooks
 * in addition to the core navigation APIs.
 */
public interface IExtendedNavigationAPI extends INavigationAPI {
    void hideCloseButton();
    void showCloseButton();
}
