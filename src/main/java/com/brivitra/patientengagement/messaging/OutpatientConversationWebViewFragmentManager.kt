/*
 * Configures the messaging web fragment by mode and by whether it is external, storing both in
 * extras and restoring them in setExtras. Deep links pass through rerouteDeepLink, which renames
 * the "remoteOrgId" query key to "h2g_org_id" and parses the result again with the registered deep
 * link component before the parent handles it. isConversation is true whenever the manager is not
 * external.
 */
package com.brivitra.patientengagement.messaging

import android.net.Uri
import android.os.Bundle
import com.brivitra.patientengagement.core.component.ComponentAPIKey
import com.brivitra.patientengagement.core.component.ComponentAPIProvider
import com.brivitra.patientengagement.core.component.IDeepLinkAPI
import com.brivitra.patientengagement.core.compat.getBundleValue
import com.brivitra.patientengagement.core.deeplink.DeepLinkConfig
import com.brivitra.patientengagement.core.model.PEOrganizationInfo
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragmentManager
import java.util.Locale

open class OutpatientConversationWebViewFragmentManager @JvmOverloads constructor(
    private var mode: ConversationMode? = null,
    private var isExternal: Boolean = false
) : MyChartWebViewFragmentManager() {
    /**
     * Writes the constructor values into extras so that setExtras can restore them later.
     */
    init {
        extras.putParcelable(MODE_KEY, mode)
        extras.putBoolean(IS_EXTERNAL_KEY, isExternal)
    }

    /**
     * Keeps the query order and matches the key case-insensitively, so "?REMOTEORGID=5&x=1"
     * becomes "?h2g_org_id=5&x=1". queryParameterNames is a set and getQueryParameter returns the
     * first value, so a repeated key keeps only its first value.
     */
    private fun replaceQueryKey(uri: Uri, keyToReplace: String, newKey: String): Uri{
        val uriBuilder = uri.buildUpon().clearQuery()
        for (key in uri.queryParameterNames) {
            var nextKey = key
            val value = uri.getQueryParameter(key)
            if (key.lowercase(Locale.ROOT) == keyToReplace.lowercase(Locale.ROOT)) {
                nextKey = newKey
            }
            uriBuilder.appendQueryParameter(nextKey, value)
        }
        return uriBuilder.build()
    }

    /**
     * Redirects the deeplink with `remoteOrgId` to have `h2g_org_id` instead.
     */
    private fun rerouteDeepLink(deepLink: DeepLinkConfig): DeepLinkConfig {

        // With no deep link component registered, the link is handled unchanged.
        val deepLinkManager =
            ComponentAPIProvider.getComponentAPI(ComponentAPIKey.DeepLinkManager, IDeepLinkAPI::class.java)
                ?: return deepLink
        val uri = Uri.parse(deepLink.getUrl()) ?: return deepLink
        val replaced = replaceQueryKey(uri, "remoteOrgId", "h2g_org_id")
       // The rewritten URI is parsed again into a new DeepLinkConfig rather than patching the old
       // one.
       return deepLinkManager.parseDeepLink(replaced)
    }

    @Override
    override fun setExtras(args: Bundle?) {
        super.setExtras(args)

        if (args != null) {
            mode = args.getBundleValue(MODE_KEY, ConversationMode::class.java) ?: mode
        }

        if (args != null) {
            // Bundle.getBoolean gives false when the key is missing, so a bundle without the flag
            // resets isExternal, unlike mode above.
            isExternal = args.getBoolean(IS_EXTERNAL_KEY)
        }
    }

    override fun isConversation(): Boolean {
        return !isExternal
    }

    override fun handleDeepLink(
        fragment: MyChartWebViewFragment,
        deepLink: DeepLinkConfig,
        forOrganization: PEOrganizationInfo?
    ) {
        // Every deep link is rerouted first, so the parent only ever sees "h2g_org_id" in place of
        // "remoteOrgId".
        super.handleDeepLink(fragment, rerouteDeepLink(deepLink), forOrganization)
    }


    companion object {
        private val MODE_KEY = "KEY_MESSAGING_MODE"
        private val IS_EXTERNAL_KEY = "KEY_IS_EXTERNAL"
    }
}
