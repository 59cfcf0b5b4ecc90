/*
 * Fetches an extensible link from the server for a patient or an encounter, then acts on the
 * response's launch type. Internal links go to the listener, external web links open through an
 * IntentUtil view intent (after a confirmation dialog when a screen reader is on), and external
 * app links open a package intent. The manager is its own success, error and dialog callback, so
 * the request's result and the dialog's answer come back here. It reports them to the optional
 * ExtensibilityListener as started, complete and failure events. Call setListener before
 * fetchExtensibleLink, or the started event is lost.
 */
package com.brivitra.patientengagement.core.extensibility;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.brivitra.patientengagement.core.extensibility.interfaces.ExtensibilityListener;
import com.brivitra.patientengagement.core.extensibility.interfaces.GeneratedExtensibilityWebServiceAPI;
import com.brivitra.patientengagement.core.extensibility.models.GetExtensibleLinkResponse;
import com.brivitra.patientengagement.core.extensibility.models.SmartStyleModel;
import com.brivitra.patientengagement.core.mychartweb.ExternalJumpDialogFragment;
import com.brivitra.patientengagement.core.mychartweb.FileDownloadArgs;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.AccessibilityUtil;
import com.brivitra.patientengagement.core.utilities.IntentUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.ErrorCallback;
import com.brivitra.patientengagement.core.webservice.SuccessCallback;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

import java.util.ArrayList;

public class ExtensibilityLaunchManager implements SuccessCallback, ErrorCallback, ExternalJumpDialogFragment.ExternalJumpListener {
    private final FragmentActivity activity;
    private final PatientContext patientContext;
    private final String fdiId;
    private final Boolean fdiIdEncrypted;
    private final String documentId;
    private final SmartStyleModel smartStyle;
    private final Context context;
    /**
     * Not final and may stay null; while it is null, dispatchAction and handleInternalLink drop
     * every event.
     */
    private ExtensibilityListener listener;

    public ExtensibilityLaunchManager(Context context, FragmentActivity activity, PatientContext patientContext,
                                      String fdiId, Boolean fdiIdEncrypted, String documentId,
                                      SmartStyleModel smartStyle) {
        this.context = context;
        this.activity = activity;
        this.patientContext = patientContext;
        this.fdiId = fdiId;
        this.fdiIdEncrypted = fdiIdEncrypted;
        this.documentId = documentId;
        this.smartStyle = smartStyle;
    }

    /**
     * With a screen reader active, the link is not opened at once: a confirmation dialog is shown
     * with this manager as its listener, and onConfirmed does the launch. A null activity ends
     * here without any failure event.
     */
    private void launchExternalUrl(String url) {
        if (activity == null) {
            return;
        }

        if (AccessibilityUtil.isScreenReaderActive(activity)) {
            ExternalJumpDialogFragment dialog =
                    ExternalJumpDialogFragment.newInstance(ExternalJumpDialogFragment.Action.LAUNCH_APP, Uri.parse(url), null);
            dialog.setListener(this);
            dialog.show(activity.getSupportFragmentManager(), null);
        } else {

            Intent intent = IntentUtil.createViewIntentWithFlags(Uri.parse(url));
            launchIntent(intent);
        }
    }

    private void handleInternalLink(String url, ArrayList<String> allowedHosts) {
        if (listener != null) {
            listener.onInternalLink(url, allowedHosts);
        }
    }

    private void dispatchAction(ExtensibilityAction action) {
        if (listener != null) {
            switch (action) {
                case WEB_SERVICE_STARTED:
                    listener.onWebServiceStarted();
                    break;
                case WEB_SERVICE_COMPLETE:
                    listener.onWebServiceComplete();
                    break;
                case LAUNCH_FAILURE:
                    listener.onLaunchFailure();
                    break;
            }
        }
    }

    /**
     * A null intent and a missing handler activity both turn into LAUNCH_FAILURE, so callers need
     * not check the intent themselves.
     */
    private void launchIntent(Intent intent) {
        if (intent == null) {
            dispatchAction(ExtensibilityAction.LAUNCH_FAILURE);
            return;
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            dispatchAction(ExtensibilityAction.LAUNCH_FAILURE);
        }
    }

    @Override
    public void onConfirmed(ExternalJumpDialogFragment.Action action, Uri uri, FileDownloadArgs downloadArgs) {
        // Reached after the user accepts the dialog shown by launchExternalUrl; the intent is
        // rebuilt from the Uri the dialog hands back.
        Intent i = IntentUtil.createViewIntentWithFlags(uri);
        if (activity != null) {
            launchIntent(i);
        }
    }

    @Override
    public void onCancelled(Uri uri) {
        //nothing
    }

    /**
     * Completion is sent before failure, the same order the listener sees for a finished request
     * followed by a failed launch. fetchExtensibleLink also calls this with null when building or
     * running the request throws.
     */
    @Override
    public void onError(WebServiceFailedException ex) {
        dispatchAction(ExtensibilityAction.WEB_SERVICE_COMPLETE);
        dispatchAction(ExtensibilityAction.LAUNCH_FAILURE);
    }

    @Override
    public void onSuccess(Object result) {
        // The cast relies on the request having a GetExtensibleLinkResponse response processor, as
        // both builders in GeneratedExtensibilityWebServiceAPI set up.
        handleLinkResponse((GetExtensibleLinkResponse) result);
    }

    public void handleLinkResponse(GetExtensibleLinkResponse response) {
        // Sent first on every path, null response included, so it closes the WEB_SERVICE_STARTED
        // sent by fetchExtensibleLink.
        dispatchAction(ExtensibilityAction.WEB_SERVICE_COMPLETE);
        if (response == null) {
            dispatchAction(ExtensibilityAction.LAUNCH_FAILURE);
            return;
        }

        switch (response.getLaunchType()) {
            case WEB_INTERNAL:
                handleInternalLink(response.getUrl(), response.getAllowedHosts());
                break;
            case WEB_EXTERNAL:
                launchExternalUrl(response.getUrl());
                break;
            case APP_EXTERNAL:
                String launchUrl = response.getUrl();
                // An app link with a null or blank URL falls back to the store URL; if
                // getPackageIntent then returns null, launchIntent reports LAUNCH_FAILURE.
                if (StringUtils.isBlank(launchUrl)) {
                    launchUrl = response.getAppStoreUrl();
                }
                Intent launchIntent = IntentUtil.getPackageIntent(context, launchUrl);
                launchIntent(launchIntent);
                break;
            // Any launch type other than the three handled ones is reported as a launch failure.
            default:
                dispatchAction(ExtensibilityAction.LAUNCH_FAILURE);
                break;
        }
    }

    public void fetchExtensibleLink() {
        dispatchAction(ExtensibilityAction.WEB_SERVICE_STARTED);
        try {
            // An EncounterContext takes the encounter request and also sends the encounter's id
            // and fallback id; any other context uses the patient request with the same shared
            // parameters.
            if (patientContext instanceof EncounterContext) {
                EncounterContext ec = (EncounterContext) patientContext;
                GeneratedExtensibilityWebServiceAPI.getInstance().getLinkForEncounter(ec)
                        .addParameter("fdiID", fdiId)
                        .addParameter("fdiIDType", "")
                        .addParameter("serverUniqueID", "")
                        .addParameter("FDIIDEncrypted", fdiIdEncrypted)
                        .addParameter("DocumentID", documentId)
                        .addParameter("SmartStyleModel", smartStyle)
                        .addParameter("NowEncounterCSN", ec.getEncounter().getId())
                        .addParameter("NowEncounterUCI", ec.getEncounter().getFallbackId())
                        .setSuccessCallback(this)
                        .setErrorCallback(this)
                        .run();
            } else {
                GeneratedExtensibilityWebServiceAPI.getInstance().getLinkForPatient(patientContext)
                        .addParameter("fdiID", fdiId)
                        .addParameter("fdiIDType", "")
                        .addParameter("serverUniqueID", "")
                        .addParameter("FDIIDEncrypted", fdiIdEncrypted)
                        .addParameter("DocumentID", documentId)
                        .addParameter("SmartStyleModel", smartStyle)
                        .setSuccessCallback(this)
                        .setErrorCallback(this)
                        .run();
            }
        } catch (Exception ex) {
            // Exceptions raised while building or starting the request go through onError. After
            // the started event, the listener then sees complete and failure instead of an
            // exception escaping.
            this.onError(null);
        }
    }

    public void setListener(ExtensibilityListener listener) {
        this.listener = listener;
    }

    /**
     * Event kinds that dispatchAction maps one to one onto ExtensibilityListener methods; internal
     * links bypass this through handleInternalLink.
     */
    private enum ExtensibilityAction {
        WEB_SERVICE_STARTED,
        WEB_SERVICE_COMPLETE,
        LAUNCH_FAILURE
    }
}
