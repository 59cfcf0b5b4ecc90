/*
 * Builds and gates the app's feature screens on top of a shared component registry.
 * registerComponentAPIs fills the default ComponentAPIProvider with one implementation per
 * ComponentAPIKey. getFeatureFragment later looks components up under those same keys and asks
 * each for a fragment bound to the application's current encounter context. Before any lookup,
 * isFeatureEnabled checks the feature against the current LinkedUser, and
 * isSupportedFeatureEnabled answers the same question for the library's SupportedFeature values.
 * All three read shared state from BedsideApplication.instance, so a change of user or context
 * there changes their answers.
 */
package com.brivitra.bedside.utilities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.R;
import com.brivitra.bedside.content.screens.CaptureMediaFullScreenFragment;
import com.brivitra.bedside.data.provisioning.LinkedUser;
import com.brivitra.bedside.enums.BedsideFeatureEnum;
import com.brivitra.patientengagement.careteam.CareTeamComponentAPI;
import com.brivitra.patientengagement.checklist.ChecklistComponentAPI;
import com.brivitra.patientengagement.continuingcare.ContinuingCareComponentAPI;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IEncounterFragmentAPI;
import com.brivitra.patientengagement.core.component.IFragmentFlagAPI;
import com.brivitra.patientengagement.core.component.IFragmentProviderAPI;
import com.brivitra.patientengagement.core.component.ILaunchFragmentAPI;
import com.brivitra.patientengagement.core.component.IMyChartNowAPI;
import com.brivitra.patientengagement.core.component.IMyChartViewAPI;
import com.brivitra.patientengagement.core.component.IFileChooserAPI;
import com.brivitra.patientengagement.core.component.IPatientFragmentAPI;
import com.brivitra.patientengagement.core.component.IWebViewProviderAPI;
import com.brivitra.patientengagement.core.component.WebFragmentComponentAPI;
import com.brivitra.patientengagement.core.component.WebViewComponentAPI;
import com.brivitra.patientengagement.core.component.FragmentComponentAPI;
import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebArgs;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.webservice.SuccessCallback;
import com.brivitra.patientengagement.education.EducationComponentAPI;
import com.brivitra.patientengagement.friendsandfamilyupdates.FriendsAndFamilyUpdatesComponentAPI;
import com.brivitra.patientengagement.messaging.MessagingComponentAPI;
import com.brivitra.patientengagement.mydocuments.MyDocumentsComponentAPI;
import com.brivitra.patientengagement.questionnaires.QuestionnairesComponentAPI;
import com.brivitra.patientengagement.requests.RequestsComponentAPI;
import com.brivitra.patientengagement.visits.VisitsComponentAPI;

/**
 * ComponentUtils
 *
 * Contains helpful utility functions for working with Component APIs
 */
public class ComponentUtils {

    /**
     * Passed as the mode argument of MyChartWebArgs when getFeatureFragment builds the PROXYACCESS
     * screen, which has no registered component.
     */
    public static final String PROXY_ACCESS_MODE = "friendsandfamilyaccess";
    /**
     * Action of the local broadcast sent by refreshBadgeForFeature. It goes through
     * LocalBroadcastManager, so receivers must register with LocalBroadcastManager for this exact
     * action to get it.
     */
    public static final String REFRESH_BADGE_FOR_FEATURE = "LaunchpadActivity.REFRESH_BADGE_FOR_FEATURE";
    /**
     * Extra key under which refreshBadgeForFeature stores the feature id string; receivers read
     * the id back with this key.
     */
    public static final String REFRESH_BADGE_FOR_FEATURE_ID = "LaunchpadActivity.REFRESH_BADGE_FOR_FEATURE_ID";

    /**
     * Returns null rather than throwing whenever a screen can't be built. That covers a null enum,
     * a feature the user lacks, a missing default provider, a component that getComponent does not
     * return as the requested interface, a null patient context for PROXYACCESS, and any enum
     * value with no case here. Each case asks for a different interface type, so the type passed
     * to getComponent must match what the registered component implements. For example, CONSENTS
     * asks for IFragmentFlagAPI under the MyDocuments key.
     */
    public static Fragment getFeatureFragment(Context context, @Nullable BedsideFeatureEnum featureEnum) {
        if (featureEnum == null) {
            return null; // can't get a fragment for nothing
        }

        // The user's feature flags are checked before the provider is touched, so a disabled
        // feature never creates a fragment even when its component is registered.
        if (!isFeatureEnabled(featureEnum)) {
            return null; // feature is not enabled
        }

        ComponentAPIProvider componentLibrary = ComponentAPIProvider.getDefaultProvider();
        if (componentLibrary == null) {
            return null; // no component library to get feature
        }
        // Read once up front, but only the PROXYACCESS case uses it; every component case passes
        // the encounter context instead.
        PatientContext currentPatientContext = BedsideApplication.instance.getPatientContext();
        Fragment featureFragment;

        switch (featureEnum) {
            case CARETEAM:
                IEncounterFragmentAPI careTeamInterface = componentLibrary.getComponent(ComponentAPIKey.CareTeam, IEncounterFragmentAPI.class);
                if (careTeamInterface != null) {
                    featureFragment = careTeamInterface.createFragment(BedsideApplication.instance.getEncounterContext(), "");
                } else {
                    return null;
                }
                break;
            case QUESTIONNAIRES:
                IPatientFragmentAPI questionnaireInterface = componentLibrary.getComponent(ComponentAPIKey.Questionnaires, IPatientFragmentAPI.class);
                if (questionnaireInterface != null) {
                    featureFragment = questionnaireInterface.createEncounterFragment(BedsideApplication.instance.getEncounterContext(), context, "");
                } else {
                    return null;
                }
                break;
            case CONTINUINGCARE:
                IFragmentProviderAPI continuingCareInterface = componentLibrary.getComponent(ComponentAPIKey.ContinuingCare, IFragmentProviderAPI.class);
                if (continuingCareInterface != null) {
                    featureFragment = continuingCareInterface.createPrimaryFragment(BedsideApplication.instance.getEncounterContext(), context, "");
                } else {
                    return null;
                }
                break;
            case MESSAGES:
                IMyChartViewAPI messagesInterface = componentLibrary.getComponent(ComponentAPIKey.Messages, IMyChartViewAPI.class);
                if (messagesInterface != null) {
                    featureFragment = messagesInterface.createEncounterWebFragment(BedsideApplication.instance.getEncounterContext(), context, "");
                } else {
                    return null;
                }
                break;
            case CONSENTS:
                // Consents has no key of its own: it is served by the component registered under
                // MyDocuments, asked through the flag variant with true.
                IFragmentFlagAPI consentsInterface = componentLibrary.getComponent(ComponentAPIKey.MyDocuments, IFragmentFlagAPI.class);
                if (consentsInterface != null) {
                    featureFragment = consentsInterface.createFragmentWithFlag(BedsideApplication.instance.getEncounterContext(), context, "", true);
                } else {
                    return null;
                }
                break;
            case REQUESTS:
                ILaunchFragmentAPI requestsInterface = componentLibrary.getComponent(ComponentAPIKey.Requests, ILaunchFragmentAPI.class);
                if (requestsInterface != null) {
                    featureFragment = requestsInterface.createLaunchFragment(BedsideApplication.instance.getEncounterContext(), context, "");
                } else {
                    return null;
                }
                break;
            case EDUCATION:
                IWebViewProviderAPI educationInterface = componentLibrary.getComponent(ComponentAPIKey.Education, IWebViewProviderAPI.class);
                if (educationInterface != null) {
                    // Education gets ButtonStyle.NONE while Checklist further down gets
                    // FINISH_LATER; the style is fixed here per feature, not chosen by the
                    // component.
                    featureFragment = educationInterface.createWebViewFragment(BedsideApplication.instance.getEncounterContext(), MyChartWebViewFragment.ButtonStyle.NONE);
                } else {
                    return null;
                }
                break;
            case PROXYACCESS:
                // this feature has no component associated with it, so the fragment is built directly with MyChartWebViewFragment
                if (currentPatientContext != null) {
                    // The same patient context fills both of the first two arguments, and the
                    // organization info is a freshly constructed, empty-argument
                    // PEOrganizationInfo.
                    MyChartWebArgs args = new MyChartWebArgs(currentPatientContext, currentPatientContext, PROXY_ACCESS_MODE, null, new PEOrganizationInfo());
                    // The manager is tied to the raw tutorial resource for proxy access and handed
                    // to the web fragment along with the args.
                    GenericMOViewFragmentManager moMgr = GenericMOViewFragmentManager.newInstance(currentPatientContext, R.raw.manage_proxy_access_tutorial);
                    featureFragment = MyChartWebViewFragment.newInstance(args, moMgr, "", MyChartWebViewFragment.ButtonStyle.NONE);
                } else {
                    return null;
                }
                break;
            case AFTERVISITSUMMARY:
                // After-visit summary is served by the component registered under the Visits key.
                FragmentComponentAPI avsInterface = componentLibrary.getComponent(ComponentAPIKey.Visits, FragmentComponentAPI.class);
                if (avsInterface != null) {
                    featureFragment = avsInterface.createEncounterFragment(BedsideApplication.instance.getEncounterContext(), true, "");
                } else {
                    return null;
                }
                break;
            case CHECKLIST:
                WebViewComponentAPI checklistInterface = componentLibrary.getComponent(ComponentAPIKey.Checklist, WebViewComponentAPI.class);
                if (checklistInterface != null) {
                    featureFragment = checklistInterface.createWebViewFragment(BedsideApplication.instance.getEncounterContext(), "", MyChartWebViewFragment.ButtonStyle.FINISH_LATER);
                } else {
                    return null;
                }
                break;
            case FRIENDSANDFAMILYUPDATES:
                WebFragmentComponentAPI friendsAndFamilyUpdatesInterface = componentLibrary.getComponent(ComponentAPIKey.FriendsAndFamilyUpdates, WebFragmentComponentAPI.class);
                if (friendsAndFamilyUpdatesInterface != null) {
                    featureFragment = friendsAndFamilyUpdatesInterface.createWebFragment(BedsideApplication.instance.getEncounterContext(), "", MyChartWebViewFragment.ButtonStyle.NONE);
                } else {
                    return null;
                }
                break;
            // Enum values with no case here, such as the COMPONENT_ flag values that
            // isFeatureEnabled checks, yield no fragment.
            default:
                return null;
        }

        return featureFragment;
    }

    /**
     * Maps each screen enum to the flag the user must hold. Some map to themselves, such as
     * CHECKLIST. Others map to a COMPONENT_ variant: CARETEAM is enabled only if
     * user.hasFeature(COMPONENT_CARETEAM) is true. Every unlisted value returns false, and so does
     * every value when there is no current user.
     */
    public static boolean isFeatureEnabled(@Nullable BedsideFeatureEnum featureEnum) {
        if (featureEnum == null) {
            return false;
        }
        LinkedUser user = BedsideApplication.instance.getCurrentUser();
        if (user == null) {
            return false; // no LinkedUser, so no features
        }
        switch (featureEnum) {
            case FRIENDSANDFAMILYUPDATES:
                return user.hasFeature(BedsideFeatureEnum.FRIENDSANDFAMILYUPDATES);
            case CHECKLIST:
                return user.hasFeature(BedsideFeatureEnum.CHECKLIST);
            case AFTERVISITSUMMARY:
                return user.hasFeature(BedsideFeatureEnum.AFTERVISITSUMMARY);
            case CARETEAM:
                return user.hasFeature(BedsideFeatureEnum.COMPONENT_CARETEAM);
            case QUESTIONNAIRES:
                return user.hasFeature(BedsideFeatureEnum.COMPONENT_QUESTIONNAIRES);
            case CONTINUINGCARE:
                return user.hasFeature(BedsideFeatureEnum.CONTINUINGCARE);
            case MESSAGES:
                return user.hasFeature(BedsideFeatureEnum.COMPONENT_MESSAGES);
            case CONSENTS:
                return user.hasFeature(BedsideFeatureEnum.COMPONENT_CONSENTS);
            case REQUESTS:
                return user.hasFeature(BedsideFeatureEnum.COMPONENT_REQUESTS);
            case EDUCATION:
                return user.hasFeature(BedsideFeatureEnum.COMPONENT_EDUCATION);
            case PROXYACCESS:
                return user.hasFeature(BedsideFeatureEnum.PROXYACCESS);
            default:
                return false;
        }
    }

    /**
     * Translates a library SupportedFeature into a BedsideFeatureEnum and passes it straight to
     * user.hasFeature, without going through isFeatureEnabled's mapping. The user check comes
     * first, so with no current user even PROVIDER_PHOTOS, which otherwise always returns true,
     * returns false. Example: TREATMENT_TEAM_2019 with a user falls through to CARETEAM and
     * returns user.hasFeature(CARETEAM).
     */
    public static boolean isSupportedFeatureEnabled(SupportedFeature feature) {
        LinkedUser user = BedsideApplication.instance.getCurrentUser();
        if (user == null) {
            return false; // no LinkedUser, so no features
        }

        BedsideFeatureEnum translatedFeature = null;
        // A null feature makes this switch throw NullPointerException, since Java switches on an
        // enum by calling ordinal().
        switch (feature) {
            case TREATMENT_TEAM:
            case TREATMENT_TEAM_2019:
                translatedFeature = BedsideFeatureEnum.CARETEAM;
                break;
            case PROVIDER_PHOTOS:
                return true; // photos are always enabled
            case MO_EDUCATION_IP:
                translatedFeature = BedsideFeatureEnum.COMPONENT_EDUCATION;
                break;
            case MOBILE_OPTIMIZED_WEB:
            case MO_DIRECT_URL:
                return true; // always enabled
            // Any other SupportedFeature leaves translatedFeature null, which returns false below.
            default:
                // do nothing
        }

        if (translatedFeature == null) {
            return false;
        }

        return user.hasFeature(translatedFeature);
    }

    /**
     * Registers ComponentAPIs within the application
     */
    public static void registerComponentAPIs() {
        // All registrations share one try block, so an exception in any call skips every
        // registration after it. The exception is printed and swallowed. For example, a failure
        // constructing MessagingComponentAPI leaves MyDocuments through FriendsAndFamilyUpdates
        // unregistered. getFeatureFragment then receives no usable component for those features
        // and returns null.
        try {
            ComponentAPIProvider.getDefaultProvider().registerComponent(ComponentAPIKey.CareTeam, new CareTeamComponentAPI());
            ComponentAPIProvider.getDefaultProvider().registerComponent(ComponentAPIKey.Questionnaires, new QuestionnairesComponentAPI());
            ComponentAPIProvider.getDefaultProvider().registerComponent(ComponentAPIKey.ContinuingCare, new ContinuingCareComponentAPI());
            ComponentAPIProvider.getDefaultProvider().registerComponent(ComponentAPIKey.Messages, new MessagingComponentAPI());
            ComponentAPIProvider.getDefaultProvider().registerComponent(ComponentAPIKey.MyDocuments, new MyDocumentsComponentAPI());
            // The application object itself serves both the Application and DeepLinkManager keys,
            // so BedsideApplication.instance must already be set when this runs.
            ComponentAPIProvider.getDefaultProvider().registerComponent(ComponentAPIKey.Application, BedsideApplication.instance);
            ComponentAPIProvider.getDefaultProvider().registerComponent(ComponentAPIKey.MyChartNow, new BedsideBridgingMyChartNowComponentAPI());
            ComponentAPIProvider.getDefaultProvider().registerComponent(ComponentAPIKey.WebUploadBridging, new BedsideWebUploadComponentAPI());
            ComponentAPIProvider.getDefaultProvider().registerComponent(ComponentAPIKey.Requests, new RequestsComponentAPI());
            ComponentAPIProvider.getDefaultProvider().registerComponent(ComponentAPIKey.Education, new EducationComponentAPI());
            ComponentAPIProvider.getDefaultProvider().registerComponent(ComponentAPIKey.Visits, new VisitsComponentAPI());
            ComponentAPIProvider.getDefaultProvider().registerComponent(ComponentAPIKey.DeepLinkManager, BedsideApplication.instance);
            ComponentAPIProvider.getDefaultProvider().registerComponent(ComponentAPIKey.Checklist, new ChecklistComponentAPI());
            ComponentAPIProvider.getDefaultProvider().registerComponent(ComponentAPIKey.FriendsAndFamilyUpdates, new FriendsAndFamilyUpdatesComponentAPI());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Implementation of IFileChooserAPI that launches CaptureMediaFullScreenFragment
     */
    private static class BedsideWebUploadComponentAPI implements IFileChooserAPI {
        /**
         * Hands the accept strings and the upload callback to CaptureMediaFullScreenFragment and
         * shows it over the given activity. It returns true immediately; the callback is left for
         * the fragment to answer.
         */
        @Override
        public boolean onShowFileChooser(@NonNull FragmentActivity activity, @NonNull ValueCallback<Uri[]> valueCallback, String[] strings) {
            CaptureMediaFullScreenFragment cameraFrag = CaptureMediaFullScreenFragment.newInstance(strings, valueCallback);
            cameraFrag.show(activity);
            return true;
        }
    }

    /**
     * Implementation of IMyChartNowAPI that always just returns null session
     */
    private static class BedsideBridgingMyChartNowComponentAPI implements IMyChartNowAPI {
        /**
         * Every session request yields null, whatever encounter or feature id is given.
         */
        @Override
        public IMyChartNowAPI.MyChartNowSession createSession(EncounterContext encounterContext, String featureId) {
            return null;
        }

        /**
         * Does nothing, so successCallback is never invoked from here.
         */
        @Override
        public void fetchData(Context context, PatientContext patientContext, String featureId, @Nullable SuccessCallback<String> successCallback) {

        }

        /**
         * The encounter context is not used; only the feature id travels in the broadcast.
         */
        @Override
        public void refreshBadgeForFeature(Context context, EncounterContext encounterContext, String featureId) {
            // The action string is REFRESH_BADGE_FOR_FEATURE, so only receivers registered through
            // LocalBroadcastManager for that action get it, in this process.
            Intent intent = new Intent(REFRESH_BADGE_FOR_FEATURE);
            intent.putExtra(REFRESH_BADGE_FOR_FEATURE_ID, featureId);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
