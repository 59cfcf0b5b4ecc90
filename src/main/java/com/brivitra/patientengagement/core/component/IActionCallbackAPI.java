/*
 * Callback contract for component actions: by default invokeCallback reports success at once and
 * handleCancel declines.
 */
package com.brivitra.patientengagement.core.component;

public interface IActionCallbackAPI {
    default void invokeCallback(Callback callbackDelegate) {
        callbackDelegate.onSuccess();
    }

    default boolean handleCancel() { return false; }
    boolean handleBack();

    interface Callback {
        void onSuccess();
        void onFailure();
    }
}
