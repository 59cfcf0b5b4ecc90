package com.brivitra.patientengagement.core.component;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.session.EncounterContext;

/**
 * API that provides a <b>Launch Fragment</b> given an {@link EncounterContext encounter context}.
 */
public interface ILaunchFragmentAPI extends IComponentAPI {
    /**
     * Builds the launch fragment for an encounter starting from the given base URL.
     */
    Fragment createLaunchFragment(EncounterContext encounterContext, Context context, String baseUrl);
}
