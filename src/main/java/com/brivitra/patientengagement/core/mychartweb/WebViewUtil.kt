/*
 * Triggers a web view reload indirectly, by sending a named broadcast action for receivers of that
 * action to handle.
 */
package com.brivitra.patientengagement.core.mychartweb

import android.content.Context
import com.brivitra.patientengagement.core.utilities.broadcast.BroadcastManager

object WebViewUtil {

    @JvmStatic
    fun reloadWebView(context: Context) {
        BroadcastManager.sendBroadcastAction(context, "com.brivitra.patientengagement.core.broadcast.WebViewBroadcasts#ACTION_WEB_VIEW_RELOAD")
    }
}
