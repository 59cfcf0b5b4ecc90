/*
 * Builds the web fragment for the friends and family updates feature by pointing a
 * MyChartWebViewFragment at the "friendsandfamilyupdates" route with the encounter id as the "csn"
 * parameter. The fragment is paired with a FriendsAndFamilyUpdatesWebFragmentManager built from
 * the same encounter context, which handles tutorials and badge refresh.
 */
package com.brivitra.patientengagement.friendsandfamilyupdates

import androidx.fragment.app.Fragment
import com.brivitra.patientengagement.core.component.WebFragmentComponentAPI
import com.brivitra.patientengagement.core.mychartweb.MyChartWebArgs
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment
import com.brivitra.patientengagement.core.mychartweb.Parameter
import com.brivitra.patientengagement.core.session.EncounterContext

class FriendsAndFamilyUpdatesComponentAPI : WebFragmentComponentAPI {
    override fun createWebFragment(
        encounterContext: EncounterContext,
        activityTitle: String,
        buttonStyle: MyChartWebViewFragment.ButtonStyle
    ): Fragment? {
        // Without an encounter there is no id to send as "csn", so no fragment is built and the
        // caller gets null.
        val encounter = encounterContext.encounter ?: return null
        val args = ArrayList<Parameter>()
        args.add(Parameter("csn", encounter.id))

        // The encounter context fills all three context slots of MyChartWebArgs.
        return MyChartWebViewFragment.newInstance(
            MyChartWebArgs(
                encounterContext,
                encounterContext,
                encounterContext,
                "friendsandfamilyupdates",
                args
            ),
            FriendsAndFamilyUpdatesWebFragmentManager.newInstance(encounterContext),
            activityTitle,
            buttonStyle
        )
    }

    companion object
}
