package com.brivitra.patientengagement.core.component

import androidx.fragment.app.Fragment
import com.brivitra.patientengagement.core.session.EncounterContext
import com.brivitra.patientengagement.core.session.PatientContext

/**
 * Two entry points. One builds an encounter-scoped fragment with an optional header. The other
 * builds a patient-scoped fragment that needs dcsID and orgID alongside the PatientContext.
 * Implementers provide both.
 */
interface FragmentComponentAPI : IComponentAPI {
    /**
     * Creates a fragment for a patient's encounter.
     * @param encounterContext The [EncounterContext] representing the current patient encounter.
     * @param showHeader True if the fragment should show a header.
     * @param activityTitle A string containing the title of the activity this fragment is rendered
     * in.
     * @return An android [Fragment]
     */
    fun createEncounterFragment(
        encounterContext: EncounterContext,
        showHeader: Boolean,
        activityTitle: String
    ): Fragment

    /**
     * Creates a fragment for the patient identified by the DCS ID and org ID.
     * @param patientContext The [PatientContext] representing the patient.
     * @param dcsID The DCS ID representing the patient.
     * @param orgID The org ID representing the patient.
     * @return An android [Fragment]
     */
    fun createPatientFragment(
        patientContext: PatientContext,
        dcsID: String,
        orgID: String
    ): Fragment
}
