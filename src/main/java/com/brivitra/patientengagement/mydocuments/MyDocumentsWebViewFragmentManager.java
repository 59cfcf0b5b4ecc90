/*
 * Drives the My Documents web view. Encounter and patient contexts are stored in extras by the
 * setters and copied into fields on start and resume. The encounter drives the mydocuments
 * tutorial, which is loaded and attached to the fragment. Workflow URLs carrying a dcsid are
 * turned into attachment deep links that switch person context. On retry the manager launches
 * MyChartRef and refreshes the "WB_CONSENTS" badge. The setters must run before the fragment
 * starts, because handleWorkflowUrl relies on the restored patientContext.
 */
package com.brivitra.patientengagement.mydocuments;

import android.content.Context;
import android.net.Uri;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IDeepLinkAPI;
import com.brivitra.patientengagement.core.component.IMyChartNowAPI;
import com.brivitra.patientengagement.core.component.IMyChartRefAPI;
import com.brivitra.patientengagement.core.deeplink.DeepLinkFeatureIdentifier;
import com.brivitra.patientengagement.core.deeplink.DeepLinkOption;
import com.brivitra.patientengagement.core.deeplink.DeepLinkParam;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragmentManager;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.Patient;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.ui.tutorials.PETutorialController;
import com.brivitra.patientengagement.core.ui.tutorials.PETutorialUIModel;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MyDocumentsWebViewFragmentManager extends MyChartWebViewFragmentManager {
    private static final String KEY_ENCOUNTER_CONTEXT = "MyDocumentsWebViewFragmentManager.KEY_ENCOUNTER_CONTEXT";
    private static final String KEY_PATIENT_CONTEXT = "MyDocumentsWebViewFragmentManager.KEY_PATIENT_CONTEXT";

    private EncounterContext encounterContext;
    private PatientContext patientContext;
    private PETutorialUIModel tutorialUiModel;

    /**
     * Reads the encounter from extras, not the field. It launches MyChartRef first, then refreshes
     * the badge only when an encounter is present, and skips a component whose lookup returns
     * null.
     */
    private void notifyComponents(MyChartWebViewFragment fragment){
        Context context = fragment.getContext();
        EncounterContext encounterContext = getExtras().getParcelable(KEY_ENCOUNTER_CONTEXT);
        if (context == null)
            return;

        IMyChartRefAPI myChartRef = ComponentAPIProvider.getDefaultProvider().getComponent(ComponentAPIKey.MyChartRef, IMyChartRefAPI.class);
        if (myChartRef != null) {
            myChartRef.launchMyChart(context);
        }

        if (encounterContext != null) {
            IMyChartNowAPI myChartNow = ComponentAPIProvider.getDefaultProvider().getComponent(ComponentAPIKey.MyChartNow, IMyChartNowAPI.class);
            if (myChartNow != null) {
                myChartNow.refreshBadgeForFeature(context, encounterContext, "WB_CONSENTS");
            }
        }
    }

    @Override
    public void onCreated(MyChartWebViewFragment fragment){
        super.onCreated(fragment);
        PETutorialController.cancelTutorial(tutorialUiModel);
    }

    @Override
    public void onStarted(MyChartWebViewFragment fragment){
        super.onStarted(fragment);
        Context fragmentContext = fragment.getContext();
        // Both fields are filled lazily from extras before the context check, so they are restored
        // even when the tutorial step is skipped.
        if (encounterContext == null)
            encounterContext = getExtras().getParcelable(KEY_ENCOUNTER_CONTEXT);
        if (patientContext == null)
            patientContext = getExtras().getParcelable(KEY_PATIENT_CONTEXT);
        if (fragmentContext == null)
            return;

        // The tutorial loads at most once per start sequence here; onResumed reloads it
        // separately.
        if (encounterContext != null && tutorialUiModel == null)
            tutorialUiModel = PETutorialController.loadTutorial(fragmentContext, R.raw.mydocuments_tutorial, encounterContext);
        if (encounterContext != null)
            PETutorialController.setTutorial(tutorialUiModel, fragment);
    }

    @Override
    public boolean handleWorkflowUrl(MyChartWebViewFragment fragment, Uri uri, boolean isMyChartWebsite) {
        IDeepLinkAPI deepLinkManager = ComponentAPIProvider.getDefaultProvider().getComponent(ComponentAPIKey.DeepLinkManager, IDeepLinkAPI.class);
        // patientContext is dereferenced without a check, so onStarted or onResumed must have
        // restored it before any URL arrives.
        Patient patient = patientContext.getPatient();
        // With no deep-link component or no patient, the URL goes to the base handling unchanged.
        if (deepLinkManager == null || patient == null){
            return super.handleWorkflowUrl(fragment, uri, isMyChartWebsite);
        }

        // The incoming "dcsid" and "docExt" are forwarded as "dcsId" and "dcsExt"; the extension
        // is forwarded only when it is not blank.
        String id = uri.getQueryParameter("dcsid");
        String ext = uri.getQueryParameter("docExt");
        if (id != null){
            HashMap<String, String> parameters = new HashMap<>();
            parameters.put("dcsId", id);
            if (!StringUtils.isBlank(ext)) {
                parameters.put("dcsExt", ext);
            }

            // The match ignores case, so "TIF" counts and a null extension does not.
            boolean isTiffImage = "tiff".equalsIgnoreCase(ext) || "tif".equalsIgnoreCase(ext);
            String deepLinkUrl;
            IPEOrganization organization = patientContext.getOrganization();
            // Only a tiff in a demo organization uses TIFF_ATTACHMENT. A tiff in a normal
            // organization, and any other file, uses OPEN_ATTACHMENT.
            if (isTiffImage && organization != null && organization.isDemo()) {
                deepLinkUrl = deepLinkManager.buildDeepLink(DeepLinkFeatureIdentifier.TIFF_ATTACHMENT, parameters).getUrl();
            } else {
                deepLinkUrl = deepLinkManager.buildDeepLink(DeepLinkFeatureIdentifier.OPEN_ATTACHMENT, parameters).getUrl();
            }

            Map<DeepLinkParam,Object> deepLinkParams = new HashMap<>();
            if (patientContext.getPatient() != null) {
                deepLinkParams.put(DeepLinkParam.WprId, patientContext.getPatient().getId());
            }

            // RemoteOrgId is added only when the fragment's own web args describe an external
            // organization.
            if (fragment.getWebArgs() != null
                    && fragment.getWebArgs().getOrganizationInfo() != null
                    && fragment.getWebArgs().getOrganizationInfo().isExternal()) {
                deepLinkParams.put(DeepLinkParam.RemoteOrgId, fragment.getWebArgs().getOrganizationInfo().getOrganizationId());
            }

            Set<DeepLinkOption> options = new HashSet<>();
            options.add(DeepLinkOption.SwitchPersonContext);

            deepLinkManager.navigateDeepLink(fragment.getContext(), deepLinkUrl, deepLinkParams, options);
            // Returning true marks the URL as handled after navigating, so the base handler is not
            // run for it.
            return true;
        }

        return super.handleWorkflowUrl(fragment, uri, isMyChartWebsite);
    }

    public void setEncounterContext(EncounterContext from) {
        getExtras().putParcelable(KEY_ENCOUNTER_CONTEXT, from);
    }

    public void setPatientContext(PatientContext patientContext) {
        getExtras().putParcelable(KEY_PATIENT_CONTEXT, patientContext);
    }

    @Override
    public void onResumed(MyChartWebViewFragment fragment){
        super.onResumed(fragment);
        // Every resume with a non-null stored encounter reloads the tutorial model, replacing the
        // one onStarted kept.
        if (getExtras().containsKey(KEY_ENCOUNTER_CONTEXT) && getExtras().getParcelable(KEY_ENCOUNTER_CONTEXT) != null) {
            encounterContext = getExtras().getParcelable(KEY_ENCOUNTER_CONTEXT);
            tutorialUiModel = PETutorialController.loadTutorial(fragment.getContext(), R.raw.mydocuments_tutorial, encounterContext);
        }

        if (getExtras().containsKey(KEY_PATIENT_CONTEXT) && getExtras().getParcelable(KEY_PATIENT_CONTEXT) != null){
            patientContext = getExtras().getParcelable(KEY_PATIENT_CONTEXT);
        }
    }

    /**
     * Retry is the only caller of notifyComponents in this class, so the MyChartRef launch and
     * badge refresh happen on retry, not on pause.
     */
    @Override
    public void onRetry(MyChartWebViewFragment fragment){
        super.onRetry(fragment);
        // The components are notified again after the base class has run its retry.
        notifyComponents(fragment);
    }
}
