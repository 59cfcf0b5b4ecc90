/*
 * Shows the web-based provisioning page in a full-screen WebView and turns special bedside deep
 * links into native provisioning actions. onCreateView builds and configures the WebView, appends
 * the app version and locale to the given URL and loads it. The inner client updates the overlay's
 * loading state and, in debuggable builds, logs how long each page takes to load. It also tests
 * each navigation against three handlers in a fixed order; a handled link is stopped instead of
 * loaded. buildUrl in the companion chooses the base URL, rejects non-https values and ensures the
 * provisioning endpoint path is present.
 */
package com.brivitra.bedside.content.screens

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.brivitra.bedside.BedsideApplication
import com.brivitra.bedside.InitialActivity
import com.brivitra.bedside.Settings
import com.brivitra.bedside.data.objects.ApplicationSettings
import com.brivitra.bedside.enums.LoadingStateEnum
import com.brivitra.bedside.interfaces.listeners.ReadyListener
import com.brivitra.bedside.utilities.MdmUtils
import com.brivitra.bedside.utilities.URLUtils
import com.brivitra.bedside.widgets.OverlayView
import com.brivitra.patientengagement.core.utilities.LocaleUtil
import com.brivitra.patientengagement.core.utilities.WebUtil
import java.util.Calendar

/**
 * Hosts the web-based provisioning page in an embedded [WebView].
 *
 * Loads [provisioningWebViewURL] with the app version and language appended, and routes bedside deep links
 * back into the native provisioning flow by:
 * - intercepting `epichttp://bedside/scancodescreen` to start barcode scanning
 * - intercepting `epichttp://bedside/linktablet` to look up the token for the given `icUrl` and `clientToken`
 * - intercepting `epichttp://bedside/provisioningwebview?clientError=...` to show provisioning again with the error
 */
open class ProvisioningWebViewFragment(listener: ReadyListener, resolver: ContentResolver, private val provisioningWebViewURL: String
) : ProvisioningScreenFragment(listener, resolver) {
    /**
     * This is written in onPageStarted and read in onPageFinished, but only in debuggable builds;
     * otherwise it stays 0 and is never used.
     */
    private var pageStartTime: Long = 0

    /**
     * This is assigned in onCreateView, so goBack and onDestroyView depend on that having run
     * first.
     */
    private lateinit var webView: WebView

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        webView = WebView(requireContext())
        webView.webViewClient = ProvisioningWebViewClient()
        // Third-party cookies are accepted for this WebView only, which lets the provisioning page
        // use cookies set by other origins it loads.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
        webView.settings.setDomStorageEnabled(true)
        webView.settings.setAllowContentAccess(true)
        webView.settings.javaScriptEnabled = true
        webView.settings.setDisplayZoomControls(false)
        webView.settings.setJavaScriptCanOpenWindowsAutomatically(false)
        webView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        val mainAppVersion = BedsideApplication.instance.versionName
        // The version parameter is appended first and the lang tag is added to that result, so
        // both end up on the loaded URL.
        val url = WebUtil.appendQueryParameter(
            WebUtil.appendQueryParameter(provisioningWebViewURL, "BedsideVersion", mainAppVersion),
            "lang",
            LocaleUtil.getCurrentLocale().tag
        )

        webView.loadUrl(url)

        // setWebContentsDebuggingEnabled is a static switch, so in internal builds it enables
        // debugging for every WebView in the process, not just this one.
        if (Settings.isInternalBuild()) {
            WebView.setWebContentsDebuggingEnabled(true)
        }

        return webView
    }

    /**
     * The host activity, if it implements Host, is told before the WebView is torn down; the
     * WebView is destroyed before super.onDestroyView runs.
     */
    override fun onDestroyView() {
        (activity as? Host)?.onWebViewDestroyed()
        webView.webChromeClient = null
        webView.destroy()
        super.onDestroyView()
    }

    /**
     * It returns false when there is no history, so the caller can carry on with its own back
     * handling.
     */
    open fun goBack(): Boolean {
        // With web history, this goes back one page and reports the event as consumed.
        if (webView.canGoBack()) {
            webView.goBack()
            return true
        }
        return false
    }

    private fun handleLinkTabletUrl(request: WebResourceRequest): Boolean {
        // Only the matching uses the lowercased string; the query parameters are read from the
        // original request.url, so their values keep their case.
        val requestUrl = request.url.toString().lowercase()
        if (requestUrl.contains("epichttp://bedside/linktablet")) {
            // Missing icUrl or clientToken parameters are passed to lookupToken as empty strings
            // rather than null.
            val hostUrl = request.url.getQueryParameter("icUrl") ?: ""
            val clientToken = request.url.getQueryParameter("clientToken") ?: ""
            lookupToken(hostUrl, clientToken)
            return true
        }
        return false
    }

    private fun handleScanCodeUrl(request: WebResourceRequest): Boolean {
        val requestUrl = request.url.toString().lowercase()
        if (requestUrl.contains("epichttp://bedside/scancodescreen")) {
            startBarcodeScan()
            return true
        }
        return false
    }

    private fun handleClientErrorUrl(request: WebResourceRequest): Boolean {
        val requestUrl: String = request.url.toString().lowercase()
        if (requestUrl.contains("epichttp://bedside/provisioningwebview")) {
            val error = request.url.getQueryParameter("clientError") ?: ""
            // This cast works only when the attached activity is an InitialActivity or there is
            // none; when it is null, the link is still treated as handled.
            val activity = activity as InitialActivity?
            activity?.clearProvisioningScreen()
            // The current provisioning screen is cleared before provisioning is shown again with
            // the clientError value, which is an empty string when absent.
            activity?.showProvisioning(error)
            return true
        }
        return false
    }

    /**
     * It is an inner class so that it can reach the fragment's pageStartTime, overlay and link
     * handlers.
     */
    private inner class ProvisioningWebViewClient() : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            if (Settings.isDebuggable()) {
                pageStartTime = Calendar.getInstance().timeInMillis
            }
            overlay?.setState(LoadingStateEnum.LOADING)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            if (Settings.isDebuggable()) {
                // For example, a start at 1000 ms and a finish at 1450 ms logs 450 ms.
                val loadingTime = Calendar.getInstance().timeInMillis - pageStartTime
                Log.d("Provisioning Web View", "Provisioning Web View loads in $loadingTime ms.")
            }
            overlay?.setState(LoadingStateEnum.DONE)
        }

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            // The short-circuiting || tries scan, then link-tablet, then client-error, and stops
            // at the first handler that matches, so at most one native action runs per request.
            val isHandled = handleScanCodeUrl(request) || handleLinkTabletUrl(request) || handleClientErrorUrl(request)

            if (isHandled) {
                //Prevents web view from navigating to our bedside deep link
                view.stopLoading()
            }

            // True tells the WebView that the app handled the request; false lets it load the URL
            // normally.
            return isHandled
        }
    }

    interface Host {
        fun onWebViewDestroyed()
    }

    companion object {
        /**
         * Selects the effective webview URL or empty if url is not https.
         *
         * A non-blank URL from ApplicationSettings takes precedence over the one derived from MDM configuration.
         */
        fun buildUrl(context: Context?): String {
            val endpoint = "/app/bedside-provisioning"
            // A null context gives an empty base, which the https check below turns into an empty
            // result unless an override is set.
            val myChartBase = context?.let { MdmUtils.getMyChartUrl(it) } ?: ""
            val overrideBase = ApplicationSettings.getInstance().provisioningWebViewUrl

            val rawUrl = when {
                overrideBase.isNotBlank() -> {
                    overrideBase
                }
                else -> {
                    myChartBase
                }
            }

            // An empty or non-https choice returns "" and never falls back to the other source.
            if (!URLUtils.isHttpsUrl(rawUrl)) {
                return ""
            }

            val normalizedBase = URLUtils.stripTrailingSlash(rawUrl)
            return if (normalizedBase.endsWith(endpoint)) normalizedBase
            else "$normalizedBase$endpoint"
        }
    }
}
