/*
 * Lets internal builds force the WebView renderer process to crash, either directly or when a
 * specific trigger URL is seen.
 */
package com.brivitra.patientengagement.core.webview

import android.webkit.WebView
import com.brivitra.patientengagement.core.component.ComponentAPIKey
import com.brivitra.patientengagement.core.component.ComponentAPIProvider
import com.brivitra.patientengagement.core.component.IComponentBaseAPI

object WebViewCrasher {

    @JvmStatic
    fun crash(webView: WebView) {
        // Loading this URL makes the renderer process crash, which reaches
        // WebViewClient.onRenderProcessGone.
        webView.loadUrl("chrome://crash")
    }

    @JvmStatic
    fun isCrashTrigger(url: String) : Boolean {
        val componentAPI = ComponentAPIProvider.getComponentAPI(
            ComponentAPIKey.Application,
            IComponentBaseAPI::class.java
        )
        // The trigger URL only counts when the application component exists and reports an internal build.
        val isEnabled = componentAPI?.isInternalBuild() ?: false
        return when {
            // The match is exact. Any other URL, or any URL in a non-internal build, returns
            // false.
            isEnabled && url == "epichttp://trigger-web-view-crash" -> true
            else -> false
        }
    }
}
