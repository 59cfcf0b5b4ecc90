package com.brivitra.bedside.utilities

import java.net.URI

object URLUtils {

    /**
     * Determines if URL is HTTPS
     * @return true if the URL's scheme is 'https'
     */
    fun isHttpsUrl(url:String) : Boolean {
        // URI.create throws on malformed input instead of returning null. A URL without a scheme
        // returns false.
        val uri: URI? = URI.create(url)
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
