/*
 * Creates the answer-requests web-view fragment for an encounter. It builds a requests manager
 * holding the encounter context, sends the encounter's two ids as lowercase parameters to the
 * requests target, and always uses the FINISH_LATER button style.
 */
package com.brivitra.patientengagement.requests;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.component.ILaunchFragmentAPI;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebArgs;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.mychartweb.Parameter;
import com.brivitra.patientengagement.core.session.Encounter;
import com.brivitra.patientengagement.core.session.EncounterContext;

import java.util.ArrayList;

/**
 * Launches the Answer Requests component
 */
public class RequestsComponentAPI implements ILaunchFragmentAPI {

    @Nullable
    @Override
    public Fragment createLaunchFragment(@NonNull EncounterContext encounterContext, @NonNull Context context, String componentName) {

        // The manager is built before the encounter check. If the encounter is missing, the
        // manager is dropped and null is returned.
        RequestsWebViewFragmentManager reqManager = RequestsWebViewFragmentManager.create(encounterContext);

        Encounter enc = encounterContext.getEncounter();
        if (enc == null) {
            return null;
        }

        ArrayList<Parameter> params = new ArrayList<>();
        // Lowercasing gives the names nowencountercsn and nowencounteruci, the same names the
        // questionnaires encounter route sends.
        params.add(new Parameter("NowEncounterCSN".toLowerCase(), enc.getId()));
        params.add(new Parameter("NowEncounterUCI".toLowerCase(), enc.getFallbackId()));

        MyChartWebArgs webArgs = new MyChartWebArgs(encounterContext, encounterContext, encounterContext,
                "requests", params);
        return MyChartWebViewFragment.newInstance(webArgs, reqManager, componentName, MyChartWebViewFragment.ButtonStyle.FINISH_LATER);
    }

}
