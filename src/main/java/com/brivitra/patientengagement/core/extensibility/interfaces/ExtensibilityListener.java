/*
 * Callbacks for a link fetch: request start and finish, launch failure, and internal links with
 * their allowed hosts.
 */
package com.brivitra.patientengagement.core.extensibility.interfaces;

import java.util.ArrayList;

public interface ExtensibilityListener {
    void onWebServiceStarted();

    void onWebServiceComplete();

    void onLaunchFailure();

    void onInternalLink(String url, ArrayList<String> allowedHosts);
}
