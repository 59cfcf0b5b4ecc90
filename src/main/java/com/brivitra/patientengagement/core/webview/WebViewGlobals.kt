@file:JvmName("WebViewGlobals")

package com.brivitra.patientengagement.core.webview

import android.content.Context
import android.webkit.ValueCallback
import android.widget.Toast
import com.brivitra.patientengagement.core.R
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

/**
 * Suspends coroutine until encountering a resume call (a WebView with this global can be expected to call callback.onReceiveValue).
 * Can optionally return a value.
 */
suspend fun <T> getValueFromWebFunctionCallback(function: (callback: ValueCallback<T>) -> Unit): T =
    suspendCoroutine { continuation ->
        function.invoke(ValueCallback { continuation.resume(it) })
    }

/**
 * Call WebView functions that take a callback async. Used if need to do a series of these calls. Will run with coroutines. (Note: should use the ordinary
 * getValueFromWebFunctionCallback if can suspend awaiting for the function to employ its callback )
 */
suspend fun <T> getValueFromWebFunctionCallbackAsync(function: (callback: ValueCallback<T>) -> Unit): Deferred<T> =
    // Returns at once; the Deferred completes when the callback fires.
    CompletableDeferred<T>().also { deferred ->
        function.invoke(ValueCallback { deferred.complete(it) })
    }

/**
 * Displays a toast with text resource equal to: R.string.wp_web_view_generic_crash_message
 */
fun showGenericCrashMessage(context: Context) {
    Toast.makeText(
        context,
        R.string.wp_web_view_generic_crash_message,
        Toast.LENGTH_LONG
    ).show()
}
