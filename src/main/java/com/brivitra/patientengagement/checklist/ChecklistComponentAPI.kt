/*
 * Builds the checklist's web view fragment. It takes the encounter from the encounter context and
 * passes its id and fallbackId as two parameters with lowercase names. It bundles these with the
 * "checklist" name into web arguments, then pairs them with a ChecklistFragmentManager built from
 * the same context to create the fragment.
 */
package com.brivitra.patientengagement.checklist

import androidx.fragment.app.Fragment
import com.brivitra.patientengagement.core.component.WebViewComponentAPI
import com.brivitra.patientengagement.core.mychartweb.MyChartWebArgs
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment
import com.brivitra.patientengagement.core.mychartweb.Parameter
import com.brivitra.patientengagement.core.session.EncounterContext
import java.util.Locale

/**
 * Methods to create a Checklist Component.
 */
class ChecklistComponentAPI : WebViewComponentAPI {
    override fun createWebViewFragment(encounterContext: EncounterContext,
                                       activityTitle: String,
                                       buttonStyle: MyChartWebViewFragment.ButtonStyle): Fragment? {
        // Without an encounter no fragment is built, and null is returned.
        val encounter = encounterContext.encounter ?: return null
        val parameters = ArrayList<Parameter>()
        // Locale.ROOT keeps the lowercased parameter names the same whatever the device's locale
        // is.
        parameters.add(Parameter("NowEncounterCSN".lowercase(Locale.ROOT), encounter.id))
        parameters.add(Parameter("NowEncounterUCI".lowercase(Locale.ROOT), encounter.fallbackId))

        val fragmentArgs = MyChartWebArgs(
            encounterContext, encounterContext, encounterContext, "checklist", parameters
        )
        return MyChartWebViewFragment.newInstance(
            fragmentArgs, ChecklistFragmentManager.newInstance(encounterContext), activityTitle,
            buttonStyle
        )
    }

    companion object
}
