/*
 * Prints a WebView's content through the system print service and gates a one-time print
 * onboarding screen. postPrintWebView queues the print on the WebView, then the private printer
 * builds an adapter from the page, starts the job and logs feature usage. createOnboardingFragment
 * returns an onboarding fragment only while the feature check passes and the
 * PRINTONBOARDINGCOMPLETE value is blank. markOnboardingComplete stores a value under that key, so
 * later calls return null.
 */
package com.brivitra.patientengagement.core.utilities

import android.content.Context
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintManager
import android.webkit.WebView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.brivitra.patientengagement.core.R
import com.brivitra.patientengagement.core.component.util.getApplicationComponent
import com.brivitra.patientengagement.core.component.util.getMyChartRefComponent
import com.brivitra.patientengagement.core.mychartweb.PrintOnboardingHostFragment
import com.brivitra.patientengagement.core.session.UserContext

class PrintUtil {
    companion object {
        private fun printWebView(context: Context, view: WebView, printJobName: String) {
            val printManager = context.getSystemService(Context.PRINT_SERVICE) as PrintManager
            val printAdapter = view.createPrintDocumentAdapter(printJobName)
            // The attributes builder gets no settings, so no media size, color mode or margins are
            // fixed here.
            printManager.print(printJobName, printAdapter, PrintAttributes.Builder().build())

            // Usage is logged as soon as the job is handed to the print manager, not when printing
            // finishes.
            AuditUtil.logFeatureUsage(AuditUtil.FeatureTrackingMetric.MOBILE_PRINT)
        }

        private fun isOnboardingNeeded(context: Context): Boolean {
            // A missing application component counts as disabled, so no onboarding is offered
            // then.
            val printOnboardingEnabled =
                getApplicationComponent()?.isFeatureEnabled(context) ?: false
            // If the feature check reports disabled, this returns false without reading the stored
            // flag.
            if (!printOnboardingEnabled) return false

            val printCompleteFlag = getMyChartRefComponent()?.getLinkUrl(
                "PRINTONBOARDINGCOMPLETE", false
            )
            // Once markOnboardingComplete has stored "true", this value is not blank and the
            // result is false.
            return StringUtils.isBlank(printCompleteFlag)
        }

        @JvmStatic
        fun showPrintErrorToast(context: Context) {
            ToastUtil.makeToastText(
                context, context.getString(R.string.wp_webview_print_error), Toast.LENGTH_SHORT
            ).show()
        }

        // Returns a print onboarding fragment if onboarding has not been completed, otherwise null.
        fun createOnboardingFragment(context: Context, userContext: UserContext): Fragment? {
            // The fragment is built only when isOnboardingNeeded returns true.
            return if (isOnboardingNeeded(context)) {
                PrintOnboardingHostFragment.newInstance(userContext)
            } else {
                null
            }
        }

        fun postPrintWebView(context: Context, webView: WebView, printJobName: String) {
            // Posting runs the print later on the view's UI thread, after the current callback has
            // returned.
            webView.post {
                printWebView(context, webView, printJobName)
            }
        }

        fun markOnboardingComplete() {
            // This stores "true" under the same key that isOnboardingNeeded reads.
            getMyChartRefComponent()?.recordEvent("true", "PRINTONBOARDINGCOMPLETE", false)
        }
    }
}
