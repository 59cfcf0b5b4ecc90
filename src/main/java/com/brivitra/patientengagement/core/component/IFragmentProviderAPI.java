/*
 * Fragment factory with two entries, implemented by ContinuingCareComponentAPI: a primary fragment
 * built from a base URL and a secondary fragment for handling a given epichttp URL.
 */
package com.brivitra.patientengagement.core.component;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.session.EncounterContext;

/**
 * Fragment providers used to create fragments within the app
 */
public interface IFragmentProviderAPI extends IComponentAPI {
    Fragment createPrimaryFragment(EncounterContext encounterContext, Context context, String baseUrl);

    Fragment createSecondaryFragment(EncounterContext encounterContext, Context context, String epicHttpUrl);
}
