package com.brivitra.patientengagement.core.mychartweb.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.webkit.WebView
import com.brivitra.patientengagement.core.utilities.broadcast.createIntentFilter
import com.brivitra.patientengagement.core.utilities.broadcast.getIntentAction
import java.lang.ref.WeakReference

/**
 * Reloads the attached WebView when the reload broadcast arrives.
 */
class WebViewReloadBroadcastReceiver : BroadcastReceiver() {

    companion object {
        /**
         * Creates the [IntentFilter] for the broadcasts handled by this [BroadcastReceiver].
         *
         * @return The [IntentFilter] for the web view reload broadcast.
         */
        @JvmStatic
        val intentFilter: IntentFilter
            get() = createIntentFilter("com.brivitra.patientengagement.core.broadcast.WebViewBroadcasts#ACTION_WEB_VIEW_RELOAD")
    }

    /**
     * The web page view.
     */
    private var webViewRef: WeakReference<WebView?> = WeakReference(null)

    /**
     * Sets the [WebView] associated with this receiver.
     *
     * @param webView The [WebView] associated with this receiver.
     */
    fun setWebView(webView: WebView?) {
        // Held weakly so that a registered receiver does not keep the WebView and its context
        // alive. Passing null detaches the view.
        webViewRef = WeakReference(webView)
    }

    /**
     * Override. Handles receiving broadcasts.
     *
     * @param context The context.
     * @param intent The intent.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        // Only the reload action is acted on. Any other action reaching this receiver does
        // nothing.
        if ("com.brivitra.patientengagement.core.broadcast.WebViewBroadcasts#ACTION_WEB_VIEW_RELOAD" == intent.getIntentAction()) {
            // Ignored if no view was set or the view has already been collected.
            webViewRef.get()?.reload()
        }
    }
}
