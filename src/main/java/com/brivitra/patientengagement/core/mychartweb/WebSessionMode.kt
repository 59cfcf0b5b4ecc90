/*
 * Describes web-session modes, each pairing a mode string with the last URL path segments it
 * expects and any path segments to ignore. One direct-URL map is shared by the whole enum. Only
 * modes built with canCacheDirectUrl true write to it, but every mode reads it. So INIT_MODE reads
 * back whatever KEEP_ALIVE stored under their shared "keepalive" key. clearCache, or its
 * Java-static wrapper, empties the map for all modes.
 */
package com.brivitra.patientengagement.core.mychartweb

import java.util.HashMap

enum class WebSessionMode(
    val mode: String,
    val lastPathSegments: Array<String>,
    private val canCacheDirectUrl: Boolean,
    vararg ignorePathSegments: String,
) {
    INIT_MODE("keepalive", arrayOf("inside.asp", "keepalive"), canCacheDirectUrl = false, "communityCookieCheck.asp", "mobilepassthrough"),

    LOGOUT("logout", arrayOf("default.asp", "login"), canCacheDirectUrl = false, "bye.asp"),

    KEEP_ALIVE("keepalive", arrayOf("keepalive"), canCacheDirectUrl = true),
    KEEP_ALIVE_ASP("keepaliveasp", arrayOf("keepalive.asp"), canCacheDirectUrl = true),

    PROXY_SWITCH("proxyswitch", arrayOf("inside.asp", "keepalive"), canCacheDirectUrl = true, "communityCookieCheck.asp", "mobilepassthrough"),
    ;

    val ignorePathSegments: Set<String> = ignorePathSegments.toSet()

    /**
     * For modes built with canCacheDirectUrl false, this call does nothing.
     */
    fun cacheDirectUrl(url: String) {
        if (canCacheDirectUrl) {
            _cachedDirectUrls[mode] = url
        }
    }

    fun getCachedRedirectURL(): String? {
        return _cachedDirectUrls[mode]
    }

    fun isKeepAlive(): Boolean {
        return this == KEEP_ALIVE || this == KEEP_ALIVE_ASP
    }

    companion object {
        // Direct URLs keyed by mode string, so modes sharing a mode value share the cached URL.
        private val _cachedDirectUrls = HashMap<String, String>()

        @JvmStatic
        fun clearCachedDirectUrls() {
            clearCache()
        }

        fun clearCache() {
            _cachedDirectUrls.clear()
        }
    }
}
