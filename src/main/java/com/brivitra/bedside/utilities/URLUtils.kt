package com.brivitra.bedside.utilities

import java.net.URI

object URLUtils {

    /**
     * Determines if URL is HTTPS
     * @return true if the URL's scheme is 'https'
     */
    fun isHttpsUrl(url:String) : Boolean {
        // Malformed input and a URL without a scheme return false.
        val uri: URI? = try { URI.create(url) } catch (e: IllegalArgumentException) { null }
        return (uri?.scheme?.lowercase() == "https")
    }

    /**
     * @param url the url
     * @return string with trailing slash removed if present.
     */
    fun stripTrailingSlash(url:String) : String {
        // Removes only one slash, so "a//" becomes "a/".
        return if (url.endsWith("/")) {
            url.substring(0, url.length - 1)
        } else {
            url
        }
    }

}
