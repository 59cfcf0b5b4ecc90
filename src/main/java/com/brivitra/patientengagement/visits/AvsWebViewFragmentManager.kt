package com.brivitra.patientengagement.visits

import android.os.Bundle
import com.brivitra.patientengagement.core.component.ComponentAPIKey
import com.brivitra.patientengagement.core.component.ComponentAPIProvider
import com.brivitra.patientengagement.core.component.IMyChartNowAPI
import com.brivitra.patientengagement.core.deeplink.DeepLinkConfig
import com.brivitra.patientengagement.core.model.PEOrganizationInfo
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragmentManager
import com.brivitra.patientengagement.core.session.EncounterContext

/**
 * A class which manages a MyChart web view fragment that contains a bedside after visit summary.
 */
internal class AvsWebViewFragmentManager : MyChartWebViewFragmentManager() {

    companion object {

        /**
         * Creates a new AvsWebViewFragmentManager with an [EncounterContext]
         */
        fun createWithEncounter(encounterContext: EncounterContext?): AvsWebViewFragmentManager {
            // The encounter travels in the extras bundle and is only read back into a field in
            // onResumed.
            val extras = Bundle().apply {
                putParcelable("KEY_ENCOUNTER_CONTEXT", encounterContext)
            }
            return AvsWebViewFragmentManager().apply { this.extras = extras }
        }
    }

    private var encounterContext: EncounterContext? = null

    override fun onResumed(fragment: MyChartWebViewFragment) {
        super.onResumed(fragment)
        // This is the only place the field is set, so it stays null until the first resume; until
        // then onRetry skips the badge refresh.
        encounterContext = extras.getParcelable("KEY_ENCOUNTER_CONTEXT")
    }

    override fun handleDeepLink(fragment: MyChartWebViewFragment,
                deepLink: DeepLinkConfig,
                forOrganization: PEOrganizationInfo?) {
        // AVS PDF deep links get the current encounter's CSN appended
        val deepLinkVal = if (deepLink.getUrl().startsWith("epichttp://avs-pdf", true)) {
            deepLink.withUrl(deepLink.getUrl() + "&nowEncounterCSN=${encounterContext?.encounter?.id}")
        } else {
            deepLink
        }
        super.handleDeepLink(fragment, deepLinkVal, forOrganization)
    }

    override fun onRetry(fragment: MyChartWebViewFragment) {
        super.onRetry(fragment)
        encounterContext?.run {
            val myChartNow: IMyChartNowAPI? =
                ComponentAPIProvider.getInstance().getComponent(ComponentAPIKey.MyChartNow, IMyChartNowAPI::class.java)
            // After the retry, the badge is refreshed with the same "WB_AVS" feature ID that
            // AvsPdfFragment uses once a PDF is shown.
            myChartNow?.refreshBadgeForFeature(fragment.context, this, "WB_AVS")
        }
    }

}
