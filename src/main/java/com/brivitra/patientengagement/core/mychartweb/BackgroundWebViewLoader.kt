/*
 * Creates a WebView through createWebView with the mode and the deferred result, then hands it
 * with the request to loadRequest, in that order.
 */
package com.brivitra.patientengagement.core.mychartweb

import android.content.Context
import android.webkit.WebView
import kotlinx.coroutines.CompletableDeferred

internal fun WebSessionManager.loadBackgroundWebView(
    context: Context,
    mode: WebSessionMode,
    continuation: CompletableDeferred<Boolean>,
    request: WebSessionManager.WebSessionUrlRequest
) {
    val webView: WebView = createWebView(context, mode, continuation)
    loadRequest(webView, request)
}
