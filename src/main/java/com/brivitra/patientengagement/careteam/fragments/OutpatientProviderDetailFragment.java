/*
 * Shows one outpatient provider's details in an alert dialog and turns the controls of the
 * embedded ProviderDetailView into actions: a scheduling deep link, a provider-details or web-page
 * deep link, messaging, and toggling whether the provider is hidden on the care team. The factory
 * methods put the patient context, provider and description flag into the arguments bundle, and
 * onCreate reads them back. onCreateDialog builds the custom view only when all of those inputs
 * are present. The optional target fragment, checked in onAttach, gets a StatusListener callback
 * when a hide or unhide request succeeds or fails. Each of the four action handlers dismisses the
 * dialog after starting its work, so results arrive only through the listener or the screen that
 * was opened.
 */
package com.brivitra.patientengagement.careteam.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.careteam.CareTeamWebServiceProvider;
import com.brivitra.patientengagement.careteam.ICareTeamWebServiceAPI;
import com.brivitra.patientengagement.careteam.R;
import com.brivitra.patientengagement.careteam.enums.ProviderCareTeamStatus;
import com.brivitra.patientengagement.careteam.models.OutpatientProvider;
import com.brivitra.patientengagement.careteam.views.ProviderDetailView;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.IDeepLinkAPI;
import com.brivitra.patientengagement.core.component.IIntentProviderAPI;
import com.brivitra.patientengagement.core.component.IMyChartViewAPI;
import com.brivitra.patientengagement.core.component.INavigationAPI;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.deeplink.DeepLinkConfig;
import com.brivitra.patientengagement.core.deeplink.DeepLinkFeatureIdentifier;
import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

import java.util.HashMap;

/**
 * Acts as the ProviderDetailView's listener, so each on... handler below is triggered by a control
 * inside the dialog's custom view.
 */
public class OutpatientProviderDetailFragment extends DialogFragment implements ProviderDetailView.ProviderDetailListener {

    /**
     * Bundle keys that newInstance writes and onCreate reads; both sides must use the same
     * constants or the fields stay null.
     */
    private static final String KEY_PATIENT_CONTEXT = "com.brivitra.patientengagement.careteam.fragments.OutpatientProviderDetailFragment.KEY_PATIENT_CONTEXT";
    private static final String KEY_PROVIDER = "com.brivitra.patientengagement.careteam.fragments.OutpatientProviderDetailFragment.KEY_PROVIDER";
    private static final String KEY_SHOW_STATUS_DESCRIPTION = "com.brivitra.patientengagement.careteam.fragments.OutpatientProviderDetailFragment.KEY_SHOW_STATUS_DESCRIPTION";
    private PatientContext patientContext;
    private OutpatientProvider provider;
    /**
     * Set only in onAttach from the target fragment; with no target it stays null and status
     * results reach no one.
     */
    private StatusListener listener;
    private boolean showStatusDescription;
    /**
     * Not stored in the arguments, so it is null on any instance the framework recreates from the
     * bundle; onMessageProvider checks it before navigating.
     */
    INavigationAPI host;

    /**
     * Fragment for showing the provider details.
     * Use OutpatientProviderDetailFragment.newInstance() or newInstanceWithHost() to create instances.
     */
    public OutpatientProviderDetailFragment(){
        // required empty public constructor
    }

    /**
     * Notifies the listener that the status update has failed
     * @param exception the web exception given
     */
    private void handleUpdateError(WebServiceFailedException exception){
        // The exception is not inspected; the listener only learns that the update failed.
        if (listener != null){
            listener.onUpdateFailed();
        }
    }

    /**
     * Creates an instance of the provider detail fragment.
     * @param patientContext a patientContext
     * @param provider OutpatientProvider to show
     * @param showStatusDescription true to explain on an external provider's card why it cannot be hidden here
     * @return A created provider detail fragment
     */
    public static OutpatientProviderDetailFragment newInstance(PatientContext patientContext, OutpatientProvider provider, boolean showStatusDescription){
        OutpatientProviderDetailFragment f = new OutpatientProviderDetailFragment();
        // Inputs go into the arguments rather than fields so they survive the framework recreating
        // the fragment; onCreate reads them back under the same keys.
        Bundle args = new Bundle();
        args.putParcelable(KEY_PATIENT_CONTEXT, patientContext);
        args.putParcelable(KEY_PROVIDER, provider);
        args.putBoolean(KEY_SHOW_STATUS_DESCRIPTION, showStatusDescription);
        f.setArguments(args);
        return f;
    }

    /**
     * Creates an instance of the provider detail fragment and also assigns a host
     * @param patientContext a patientContext
     * @param provider OutpatientProvider to show
     * @param showStatusDescription true to explain on an external provider's card why it cannot be hidden here
     * @param host the navigation host
     * @return A created provider detail fragment
     */
    public static OutpatientProviderDetailFragment newInstanceWithHost(PatientContext patientContext, OutpatientProvider provider, boolean showStatusDescription, INavigationAPI host) {
        OutpatientProviderDetailFragment f = newInstance(patientContext, provider, showStatusDescription);
        f.host = host;
        return f;
    }

    /**
     * Matches the DialogInterface.OnClickListener signature so it can be passed as a method
     * reference for the Close button; the button id is ignored.
     */
    private static void dismissDialog(DialogInterface dlg, int id){
        dlg.dismiss();
    }

    /**
     * Colors the Close (positive) button with the current theme's tint; when there is no theme or
     * no button, the default color stays.
     */
    private void applyButtonTint(AlertDialog dialog, DialogInterface dlg) {
        final IPETheme theme = ContextProvider.getCurrentTheme();

        TextView dismissButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if ((dismissButton != null) && (theme != null)) {
            dismissButton.setTextColor(theme.resolveColor(this.getContext(), IPETheme.BrandedColor.TINT_COLOR));
        }
    }

    /**
     * Success path of onHideProvider: writes the new status onto the same provider object the view
     * was given, then tells the listener so it can refresh.
     */
    private void onStatusUpdated(OutpatientProvider thisProvider, ProviderCareTeamStatus newStatus, ICareTeamWebServiceAPI.UpdateProviderCareTeamStatusResponse response) {
        thisProvider.setCareTeamStatus(newStatus);
        if (listener!=null){
            listener.onStatusChanged();
        }
    }

    @Override
    public void onScheduleAppointment(OutpatientProvider provider) {
        // The id, direct-scheduling flag and organization all come from the detailed record, not
        // from the provider passed in.
        OutpatientProvider detailedProvider = provider.getDetails();

        IDeepLinkAPI deepLinkAPI = ComponentAPIProvider.getDefaultProvider().getComponent(ComponentAPIKey.DeepLinkManager, IDeepLinkAPI.class);
        if (deepLinkAPI != null) {
            // Example: a provider with id P1 that allows direct scheduling at an external
            // organization with id O1 gives prov=P1, canDirectSchedule=1 and h2g_org_id=O1; an
            // internal organization or a blank id adds no organization entry.
            HashMap<String, String> deepLinkParams = new HashMap<>();
            deepLinkParams.put("prov", detailedProvider.getProviderId());
            if (detailedProvider.canDirectSchedule()) {
                deepLinkParams.put("canDirectSchedule", "1");
            }

            PEOrganizationInfo organizationInfo = detailedProvider.getOrganizationInfo();
            if (organizationInfo != null && organizationInfo.isExternal() && !StringUtils.isBlank(organizationInfo.getOrganizationId())) {
                deepLinkParams.put("h2g_org_id", organizationInfo.getOrganizationId());
            }
            DeepLinkConfig config = deepLinkAPI.buildDeepLink(DeepLinkFeatureIdentifier.SCHEDULING, deepLinkParams);
            deepLinkAPI.openDeepLink(getContext(), config);
        }
        // Dismisses even when no deep link manager is registered, in which case the tap does
        // nothing else.
        dismiss();
    }

    @Override
    public void onMessageProvider(OutpatientProvider provider) {
        IMyChartViewAPI communityMessagingAPI = ComponentAPIProvider.getDefaultProvider().getComponent(ComponentAPIKey.Messages, IMyChartViewAPI.class);
        // In-app messaging is used only when the component exists, grants access for this patient
        // and the provider can be messaged; failing any of those checks falls back to the native
        // messaging component.
        if (communityMessagingAPI != null && communityMessagingAPI.getAccessResult(patientContext) == ComponentAccessResult.ACCESS_ALLOWED && provider.canMessage()) {
            MyChartWebViewFragment f = communityMessagingAPI.createMyChartFragment(patientContext, getContext(), provider.getMessageRecipient());
            // Navigation needs the host from newInstanceWithHost; without one, this path opens
            // nothing.
            if (host != null) {
                host.navigateTo(f, NavigationType.NEW_WORKFLOW);
            }
        } else {
            IIntentProviderAPI epicMessagingAPI = ComponentAPIProvider.getDefaultProvider().getComponent(ComponentAPIKey.NativeMessages, IIntentProviderAPI.class);
            if (epicMessagingAPI != null){
                startActivity(epicMessagingAPI.createIntentFor(patientContext, getContext(), provider.getMessageRecipient()));
            }
        }
        dismiss();
    }

    @Override
    public void onViewProviderDetails(OutpatientProvider provider) {
        IDeepLinkAPI deepLinkAPI = ComponentAPIProvider.getDefaultProvider().getComponent(ComponentAPIKey.DeepLinkManager, IDeepLinkAPI.class);
        HashMap<String, String> deepLinkParams = new HashMap<>();

        if(deepLinkAPI != null) {
            DeepLinkConfig config;
            // A provider with no web page URL opens the built-in details screen by id; one with a
            // URL opens that page through the generic URL link, built with the flag set to true.
            if (StringUtils.isNullOrEmpty(provider.getWebPageUrl())) {
                deepLinkParams.put("id", provider.getId());
                // The encryption flag is sent as the text "true" or "false" so the receiving
                // screen knows how to read the id.
                deepLinkParams.put("isIdEncrypted", String.valueOf(provider.isIdEncrypted()));

                if (provider.hasOrganization()) {
                    deepLinkParams.put("h2g_org_id", provider.getOrganization().getOrganizationId());
                }
                config = deepLinkAPI.buildDeepLink(DeepLinkFeatureIdentifier.PROVIDER_DETAILS, deepLinkParams);
            } else {
                deepLinkParams.put("url", provider.getWebPageUrl());
                deepLinkParams.put("mode", "mychart");
                config = deepLinkAPI.buildDeepLinkWithFlag(DeepLinkFeatureIdentifier.OPEN_URL, deepLinkParams, true);
            }
            deepLinkAPI.openDeepLink(getContext(), config);
        }
        dismiss();
    }

    @Override
    public void onAttach(Context context){
        // A missing target fragment is allowed; a target that does not implement StatusListener
        // fails here with IllegalArgumentException instead of failing later on a callback.
        super.onAttach(context);
        Fragment f = getTargetFragment();
        if (f==null){
            return;
        }
        if (!(f instanceof StatusListener)){
            throw new IllegalArgumentException(f.toString() + " must implement " + StatusListener.class.getName());
        }
        listener = (StatusListener)f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Without arguments, all three fields keep their defaults and onCreateDialog builds a
        // dialog with no view and no button.
        if (getArguments() != null){
            patientContext = getArguments().getParcelable(KEY_PATIENT_CONTEXT);
            provider = getArguments().getParcelable(KEY_PROVIDER);
            showStatusDescription = getArguments().getBoolean(KEY_SHOW_STATUS_DESCRIPTION);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        // All three inputs must be present; otherwise the builder gets neither the custom view nor
        // the Close button.
        if (getContext() != null && provider != null && patientContext != null){
            ProviderDetailView view = new ProviderDetailView(getContext(), provider, patientContext, showStatusDescription);
            // Registers this fragment so the view's controls call the handlers in this class.
            view.setListener(this);

            builder.setPositiveButton(R.string.wp_care_team_close_button_title, OutpatientProviderDetailFragment::dismissDialog);
            builder.setView(view.getView());
        }

        Dialog dialog = builder.create();
        // The tint is applied in the show listener because AlertDialog creates its buttons only
        // when it is shown; before that, getButton returns null.
        dialog.setOnShowListener(dlg -> applyButtonTint((AlertDialog)dialog, dlg));
        return dialog;
    }

    @Override
    public void onHideProvider(OutpatientProvider provider) {
        // Toggles the status: Hidden becomes NoStatus, and any other status, including NoStatus,
        // becomes Hidden.
        final ProviderCareTeamStatus nextStatus =
            (provider.getCareTeamStatus() == ProviderCareTeamStatus.Hidden ?
                ProviderCareTeamStatus.NoStatus :
                ProviderCareTeamStatus.Hidden);

        // The dialog is dismissed right after the request starts; the outcome reaches the target
        // only through these callbacks, which update the provider in memory and notify
        // StatusListener.
        CareTeamWebServiceProvider.getInstance().updateProviderCareTeamStatus(patientContext, provider.getProviderId(), nextStatus)
            .setSuccessCallback(response -> onStatusUpdated(provider, nextStatus, response))
            .setErrorCallback(this::handleUpdateError)
            .run();
        dismiss();
    }

    /**
     * Implemented by the target fragment: onStatusChanged follows a successful hide or unhide, and
     * onUpdateFailed follows an error from that request.
     */
    public interface StatusListener {
        void onStatusChanged();
        void onUpdateFailed();
    }
}
