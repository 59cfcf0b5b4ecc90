/*
 * Builds the web-view fragments for the questionnaires feature. The encounter route sends the
 * encounter's two ids as lowercase parameters to the Questionnaires target. It pairs the fragment
 * with the list manager, which is given the encounter context so it can load the title and
 * tutorial. The patient route launches through a handler target with one raw value, and pairs it
 * with the answer manager, a custom title and refresh turned on. Both routes take the navigation
 * button style from the organization.
 */
package com.brivitra.patientengagement.questionnaires;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.component.IPatientFragmentAPI;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebArgs;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.mychartweb.Parameter;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.Encounter;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import java.util.ArrayList;

/**
 * Component API for the Questionnaires component.
 */
public class QuestionnairesComponentAPI implements IPatientFragmentAPI {

    /**
     * CLOSE is used only when an organization exists and supports
     * DECLUTTERED_QNR_NAVIGATION_BUTTONS. A missing organization or an unsupported feature both
     * give FINISH_LATER.
     */
    private MyChartWebViewFragment.ButtonStyle getButtonStyle(UserContext userContext){
        if(userContext.getOrganization() == null){
            return MyChartWebViewFragment.ButtonStyle.FINISH_LATER;
        }

        return userContext.getOrganization().supportsFeature(SupportedFeature.DECLUTTERED_QNR_NAVIGATION_BUTTONS) ? MyChartWebViewFragment.ButtonStyle.CLOSE : MyChartWebViewFragment.ButtonStyle.FINISH_LATER;
    }

    @Nullable
    @Override
    public Fragment createEncounterFragment(@NonNull EncounterContext encounterContext, @NonNull Context context, String componentName) {

        Encounter enc = encounterContext.getEncounter();
        // Without an encounter there are no ids to send, so no fragment is built and the caller
        // receives null.
        if (enc == null) {
            return null;
        }

        ArrayList<Parameter> params = new ArrayList<>();
        // The names are lowercased here, so the parameters go out as nowencountercsn and
        // nowencounteruci.
        params.add(new Parameter("NowEncounterCSN".toLowerCase(), enc.getId()));
        params.add(new Parameter("NowEncounterUCI".toLowerCase(), enc.getFallbackId()));
        MyChartWebArgs webArgs = new MyChartWebArgs(encounterContext, encounterContext, encounterContext, "Questionnaires", params);
        QuestionnairesWebViewFragmentManager questionnairesManager = new QuestionnairesWebViewFragmentManager();
        // The context goes into the manager's extras, not a field; the manager reads it back when
        // the fragment starts or resumes.
        questionnairesManager.setEncounterContext(encounterContext);

        return MyChartWebViewFragment.newInstance(webArgs, questionnairesManager, componentName, getButtonStyle(encounterContext));
    }

    private String getActivityTitle(Context context) {
        String customAlternateMenuTitle = "";
        // The organization's custom QUESTIONNAIRES string is preferred. If there is no
        // organization context, or the string is blank, the bundled activity title resource is
        // used instead.
        if (ContextProvider.getInstance().getOrganizationContext() != null && ContextProvider.getInstance().getOrganizationContext().getOrganization() != null) {
            customAlternateMenuTitle = ContextProvider.getInstance().getOrganizationContext().getOrganization().getCustomString(context, IPEOrganization.OrganizationCustomString.QUESTIONNAIRES);
        }
        if (StringUtils.isBlank(customAlternateMenuTitle)) {
            customAlternateMenuTitle = context.getResources().getString(R.string.wp_questionnaires_activity_title);
        }
        return customAlternateMenuTitle;
    }

    @Nullable
    @Override
    @SuppressWarnings("SameReturnValue")
    public Fragment createPatientFragment(@NonNull PatientContext patientContext, @NonNull Context context, String epicHttpValue) {

        // epicHttpValue is passed unchanged as the only parameter, named epichttp, to this handler
        // target. The encounter route uses the Questionnaires target instead.
        final String MYCHART_LAUNCH_TO_QUESTIONNAIRES = "handleepichttp";

        ArrayList<Parameter> arguments = new ArrayList<>();
        arguments.add(new Parameter("epichttp", epicHttpValue));
        return MyChartWebViewFragment.newInstanceWithRefresh(
                new MyChartWebArgs(patientContext, patientContext, MYCHART_LAUNCH_TO_QUESTIONNAIRES, arguments),
                new QuestionnairesAnswerWebViewFragmentManager(),
                getActivityTitle(context), getButtonStyle(patientContext), true);
    }
}
