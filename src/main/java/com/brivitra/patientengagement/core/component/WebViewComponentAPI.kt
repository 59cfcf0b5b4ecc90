package com.brivitra.patientengagement.core.component

import androidx.fragment.app.Fragment
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment
import com.brivitra.patientengagement.core.session.EncounterContext

/**
 * Same signature as WebFragmentComponentAPI.createWebFragment, but a distinct type. A lookup by
 * one interface never returns an object that implements only the other.
 */
interface WebViewComponentAPI : IComponentAPI {
    /**
     * Creates a fragment.
     * @param encounterContext The [EncounterContext] representing the current patient encounter.
     * @param activityTitle A string containing the title of the activity this fragment is rendered in.
     * @param buttonStyle The type of button to use in the fragment.
     * @return An Android [androidx.fragment.app.Fragment].
     *
     * See available ButtonStyle values in the MyChartWebViewFragment object.
     */
    fun createWebViewFragment(
        encounterContext: EncounterContext,
        activityTitle: String,
        buttonStyle: MyChartWebViewFragment.ButtonStyle
    ): Fragment?
}
