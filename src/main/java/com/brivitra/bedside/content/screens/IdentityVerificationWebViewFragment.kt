/*
 * Reuses ProvisioningWebViewFragment to show an identity-verification page. buildUrl derives that
 * page's address from an HTTPS base and a client token. goBack first lets the parent handle the
 * press, and only when that returns false does it close this screen and send the activity to the
 * intro or provisioning screen.
 */
package com.brivitra.bedside.content.screens

import android.content.ContentResolver
import android.content.Context
import com.brivitra.bedside.InitialActivity
import com.brivitra.bedside.interfaces.listeners.ReadyListener
import com.brivitra.bedside.utilities.StringUtils
import com.brivitra.bedside.utilities.URLUtils

class IdentityVerificationWebViewFragment(listener: ReadyListener, resolver: ContentResolver, identityVerificationWebViewUrl: String) : ProvisioningWebViewFragment(listener, resolver, identityVerificationWebViewUrl) {
    companion object {
        fun buildUrl(url: String, clientToken: String, context: Context?): String {
            // A non-HTTPS base yields an empty string rather than a partial address.
            if (!URLUtils.isHttpsUrl(url)) {
                return ""
            }
            val baseUrl = URLUtils.stripTrailingSlash(url)
            // For a base B with a trailing slash and token T, the slash is dropped and the result
            // is B/app/bedside-provisioning/identity-verification?clientToken=T.
            var fullUrl = "$baseUrl/app/bedside-provisioning/identity-verification?clientToken=$clientToken"
            // A non-blank result from the parent's buildUrl adds hasMdmUrl=1.
            if (!StringUtils.isBlank(ProvisioningWebViewFragment.buildUrl(context))) {
                fullUrl += "&hasMdmUrl=1"
            }

            return fullUrl
        }
    }

    override fun goBack(): Boolean {
        if (super.goBack()) {
            return true
        }

        val active = activity as InitialActivity?
        hideSafely()
        active?.clearIdentityScreen()
        // The same blank test as in buildUrl picks the next screen: intro when blank, otherwise
        // provisioning with an empty argument.
        if (StringUtils.isBlank(ProvisioningWebViewFragment.buildUrl(context))) {
            active?.showIntro()
        } else {
            active?.showProvisioning("")
        }

        return true
    }
}
