/*
 * Builds the My Documents web fragment for an encounter. It sends the encounter's id and fallback
 * id as query parameters and picks the destination from hidePreAdmission. The encounter context is
 * then handed to the fragment manager as both its encounter and its patient context.
 */
package com.brivitra.patientengagement.mydocuments;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.component.IFragmentFlagAPI;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebArgs;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.mychartweb.Parameter;
import com.brivitra.patientengagement.core.session.Encounter;
import com.brivitra.patientengagement.core.session.EncounterContext;

import java.util.ArrayList;

public class MyDocumentsComponentAPI implements IFragmentFlagAPI{
    @Override
    public Fragment createFragmentWithFlag(EncounterContext encounterContext, Context applicationContext, String title, boolean hidePreAdmission) {
        Encounter encounter = encounterContext.getEncounter();
        // Without an encounter there are no ids to send, so no fragment is made.
        if (encounter == null)
            return null;

        ArrayList<Parameter> parameters = new ArrayList<>();
        parameters.add(new Parameter("NowEncounterCSN", encounter.getId()));
        parameters.add(new Parameter("NowEncounterUCI", encounter.getFallbackId()));

        // Passing true opens "documentcenteradmission" and false opens "documentcenter".
        String destination = hidePreAdmission ? "documentcenteradmission" : "documentcenter";
        MyChartWebArgs myChartNowWebArgs= new MyChartWebArgs(encounterContext, encounterContext, encounterContext, destination, parameters);

        MyDocumentsWebViewFragmentManager fragmentManager = new MyDocumentsWebViewFragmentManager();
        fragmentManager.setEncounterContext(encounterContext);
        // The encounter context also serves as the patient context. handleWorkflowUrl in the
        // manager reads the patient from it, so this call is needed before any document link is
        // tapped.
        fragmentManager.setPatientContext(encounterContext);
        return MyChartWebViewFragment.newInstance(myChartNowWebArgs, fragmentManager, title , MyChartWebViewFragment.ButtonStyle.NONE);
    }
}
