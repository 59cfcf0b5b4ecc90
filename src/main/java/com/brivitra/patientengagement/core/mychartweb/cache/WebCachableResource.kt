/*
 * Classifies a WebView resource request as one of three cacheable kinds by testing its full URL
 * string for a substring, with each constant supplying its own matchesRequest.
 */
package com.brivitra.patientengagement.core.mychartweb.cache

import android.webkit.WebResourceRequest

enum class WebCachableResource {

    Javascript {
        override fun matchesRequest(request: WebResourceRequest): Boolean {
            // This is a plain substring test, so a URL ending in ".json" also matches here.
            return request.url.toString().contains(".js")
        }
    },

    CSS {
        override fun matchesRequest(request: WebResourceRequest): Boolean {
            return request.url.toString().contains(".css")
        }
    },

    Bundle {
        override fun matchesRequest(request: WebResourceRequest): Boolean {
            return request.url.toString().contains("/bundles")
        }
    };

    abstract fun matchesRequest(request: WebResourceRequest): Boolean
}
