package com.brivitra.patientengagement.core.component;

/**
 * Extended navigation interface exposing begin/end hooks
 * in addition to the core navigation APIs.
 */
public interface IExtendedNavigationAPI extends INavigationAPI {
    void onBegin();
    void onEnd();
}
