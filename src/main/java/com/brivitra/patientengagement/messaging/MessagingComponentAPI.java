/*
 * Serves as the messaging component's entry point. It decides whether a patient may use messaging
 * and builds the web fragments for it. The outpatient path sends a medical-advice conversation to
 * a provider or organization item. Its title comes from the organization's custom string, or a
 * default resource. The inpatient path opens the conversation list for an encounter. Each factory
 * packs query parameters into MyChartWebArgs and pairs them with a fragment-manager subclass that
 * handles the fragment's lifecycle.
 */
package com.brivitra.patientengagement.messaging;

import android.content.Context;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.IMyChartViewAPI;
import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebArgs;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.mychartweb.Parameter;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.Encounter;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class MessagingComponentAPI implements IMyChartViewAPI {

    /**
     * Checks run in order and the first failure is returned. A missing context, patient or
     * organization counts as NOT_AUTHENTICATED. requiresInbox adds the INBOX security check on
     * top of CommCenter.
     */
    private ComponentAccessResult checkAccess(PatientContext patientContext, boolean requiresInbox) {
        if (patientContext == null || patientContext.getPatient() == null || patientContext.getOrganization() == null)
            return ComponentAccessResult.NOT_AUTHENTICATED;
        // The organization check comes before the patient checks. A server without MO_MESSAGES
        // therefore reports MISSING_SERVER_UPDATE even when the patient also lacks CommCenter.
        if (!patientContext.getOrganization().supportsFeature(SupportedFeature.MO_MESSAGES))
            return ComponentAccessResult.MISSING_SERVER_UPDATE;
        if (!patientContext.getPatient().isSupported("CommCenter"))
            return ComponentAccessResult.MISSING_SECURITY;
        // getAccessResult passes false, so through that path only CommCenter is tested.
        if (requiresInbox) {
            if (!patientContext.getPatient().isSupported("INBOX"))
                return ComponentAccessResult.MISSING_SECURITY;
        }
        return ComponentAccessResult.ACCESS_ALLOWED;
    }

    /**
     * A null applicationContext returns "" without either lookup. Otherwise a blank or missing
     * organization string, such as when there is no organization context, falls back to the
     * resource title.
     */
    private String getTitle(Context applicationContext){
        String title = "";
        if (applicationContext != null) {
            if (ContextProvider.getInstance().getOrganizationContext() != null &&
                    ContextProvider.getInstance().getOrganizationContext().getOrganization() != null)
                title = ContextProvider.getInstance().getOrganizationContext().getOrganization().getCustomString(applicationContext, IPEOrganization.OrganizationCustomString.MESSAGES);

            // If Custom Title is not found, we set title to default value
            if (StringUtils.isBlank(title))
                title = applicationContext.getResources().getString(R.string.wp_messages_component_title);
        }
        return title;
    }

    @Override
    public MyChartWebViewFragment createMyChartFragment(PatientContext patientContext, Context applicationContext, OrganizationItem organization) {
        ArrayList<Parameter> parameters = new ArrayList<>();
        // The id is sent as-is, and isProvEncrypted tells the page how to read it.
        parameters.add(new Parameter("provRecip", organization.getId()));
        // Sent as "1" when the organization item's id is encrypted, otherwise "0".
        parameters.add(new Parameter("isProvEncrypted", organization.isIdEncrypted() ? "1" : "0"));

        // The org parameter is added only for external organizations. The id is URL-encoded as
        // UTF-8 because it becomes a query value, so an id containing a space is sent with "+". An
        // encoding failure returns null instead of a fragment without org.
        if (organization.getOrganizationInfo().isExternal()){
            try {
                parameters.add(new Parameter("org", URLEncoder.encode(organization.getOrganizationInfo().getOrganizationId(), "UTF-8") ));
            } catch (UnsupportedEncodingException e) {
                return null;
            }
        }

        // The same patientContext fills both context arguments. A new PEOrganizationInfo is
        // passed, not the organization item's info.
        MyChartWebArgs outpatientWebArgs = new MyChartWebArgs(patientContext, patientContext, ConversationMode.MEDICAL_ADVICE.getRoute(), parameters, new PEOrganizationInfo());
        OutpatientConversationWebViewFragmentManager outpatientConversationManager = new OutpatientConversationWebViewFragmentManager(ConversationMode.MEDICAL_ADVICE);
        // The fragment is created with refresh support, a CLOSE button and the resolved title.
        return MyChartWebViewFragment.newInstanceWithRefresh(outpatientWebArgs, outpatientConversationManager, getTitle(applicationContext), MyChartWebViewFragment.ButtonStyle.CLOSE, true);
    }

    @Override
    public ComponentAccessResult getAccessResult(PatientContext patientContext) {
        return checkAccess(patientContext, false);
    }

    @Override
    public MyChartWebViewFragment createEncounterWebFragment(EncounterContext encounterContext, Context applicationContext, String title) {
        // encounterContext is dereferenced without a check, so it must be non-null. A missing
        // encounter yields a null fragment.
        Encounter encounter = encounterContext.getEncounter();
        if (encounter == null)
            return null;

        ArrayList<Parameter> parameters = new ArrayList<>();
        parameters.add(new Parameter("folder", "8"));
        MyChartWebArgs inpatientArgs = new MyChartWebArgs(encounterContext, encounterContext, encounterContext, ConversationMode.LIST.getRoute(), parameters);

        // create() places the encounter in the manager's extras, where the manager's onStarted and
        // onResumed restore it.
        InpatientConversationWebViewFragmentManager inpatientConversationManager = InpatientConversationWebViewFragmentManager.create(encounterContext);
        return MyChartWebViewFragment.newInstance(inpatientArgs, inpatientConversationManager, title, MyChartWebViewFragment.ButtonStyle.NONE);
    }
}
