/*
 * Exposes the visits feature to hosts as a FragmentComponentAPI. An encounter gets the bedside
 * summary flow, which chooses its viewer from the snapshot count, and a patient gets a single
 * attachment PDF.
 */
package com.brivitra.patientengagement.visits

import androidx.fragment.app.Fragment
import com.brivitra.patientengagement.core.component.FragmentComponentAPI
import com.brivitra.patientengagement.core.session.EncounterContext
import com.brivitra.patientengagement.core.session.PatientContext
import com.brivitra.patientengagement.visits.fragments.AvsPdfFragment
import com.brivitra.patientengagement.visits.fragments.BedsideAvsFragment

/**
 * The VisitsComponentAPI contains client facing APIs for creating the after visit summary fragments.
 */
class VisitsComponentAPI : FragmentComponentAPI {
    override fun createEncounterFragment(encounterContext: EncounterContext,
                                         showHeader: Boolean,
                                         activityTitle: String): Fragment {
        return BedsideAvsFragment.newInstance(encounterContext, showHeader, activityTitle)
    }

    override fun createPatientFragment(patientContext: PatientContext,
                                       dcsID: String,
                                       orgID: String): Fragment {
        // Both titles are passed empty, so AvsPdfFragment falls back to the attachment's label for
        // its title.
        return AvsPdfFragment.createInstance(patientContext, dcsID, orgID, "", "")
    }

    companion object
}
