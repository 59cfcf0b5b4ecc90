/*
 * Helpers that turn an Android Uri into a java.net.URL wrapped in a Result, and run a block
 * between connect and disconnect on an HttpURLConnection.
 */
package com.brivitra.patientengagement.core.webview

import android.net.Uri
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.net.URLConnection

/*
 * Internal helpers for building URLs and running HTTP connections.
 * */
internal fun Uri.toUrl(): Result<URL> = try {
    Result.success(URL(this.toString()))
} catch (e: MalformedURLException) {
    // A malformed string becomes a failure carrying the original text instead of a thrown
    // exception.
    Result.failure(CoreWebViewDownloadManager.MalformedUrlException(this.toString(), e))
}

@Throws(IOException::class)
internal fun <R> HttpURLConnection.withConnection(block: (URLConnection) -> R): R = try {
    this.connect()
    block(this)
} finally {
    // This runs in finally, so it happens even when connect or the block throws. The exception
    // still propagates.
    this.disconnect()
}
