/*
 * Contract for building a fragment from an encounter context and a base URL alone, with no Android
 * context passed in.
 */
package com.brivitra.patientengagement.core.component;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.session.EncounterContext;

public interface IEncounterFragmentAPI extends IComponentAPI {
     Fragment createFragment(EncounterContext encounterContext, String baseUrl);
}
