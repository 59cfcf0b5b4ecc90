/*
 * Implementers report no deep-link support unless they override canHandleDeepLink.
 */
package com.brivitra.patientengagement.core.deeplink;

public interface DeepLinkHandler {
    default boolean canHandleDeepLink() {
        return false;
    }
}
