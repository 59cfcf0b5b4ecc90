/*
 * Creates the web view fragment for the education page, filling it with arguments built from the
 * given patient context. When the context is an EncounterContext, the encounter's identifiers are
 * added as page parameters and the context is passed in its encounter role. The same context is
 * also stored in the fragment's argument Bundle, under a key chosen by whether it is an encounter,
 * adding to any arguments the fragment already has.
 */
package com.brivitra.patientengagement.education;

import android.os.Bundle;

import com.brivitra.patientengagement.core.component.EducationComponent;
import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebArgs;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.mychartweb.Parameter;
import com.brivitra.patientengagement.core.session.Encounter;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.education.views.EducationWebViewFragmentManager;

import java.util.ArrayList;
import java.util.List;

public class EducationComponentAPI implements EducationComponent {
    @Override
    public MyChartWebViewFragment createWebViewFragment(PatientContext patientContext, MyChartWebViewFragment.ButtonStyle buttonStyle) {
        EducationWebViewFragmentManager manager = new EducationWebViewFragmentManager(patientContext);
        List<Parameter> parts = new ArrayList<>();
        MyChartWebArgs args;
        // This one check decides both which MyChartWebArgs constructor is used and which Bundle
        // key is written further down.
        boolean isEncounter = patientContext instanceof EncounterContext;

        if (isEncounter) {
            EncounterContext encounterContext = (EncounterContext)patientContext;
            Encounter encounter = encounterContext.getEncounter();

            // With no encounter, the parameter list stays empty and the page opens with the
            // encounter context but no visit parameters; getId is sent twice, under two names.
            if (encounter != null) {
                parts.add(new Parameter("NowEncounterCSN", encounter.getId()));
                parts.add(new Parameter("NowEncounterUCI", encounter.getFallbackId()));
                parts.add(new Parameter("visitFilter", encounter.getId()));
            }
            // The encounter context is passed three times, filling each context argument that this
            // constructor takes.
            args = new MyChartWebArgs(encounterContext, encounterContext, encounterContext, "education", parts, new PEOrganizationInfo());
        } else {
            // For a plain patient context, the shorter constructor receives it in both context
            // positions.
            args = new MyChartWebArgs(patientContext, patientContext, "education", parts, new PEOrganizationInfo());
        }

        // A null buttonStyle falls back to CLOSE; the third argument is passed as null.
        MyChartWebViewFragment fragment = MyChartWebViewFragment.newInstance(args, manager, null, buttonStyle == null ? MyChartWebViewFragment.ButtonStyle.CLOSE : buttonStyle);

        Bundle arguments = fragment.getArguments();

        // Existing arguments are extended in place so that values set by newInstance are kept; a
        // new Bundle is created only when newInstance set none.
        if (arguments != null) {
            if (isEncounter) {
                arguments.putParcelable("KEY_ENCOUNTER_CONTEXT", patientContext);
            } else {
                arguments.putParcelable("KEY_PATIENT_CONTEXT", patientContext);
            }
        }
        else {
            Bundle bundle = new Bundle();

            if (isEncounter) {
                bundle.putParcelable("KEY_ENCOUNTER_CONTEXT", patientContext);
            } else {
                bundle.putParcelable("KEY_PATIENT_CONTEXT", patientContext);
            }

            fragment.setArguments(bundle);
        }
        return fragment;
    }
}
