/*
 * Fragment factory whose single method takes, besides the encounter context, Android context and
 * base URL, one boolean named isAddPCP.
 */
package com.brivitra.patientengagement.core.component;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.session.EncounterContext;

/**
 * Creates fragments that take an additional flag.
 */
public interface IFragmentFlagAPI extends IComponentAPI {
    Fragment createFragmentWithFlag(EncounterContext encounterContext, Context context, String baseUrl, boolean isAddPCP);
}
