/*
 * Decides whether a login-token response can hand the user off to another organization and, if it
 * can, launches the app and stores a token-login deep link. tryToJumpToRemoteOrg runs a fixed list
 * of checks synchronously, then fetches display labels asynchronously to find the target
 * organization, and reports the outcome through JumpCallback. setJumpToken is the only writer of
 * the single URL kept in the companion object, so that value is shared across the process.
 */
package com.brivitra.patientengagement.core.session

import android.content.Context
import android.net.Uri
import android.util.Log
import com.brivitra.patientengagement.core.component.ComponentAPIKey
import com.brivitra.patientengagement.core.component.ComponentAPIProvider
import com.brivitra.patientengagement.core.component.IComponentBaseAPI
import com.brivitra.patientengagement.core.component.IMyChartRefAPI
import com.brivitra.patientengagement.core.mychartweb.GetLoginTokenResponse
import com.brivitra.patientengagement.core.mychartweb.MyChartWebArgs
import com.brivitra.patientengagement.core.utilities.StatementsEvaluator
import com.brivitra.patientengagement.core.utilities.StringUtils
import com.brivitra.patientengagement.core.webservice.SuccessCallback

class MyChartOrgToOrgJumpManager {

    companion object {
        /**
         * Holds the last accepted deep link; a rejected URL leaves the earlier value in place.
         */
        private var jumpUrl: String? = null

        /**
         * Returns the "token" query parameter of the redirect URL, or null when it has none.
         */
        private fun getTokenFromUrl(url: String): String? {
            val uri = Uri.parse(url)
            return uri.getQueryParameter("token")
        }

        fun setJumpToken(deepLinkUrl: String) {
            if (StatementsEvaluator.evaluateAll(
                    Uri.parse(deepLinkUrl).host.equals("tokenlogin", true)
                ) != null
            ) {
                Log.e("MyChart", "setJumpToken: illegal jump uri format send to jump manager")
                return
            }
            jumpUrl = deepLinkUrl

        }


        @JvmStatic
        fun tryToJumpToRemoteOrg(
            context: Context,
            data: GetLoginTokenResponse?,
            jumpArgs: MyChartWebArgs?,
            callback: JumpCallback
        ) {

            // A missing response ends the attempt at once with false, before any component lookup.
            if(data == null) {
                callback.onJumpCompleted(false)
                return
            }

            val myChartRefApi =
                ComponentAPIProvider.getInstance()
                    .getComponent(ComponentAPIKey.MyChartRef, IMyChartRefAPI::class.java)
            val applicationApi =
                ComponentAPIProvider.getInstance()
                    .getComponent(ComponentAPIKey.Application, IComponentBaseAPI::class.java)
            val redirectUrl = data.getRedirectUrl()
            val token = getTokenFromUrl(redirectUrl)
            val criteriaArray: List<Boolean> = listOf(
                jumpArgs != null,
                myChartRefApi != null,
                applicationApi != null,
                !(applicationApi?.isTestMode() == true),
                data.isMobileTokenJumpEnabled() == true,
                jumpArgs?.getUrl() == "handleepichttp",
                jumpArgs?.getParameters()?.find {
                    it.getName() == "epichttp" && it.getValue().startsWith("epichttp://home")
                } != null,
                !StringUtils.isBlank(token)
            )
            // A non-null result means at least one criterion is not met
            val failedCriterion = StatementsEvaluator
                .evaluateAll(*criteriaArray.toBooleanArray())
            if (failedCriterion != null) {
                callback.onJumpCompleted(false)
                return
            }

            // Once the checks pass, the outcome is reported from this success handler after the
            // labels arrive.
            myChartRefApi?.fetchDisplayLabels(context, object : SuccessCallback<List<DisplayLabels>?> {
                override fun onSuccess(displayLabels: List<DisplayLabels>?) {
                    // The application component is looked up again at callback time rather than
                    // reusing applicationApi from the checks above.
                    val safeApplicationApi =
                        ComponentAPIProvider.getInstance().getComponent(
                            ComponentAPIKey.Application,
                            IComponentBaseAPI::class.java
                        )
                    // The target is the first label whose description equals the response's
                    // location id.
                    val orgToJump =
                        displayLabels?.find { org -> org.getDescription() == data.getCeLocationId() }
                    val jumpArgsCriteria = StatementsEvaluator.evaluateAll(
                        orgToJump != null,
                        safeApplicationApi != null
                    )
                    if (jumpArgsCriteria != null) {
                        callback.onJumpCompleted(false)
                        return
                    } else {
                        safeApplicationApi?.launch(
                            context,
                            null,
                            false,
                            false
                        )

                        setJumpToken("epichttp://tokenlogin?oauthtoken=${token}&orgid=${orgToJump?.getTitle()}")
                        callback.onJumpCompleted(true)
                        return
                    }
                }
            })

        }
    }
}
