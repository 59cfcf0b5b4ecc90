/*
 * These extension functions on MyChartWebViewFragment handle WebView file downloads and back
 * navigation. initializeDownloadManager must run first, because it stores the fragment's
 * downloadManager and routes WebView download requests to onDownloadStart. onDownloadStart checks
 * each URL against the fragment's cookieAllowList. It passes allowed URLs to the manager, whose
 * callback is onDownloadComplete, fails refused blob URLs and opens any other URL externally. The
 * downloadInProgress flag and the loading indicator are set when a download starts and reset by
 * onDownloadComplete or by the external-open path. tryGoBack asks the page's JavaScript interface,
 * in priority order, which in-page control to use before it falls back to WebView history or
 * closing.
 */
@file:JvmName("MyChartWebViewFragmentKt")

package com.brivitra.patientengagement.core.mychartweb

import android.content.Context
import android.net.Uri
import android.webkit.WebView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.brivitra.patientengagement.core.R
import com.brivitra.patientengagement.core.extensions.uri.blobToUri
import com.brivitra.patientengagement.core.extensions.uri.isBlobUri
import com.brivitra.patientengagement.core.file.FileViewActivity
import com.brivitra.patientengagement.core.utilities.WebUtil
import com.brivitra.patientengagement.core.webview.CoreWebViewDownloadManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun MyChartWebViewFragment.initializeDownloadManager(
    context: Context,
    webView: WebView
) {
    // onDownloadComplete is passed as the completion callback, so every result from the manager
    // arrives at that method.
    downloadManager = CoreWebViewDownloadManager(
        webView,
        context,
        this,
        this,
        this::onDownloadComplete)

    // Every download the page triggers now goes through onDownloadStart below.
    webView.setDownloadListener(this::onDownloadStart)
}

internal fun MyChartWebViewFragment.onDownloadComplete(result: Result<Any?>) {
    // Reset before any early return, so the download no longer counts as in progress.
    downloadInProgress = false
    if (result.isSuccess) {
        // A success is expected to carry a DownloadResult, and the cast throws for a null or any
        // other payload.
        val downloadResult = result.getOrNull() as CoreWebViewDownloadManager.DownloadResult
        // If the fragment has no context, the method returns here and skips the viewer,
        // hideLoading and the pdfPending close.
        val context = context ?: return
        startActivity(
            FileViewActivity.createIntent(context, downloadResult.uri, downloadResult.mimeType)
        )
    }
    if (result.isFailure) {
        Toast.makeText(
            context,
            R.string.wp_generic_download_failed_message,
            Toast.LENGTH_LONG
        ).show()
    }
    hideLoading()
    // When pdfPending is set, the fragment closes once the download finishes, whether it succeeded
    // or failed.
    if (pdfPending) {
        onCloseClicked()
    }
}

internal fun MyChartWebViewFragment.onDownloadStart(
    url: String?,
    userAgent: String?,
    contentDisposition: String?,
    mimeType: String?,
    contentLength: Long
) {
    // A null URL, or one that Uri.parse turns into null, is ignored without touching the loading
    // state.
    if (url == null) { return }
    val parsedUrl = Uri.parse(url) ?: return
    // The work runs on the main dispatcher, so the flag and UI calls happen on the main thread.
    lifecycleScope.launch(Dispatchers.Main) {
        downloadInProgress = true
        showLoading()
        val allowedCookie = cookieAllowList?.toList() ?: emptyList()
        // For a blob URI the domain check runs on the URL that blobToUri unwraps, and a null
        // result refuses the download. If the inner URL is allowed, the original blob string, not
        // the inner URL, still goes to the manager.
        val shouldDownload = if (parsedUrl.isBlobUri()) {
            val blobUri = parsedUrl.blobToUri()?.toString()
            blobUri?.let { !WebUtil.isUrlOutsideDomains(it, allowedCookie) } ?: false
        } else {
            !WebUtil.isUrlOutsideDomains(url, allowedCookie)
        }
        // URLs on the allow list go to the download manager; other non-blob URLs
        // open externally.
        if (shouldDownload) {
            downloadManager.onDownloadStart(url, userAgent, contentDisposition, mimeType, contentLength)
        } else if (parsedUrl.isBlobUri()) {
            // A refused blob is reported as a failed download, so onDownloadComplete clears the
            // flag, shows the failure toast and hides loading.
            onDownloadComplete(Result.failure(IllegalArgumentException("Blob uri not allowed")))
        } else {
            // This path gets no completion callback, so the flag and the loading indicator are
            // reset here directly.
            openExternalApp(parsedUrl, false)
            downloadInProgress = false
            hideLoading()
        }
    }
}

/**
 * Without a JavaScript interface, only WebView history is consulted, and an empty history asks the
 * host to close this fragment.
 */
internal fun MyChartWebViewFragment.tryGoBack() {
    val javascriptInterface = javascriptInterface
    if (javascriptInterface == null) {
        if (webView?.canGoBack() == true) {
            webView?.goBack()
        } else {
            hostFragment?.closeFragment(id)
        }
    } else {
        // The checks are awaited one after another, so a later check runs only when every earlier
        // one returned false, and the first true one picks the action.
        lifecycleScope.launch {
            when {
                // WebView popup is shown
                javascriptInterface.checkIfPopupExists().await() -> javascriptInterface.clickCancel()
                // Stack navigation button exists
                javascriptInterface.checkIfMobileBackImplemented().await() -> javascriptInterface.mobileBack()
                // Stack legacy navigation button exists
                javascriptInterface.checkIfLegacyMobileBackImplemented().await() -> javascriptInterface.triggerMobileBack()
                // Workflow previous step button exists
                javascriptInterface.checkIfPreviousStepExists().await() -> javascriptInterface.clickPreviousStep()
                // Workflow cancel button exists
                javascriptInterface.checkIfCancelExists().await() -> javascriptInterface.clickCancel()
                // If we're unable to find any navigation buttons and
                // we can go back in the WebView history, do so
                webView?.canGoBack() == true -> webView?.goBack()
                // Otherwise we've got nowhere to go, close the WebView.
                else -> onCloseClicked()
            }
        }
    }
}
