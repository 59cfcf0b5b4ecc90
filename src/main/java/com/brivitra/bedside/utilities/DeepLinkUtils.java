/*
 * Opens a deep link inside the app by sorting its lowercased text into a feature with substring
 * checks, then acting on that feature. Most features build a fragment from a component API looked
 * up by key and show it in a modal popup, or in a pane when the host is the launchpad activity.
 * The FDI and URL features hand off instead to an extensibility launch manager, the host's
 * ExtensibilityListener, or an external view intent, and return early. Unmatched links, or links
 * whose fragment cannot be built, get a popup saying the link is not supported. The context is
 * cast to FragmentActivity for popups, so callers pass an activity.
 */
package com.brivitra.bedside.utilities;

import android.content.Context;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.LaunchpadActivity;
import com.brivitra.bedside.R;
import com.brivitra.bedside.content.ModalContentFragment;
import com.brivitra.bedside.content.panes.ComponentHostPaneFragment;
import com.brivitra.bedside.content.popups.ComponentHostPopupFragment;
import com.brivitra.bedside.content.popups.SimplePopupFragment;
import com.brivitra.bedside.data.objects.ApplicationSettings;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IFragmentProviderAPI;
import com.brivitra.patientengagement.core.component.IPatientFragmentAPI;
import com.brivitra.patientengagement.core.component.FragmentComponentAPI;
import com.brivitra.patientengagement.core.extensibility.ExtensibilityLaunchManager;
import com.brivitra.patientengagement.core.extensibility.GenericExternalJumpDialogFragmentListener;
import com.brivitra.patientengagement.core.extensibility.interfaces.ExtensibilityListener;
import com.brivitra.patientengagement.core.extensibility.models.SmartStyleModel;
import com.brivitra.patientengagement.core.mychartweb.ExternalJumpDialogFragment;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.Identity;
import com.brivitra.patientengagement.core.utilities.AccessibilityUtil;
import com.brivitra.patientengagement.core.utilities.IntentUtil;
import com.brivitra.patientengagement.core.utilities.WebUtil;

import java.util.ArrayList;

/**
 * A set of utilities to be used when opening a deep link.
 */
public class DeepLinkUtils {
    /**
     * The popup has one confirm button; the context must be a FragmentActivity or the cast fails.
     */
    private static void showUnsupportedLinkPopup(Context context) {
        ArrayList<String> buttonStrings = new ArrayList<>();
        buttonStrings.add(StringUtils.formatResourceForUser(R.string.deeplink_UnsupportedLinkConfirmButton));

        new SimplePopupFragment(R.string.deeplink_UnsupportedLinkTitle,
                R.string.deeplink_UnsupportedLinkText,
                0, buttonStrings).show((FragmentActivity)context);
    }

    private static DeepLinkFeature getFeatureForLink(String linkString) {
        // Checks run in order and the first match wins, so a link containing both "avs-pdf" and
        // "openurl" is treated as BEDSIDE_AVS.
        String link = linkString.toLowerCase();
        if (link.contains("avs-pdf")) {
            return DeepLinkFeature.BEDSIDE_AVS;
        } else if (link.contains("continuingcare")) {
            return DeepLinkFeature.CONTINUING_CARE;
        } else if (link.contains("fdiredirect?")) {
            return DeepLinkFeature.FDI;
        } else if (link.contains("openurl")) {
            return DeepLinkFeature.OPEN_URL;
        } else if (link.contains("questionnaire/mychartquestionnaire/ask")) {
            return DeepLinkFeature.QUESTIONNAIRE;
        } else if (link.contains("bedside-tv-video-visit-info")) {
            return DeepLinkFeature.TV_VIDEO_VISIT_INFO;
        } else {
            return DeepLinkFeature.UNKNOWN;
        }
    }

    /**
     * Opens the feature targeted by a specified deep link.
     *
     * @param context  Context to the host activity
     * @param identity Identity of the user (not used)
     * @param deepLink Raw deep link string to be opened
     * @param apptID   Appointment ID (not used)
     */
    public static void openDeepLink(Context context, Identity identity, String deepLink, String apptID) {
        // Null or blank links are ignored without any popup.
        if (StringUtils.isBlank(deepLink)) {
            return;
        }

        EncounterContext encounterContext = BedsideApplication.instance.getEncounterContext();
        Fragment fragment = null;
        Uri deepLinkUri = Uri.parse(deepLink);
        DeepLinkFeature linkType = getFeatureForLink(deepLink);
        // Each feature that builds a fragment opens it in a modal popup, except BEDSIDE_AVS, which
        // clears this flag to use a pane.
        boolean launchInModalView = true; // if not, launch in a pane

        switch (linkType) {
            case BEDSIDE_AVS:
                launchInModalView = false;
                FragmentComponentAPI visitAPI = ComponentAPIProvider.getDefaultProvider().getComponent(ComponentAPIKey.Visits, FragmentComponentAPI.class);
                // The fragment is built only when the Visits component is available and the link
                // carries a dcsId query parameter; otherwise it stays null and the unsupported
                // popup follows.
                if (visitAPI != null && deepLinkUri != null) {
                    String dcsId = deepLinkUri.getQueryParameter("dcsId");
                    if (dcsId != null) {
                        fragment = visitAPI.createPatientFragment(encounterContext, dcsId, null);
                    }
                }
                break;
            case CONTINUING_CARE:
                IFragmentProviderAPI continuingCareAPI = ComponentAPIProvider.getDefaultProvider().getComponent(ComponentAPIKey.ContinuingCare, IFragmentProviderAPI.class);
                if (continuingCareAPI != null) {
                    fragment = continuingCareAPI.createSecondaryFragment(encounterContext, context, deepLink);
                }
                break;
            case FDI:
                String epicWebId = deepLinkUri.getQueryParameter("webid");
                String documentId = deepLinkUri.getQueryParameter("documentid");
                // Fixed colours, sizes and fonts passed to the extensibility launch as its style.
                SmartStyleModel smartStyleModel = new SmartStyleModel("#EDF3F9", "#D80000", "#CCFFD8", "#FFFFFF", "#CCFFD8", "#000000",
                        "6px", "17pt", "8px", "Roboto, sans-serif", "Roboto, sans-serif");
                ExtensibilityLaunchManager extensibilityLaunchManager = new ExtensibilityLaunchManager(
                        context,
                        (FragmentActivity) context,
                        encounterContext,
                        epicWebId,
                        true,
                        documentId,
                        smartStyleModel);
                // The host activity receives launch callbacks only if it implements
                // ExtensibilityListener.
                if (context instanceof ExtensibilityListener) {
                    extensibilityLaunchManager.setListener((ExtensibilityListener) context);
                }
                extensibilityLaunchManager.fetchExtensibleLink();
                // The launch manager takes over display, so the fragment handling below is
                // skipped.
                return;
            case OPEN_URL:
                String url = deepLinkUri.getQueryParameter("url");
                if (url != null && StringUtils.isBlank(Uri.parse(url).getScheme())){
                    // Add a scheme if the url doesn't contain one
                    url = "https://" + url;
                }

                // Nothing happens when the link has no url parameter or the host does not
                // implement ExtensibilityListener.
                if(url != null && context instanceof ExtensibilityListener){
                    ArrayList<String> allowedWebHosts = new ArrayList<>();
                    boolean useListener = true;

                    // Without ApplicationSettings the host list stays empty and the link goes to
                    // the listener. With settings, only hosts outside the list open externally, and the
                    // rest go to onInternalLink with the list.
                    if(ApplicationSettings.getInstance() != null){
                        allowedWebHosts = ApplicationSettings.getInstance().getOrganization().getAllowedHosts();
                        useListener = !WebUtil.isUrlOutsideDomains(url, allowedWebHosts);
                    }
                    if(useListener){
                        ((ExtensibilityListener) context).onInternalLink(url, allowedWebHosts);
                    }else{
                        openExternalUrl(url, context);
                    }
                }
                return;
            case QUESTIONNAIRE:
                IPatientFragmentAPI questionnaireAPI = ComponentAPIProvider.getDefaultProvider().getComponent(ComponentAPIKey.Questionnaires, IPatientFragmentAPI.class);
                if (questionnaireAPI != null) {
                    fragment = questionnaireAPI.createEncounterFragment(encounterContext, context, deepLink);
                }
                break;
            // TV_VIDEO_VISIT_INFO has no case of its own, so it reaches the default branch with a
            // null fragment and also gets the unsupported popup.
            case UNKNOWN:
                showUnsupportedLinkPopup(context);
                return;
            default:
                break;
        }

        // If we can't find a fragment for this link, show an error popup.
        if (fragment == null) {
            // Execution continues past the popup into the display step below, which receives the
            // null fragment.
            showUnsupportedLinkPopup(context);
        }

        // Handle the creation and displaying of the appropriate popup or pane fragment.
        if (launchInModalView) {
            boolean isMyChartWebViewFragment = fragment instanceof MyChartWebViewFragment;
            // The MyChartWebViewFragment check is passed as both boolean options of the host
            // popup.
            ModalContentFragment popup = ComponentHostPopupFragment.createHost(fragment, isMyChartWebViewFragment, isMyChartWebViewFragment);
            if (popup != null) {
                popup.show((FragmentActivity) context);
            }
        } else {
            // Pane display needs a LaunchpadActivity host; with any other context nothing is shown
            // on this path.
            if (context instanceof LaunchpadActivity) {
                ComponentHostPaneFragment newPaneFragment = ComponentHostPaneFragment.wrapFragment(fragment);
                if (newPaneFragment != null) {
                    LaunchpadActivity activity = (LaunchpadActivity)context;
                    activity.replacePaneFragment(newPaneFragment);
                }
            }
        }
    }
    /**
     * When a screen reader is on, the user first sees a confirmation dialog for leaving the app;
     * otherwise a view intent opens the url at once.
     */
    private static void openExternalUrl(String url, final Context context){
        if (AccessibilityUtil.isScreenReaderActive(context)) {
            final GenericExternalJumpDialogFragmentListener listener = new GenericExternalJumpDialogFragmentListener((FragmentActivity) context);
            ExternalJumpDialogFragment popupFrag = ExternalJumpDialogFragment.newInstance(ExternalJumpDialogFragment.Action.LAUNCH_APP, Uri.parse(url), null);
            popupFrag.setListener(listener);

            // Remove the old popup fragment before showing the new one
            FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
            ExternalJumpDialogFragment oldPopupFrag;
            // Any earlier dialog under the same tag is dismissed so only one confirmation is on
            // screen at a time.
            if ((oldPopupFrag = (ExternalJumpDialogFragment) fragmentManager.findFragmentByTag("popupfragment")) != null) {
                if (oldPopupFrag != null) {
                    oldPopupFrag.dismiss();
                }
            }
            popupFrag.show(fragmentManager, "popupfragment");
        } else {
            context.startActivity(IntentUtil.createViewIntentWithFlags(Uri.parse(url)));
        }
    }
}
