/*
 * Keeps one shared set of allowed cookie names, created eagerly, and getAllowedCookies hands out a
 * copy so callers cannot change the shared set.
 */
package com.brivitra.patientengagement.core.mychartweb;

import java.util.HashSet;
import java.util.Set;

public class CookieAllowListManager {
    private final Set<String> allowedCookies = new HashSet<>();
    private static final CookieAllowListManager instance = new CookieAllowListManager();

    private CookieAllowListManager() {}

    public static CookieAllowListManager getInstance() {
        return instance;
    }

    public Set<String> getAllowedCookies() {
        return new HashSet<>(allowedCookies);
    }
}
