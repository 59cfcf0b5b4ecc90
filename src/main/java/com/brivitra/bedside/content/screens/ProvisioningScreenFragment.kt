/*
 * Links the device to a patient in stages. startBarcodeScan launches CaptureActivity, and
 * ScanCodeResultListener passes the scanned text to handleBarcode. handleBarcode either hands off
 * to identity verification on the activity or calls lookupToken. onTokenLookupSuccess stores site
 * and organization and calls createBedsideLink, whose response is stored by saveLinkInfo before
 * the ReadyListener is told and the screen hides. Both requests run in the background through
 * HttpRequestTask, and failures land on the overlay identified by Overlay_Working.
 */
package com.brivitra.bedside.content.screens

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.activity.result.ActivityResult
import androidx.fragment.app.Fragment
import com.brivitra.bedside.BedsideApplication
import com.brivitra.bedside.InitialActivity
import com.brivitra.bedside.R
import com.brivitra.bedside.barcodescanner.CaptureActivity
import com.brivitra.bedside.content.ScreenFragment
import com.brivitra.bedside.data.objects.ApplicationSettings
import com.brivitra.bedside.data.objects.BasicNameValuePair
import com.brivitra.bedside.data.objects.OverlayViewParams
import com.brivitra.bedside.data.provisioning.BarcodeData
import com.brivitra.bedside.data.provisioning.CreateLinkInfo
import com.brivitra.bedside.data.provisioning.LinkedOrganization
import com.brivitra.bedside.data.provisioning.TokenLookupInfo
import com.brivitra.bedside.enums.LinkStatusEnum
import com.brivitra.bedside.enums.LoadingStateEnum
import com.brivitra.bedside.enums.UriTemplateEnum
import com.brivitra.bedside.interfaces.listeners.ActivityResultListener
import com.brivitra.bedside.interfaces.listeners.ReadyListener
import com.brivitra.bedside.interfaces.types.EmptyMarker
import com.brivitra.bedside.utilities.AsyncTaskUtils
import com.brivitra.bedside.utilities.ErrorUtils
import com.brivitra.bedside.utilities.MdmUtils
import com.brivitra.bedside.utilities.StringUtils
import com.brivitra.bedside.utilities.web.AuthenticatedWebRequest
import com.brivitra.bedside.utilities.web.HttpRequestTask
import com.brivitra.bedside.utilities.web.ShieldedWebServiceListener
import com.brivitra.bedside.utilities.web.TokenLookupWebRequest
import com.brivitra.bedside.utilities.web.WebServiceParamsList

// This screen handles provisioning.  It allows scanning for the QR code and linking the device.
open class ProvisioningScreenFragment(private val listener: ReadyListener, private val resolver: ContentResolver) : ScreenFragment<EmptyMarker>() {

    /**
     * Any result that is not a CreateLinkInfo, null included, becomes an error with a null message
     * on the working overlay.
     */
    private inner class CreateLinkWebServiceListener(frag: Fragment) : ShieldedWebServiceListener<Any, Any, Fragment>(frag) {
        override fun onResult(result: Any?, callbackArgs: Any?) {
            val linkInfo = result as? CreateLinkInfo
            if (linkInfo == null) {
                onMessage(null, callbackArgs)
            } else {
                saveLinkInfo(linkInfo)
            }
        }

        /**
         * A link response arriving on this path is dropped, unlike TokenLookupWebServiceListener,
         * which forwards the same callback to onResult.
         */
        override fun onResultWithoutView(result: Any?, callbackArgs: Any?) {}

        override fun onMessage(message: String?, callbackArgs: Any?) {
            getOverlayWithId(Overlay_Working)?.onError(message, callbackArgs)
        }

        override fun onProgress(progress: Long, max: Long, callbackArgs: Any?) {}

        override fun onRequestStarting(callbackArgs: Any?) {}
    }

    private inner class TokenLookupWebServiceListener(frag: Fragment) : ShieldedWebServiceListener<Any, Any, Fragment>(frag) {
        override fun onResult(result: Any?, callbackArgs: Any?) {
            val lookupInfo = result as? TokenLookupInfo
            if (lookupInfo == null) {
                onMessage(null, callbackArgs)
            } else {
                onTokenLookupSuccess(lookupInfo)
            }
        }

        /**
         * The lookup result is processed the same way on either delivery path.
         */
        override fun onResultWithoutView(result: Any?, callbackArgs: Any?) {
            onResult(result, callbackArgs)
        }

        override fun onMessage(message: String?, callbackArgs: Any?) {
            getOverlayWithId(Overlay_Working)?.onError(message, callbackArgs)
        }

        override fun onProgress(progress: Long, max: Long, callbackArgs: Any?) {}

        override fun onRequestStarting(callbackArgs: Any?) {
        }
    }

    inner class ScanCodeResultListener : ActivityResultListener {
        override fun onResultReceived(result: ActivityResult) {
            val data = result.data
            // A cancelled scan or missing intent data leaves the screen unchanged without showing
            // an error.
            if (result.resultCode != Activity.RESULT_OK || data == null) {
                return
            }
            // Missing extras become empty strings, leaving BarcodeData.isValid to reject them.
            val scanResult = data.getStringExtra("SCAN_RESULT") ?: ""
            val formatName = data.getStringExtra("SCAN_FORMAT") ?: ""
            handleBarcode(scanResult, formatName)
        }
    }

    override fun getContentId(): Int = -1

    override fun releaseViews() {}
    override fun loadScreenContent() {}

    // Creates a link on the server.
    @SuppressLint("HardwareIds")
    private fun createBedsideLink(patientIdentifier: String, clientToken: String) {
        // Block the interface while we work to create the new link.
        getOverlayWithId(Overlay_Working)?.setState(LoadingStateEnum.LOADING)
        // The same ANDROID_ID value is sent here and in lookupToken.
        val identifier = Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID)
        val mdmId = MdmUtils.getMdmIdentifier(activity)
        val params = WebServiceParamsList()
        params.add(BasicNameValuePair("clientToken", clientToken))
        params.add(BasicNameValuePair("identifier", identifier))
        params.add(BasicNameValuePair("patientId", patientIdentifier))
        params.add(BasicNameValuePair("deviceManufacturer", Build.MANUFACTURER))
        params.add(BasicNameValuePair("deviceModel", Build.MODEL))
        params.add(BasicNameValuePair("deviceOS", "Android"))
        params.add(BasicNameValuePair("deviceOSVersion", Build.VERSION.RELEASE))
        // mdmIdentifier is only sent when MdmUtils returns a non-blank value.
        if (!StringUtils.isBlank(mdmId)) {
            params.add(BasicNameValuePair("mdmIdentifier", mdmId))
        }
        // The response is parsed as CreateLinkInfo, which CreateLinkWebServiceListener expects.
        val request = AuthenticatedWebRequest(UriTemplateEnum.Authentication_MakeBedsideLink, params, CreateLinkInfo::class.java)
        AsyncTaskUtils.executeInBackground(HttpRequestTask(null, CreateLinkWebServiceListener(this)), request)
    }

    // Save the information from the link we just created!
    private fun saveLinkInfo(linkInfo: CreateLinkInfo) {
        // On a failed save the error goes to the working overlay, and the listener is not
        // notified.
        if (!ApplicationSettings.getInstance().saveLinkInfo(context, linkInfo)) {
            getOverlayWithId(Overlay_Working)?.onError(StringUtils.formatResourceForUser(R.string.linking_linkInfoSaveError), null)
            return
        } else {
            // The listener is notified before the saved-state check, so readiness is reported even
            // when hiding is skipped.
            listener.onReady()

            // If the state was saved earlier, just stop here.
            if (isStateSaved) {
                return
            }

            hide()
        }
    }

    // Which overlays are shown and with what parameters
    override fun getOverlayParams(overlayId: Int?, callbackArgs: Bundle?): OverlayViewParams {
        // A null id defers entirely to the base class.
        if (overlayId == null) {
            return super.getOverlayParams(null, callbackArgs)
        }
        val params = OverlayViewParams()
        // Only the working overlay gets a message, title and error dialog; any other id gets
        // default-constructed parameters.
        if (overlayId == Overlay_Working) {
            params.setMessage(R.string.loadingDefaultMessage)
            params.setTitle(R.string.linking_genericLinkingError)
            params.setErrorInDialog(true, this)
        }

        return params
    }

    // Look up the client token.  The interconnect host is the base web address where we can reach the server.
    @SuppressLint("HardwareIds")
    open fun lookupToken(interconnectHost: String, newClientToken: String) {
        // Blocks the screen until the lookup listener reports a result or an error.
        getOverlayWithId(Overlay_Working)?.setState(LoadingStateEnum.LOADING)
        val identifier = Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID)
        // The currently stored client token is sent alongside the newly scanned one.
        val scanIdToken = ApplicationSettings.getInstance().clientToken
        val request = TokenLookupWebRequest(interconnectHost, newClientToken, scanIdToken, identifier)
        AsyncTaskUtils.executeInBackground(HttpRequestTask(null, TokenLookupWebServiceListener(this)), request)
    }

    open fun handleBarcode(rawData: String, format: String) {
        val barcodeData = BarcodeData(rawData, format)
        // An invalid barcode shows a sign-in error and sends no request.
        if (!barcodeData.isValid) {
            ErrorUtils.showErrorResource(this, R.string.linking_genericSignInError)
            return
        }
        // A blank string parses to a Uri with no host, which sends the barcode straight to
        // lookupToken.
        val mdmUrl = Uri.parse(ProvisioningWebViewFragment.buildUrl(context))
        val endpointUrl = barcodeData.scanId?.let { Uri.parse(it) }
        val mdmUrlHost = mdmUrl?.host
        val endpointUrlHost = endpointUrl?.host
        // Identity verification is chosen only when both hosts are non-empty, equal ignoring case,
        // and isNeedsReview is true. For example, hosts HOST and host with review needed lead to
        // showIdentityVerification, while the same hosts without review lead to lookupToken.
        if (mdmUrlHost == null || mdmUrlHost.isEmpty() || endpointUrlHost == null || endpointUrlHost.isEmpty() || !mdmUrlHost.equals(endpointUrlHost, ignoreCase = true) || !barcodeData.isNeedsReview) {
            //手机配置环境为空或与endpoint环境不一致,直接绑定
            // 或者 clientToken不需要Review,直接绑定
            lookupToken(barcodeData.scanId, barcodeData.patientToken)
        } else {
            // 手机环境与endpoint环境一致,同时clientToken需要Review,跳转clientToken Review页
            val active = activity as InitialActivity?
            active?.showIdentityVerification(barcodeData.scanId, barcodeData.patientToken)
        }
    }

    // After we successfully look up the client token, this is called to save the site and organization
    // and to create the link.
    fun onTokenLookupSuccess(info: TokenLookupInfo) {
        // When the version check fails, the working state ends and no site, organization or link
        // is written.
        if (!BedsideApplication.checkVersion(info.VersionInfo, bedsideActivity)) {
            if (activity != null) {
                overlay?.setState(LoadingStateEnum.DONE)
            }

            return
        }
        val settings = ApplicationSettings.getInstance()
        settings.siteId = info.SiteId
        // The organization is stored as PENDING before the link request is sent.
        val org = LinkedOrganization(info.Organization, LinkStatusEnum.PENDING)
        settings.organization = org
        val patientIdentifier = info.PatientIdentifier
        val clientToken = info.ClientToken
        createBedsideLink(patientIdentifier, clientToken)
    }

    // Start the barcode scanner.
    open fun startBarcodeScan() {
        // A detached fragment has no activity, so the scan is not started.
        if (activity != null) {
            val intent = Intent(activity, CaptureActivity::class.java)
            bedsideActivity.launchForResult(ScanCodeResultListener(), intent)
        }
    }

    private companion object {
        /**
         * The id used for every overlay lookup in this class.
         */
        private const val Overlay_Working = 2
    }
}
