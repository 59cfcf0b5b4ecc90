package com.brivitra.patientengagement.core.webview

import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import java.io.ByteArrayInputStream

open class CoreWebViewClient: WebViewClient() {

    override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
        // A null detail counts as a crash and the app is brought down; a renderer ended by the
        // system instead destroys the view, which must not be used afterwards.
        return if (detail == null || detail.didCrash()) {
            throw RuntimeException("WebView with WebViewClient '$this' has crashed at url '${view?.url}'")
        } else {
            view?.destroy()
            // Going to just be a non critical crash.
            true
        }
    }

    /**
     * Answers requests for '/favicon.ico' with an empty PNG response (an InputStream of byte count 0),
     * since WebView requests the favicon for every page it loads. Other requests are handled as usual.
     */
    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        // A null request becomes "null" and does not match; the check is a substring test, so the
        // text in a query also matches.
        return if (request?.url
                .toString()
                .contains("/favicon.ico", ignoreCase = true)) {
            WebResourceResponse("image/png", null, ByteArrayInputStream(ByteArray(0)))
        } else {
            super.shouldInterceptRequest(view, request)
        }
    }

}
