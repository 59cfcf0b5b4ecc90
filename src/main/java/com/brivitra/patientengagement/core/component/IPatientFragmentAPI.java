/*
 * Contract with two fragment factories that differ only in the session object they take: a
 * PatientContext or an EncounterContext. Each also takes an Android context and a base URL.
 */
package com.brivitra.patientengagement.core.component;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.PatientContext;

/**
 * Provides creation of patient and encounter related fragments.
 */
public interface IPatientFragmentAPI extends IComponentAPI {
    Fragment createPatientFragment(PatientContext patientContext, Context context, String baseUrl);
    Fragment createEncounterFragment(EncounterContext encounterContext, Context context, String baseUrl);
}
