package com.brivitra.patientengagement.core.component

import androidx.fragment.app.Fragment
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment
import com.brivitra.patientengagement.core.session.EncounterContext

/**
 * Separate from WebViewComponentAPI despite the identical parameters. getComponent checks
 * isInstance against the requested interface, so the two are not interchangeable.
 */
interface WebFragmentComponentAPI : IComponentAPI {
    /**
     * Creates a fragment.
     * @param encounterContext The [EncounterContext] representing the current patient encounter.
     * @param activityTitle A string containing the title of the activity this fragment is rendered in.
     * @param buttonStyle The type of button to use in the fragment.
     * @return An Android [Fragment].
     *
     * See available ButtonStyle values in the MyChartWebViewFragment object.
     */
    fun createWebFragment(
        encounterContext: EncounterContext,
        activityTitle: String,
        buttonStyle: MyChartWebViewFragment.ButtonStyle
    ): Fragment?
}
