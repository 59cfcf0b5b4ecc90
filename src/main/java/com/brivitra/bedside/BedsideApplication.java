/*
 * Holds the app-wide session state for a bedside device: the signed-in user, the patient, the
 * admission, the list of patient/admission contexts built from them, feature titles and locale
 * settings. Other code reaches it through the static instance field, which the constructor sets.
 * Changing the admission or the selected patient goes through applyContext. That method copies the
 * admission's features to the user, switches the web session when the patient differs and sends a
 * local broadcast. Logout and restart call WebSessionManager.logout and register this object as
 * the completion listener, so onComplete runs finishLogout. finishLogout sends audits, clears the
 * admission, tickets, idle timer and caches, and releases any listener held by deferListener. The
 * class also answers the shared library's callbacks for tutorials, deep links, locales, themes and
 * component queries.
 */
package com.brivitra.bedside;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivitra.bedside.data.audit.AuditEntry;
import com.brivitra.bedside.data.caching.CacheRegistry;
import com.brivitra.bedside.data.objects.ApplicationSettings;
import com.brivitra.bedside.data.objects.HtmlString;
import com.brivitra.bedside.data.objects.Version;
import com.brivitra.bedside.data.provisioning.DefaultTheme;
import com.brivitra.bedside.data.provisioning.LinkedAdmission;
import com.brivitra.bedside.data.provisioning.LinkedContext;
import com.brivitra.bedside.data.provisioning.LinkedContextList;
import com.brivitra.bedside.data.provisioning.LinkedOrganization;
import com.brivitra.bedside.data.provisioning.LinkedPatient;
import com.brivitra.bedside.data.provisioning.LinkedUser;
import com.brivitra.bedside.data.provisioning.VersionInfo;
import com.brivitra.bedside.enums.AuditTypeEnum;
import com.brivitra.bedside.enums.BedsideFeatureEnum;
import com.brivitra.bedside.enums.InternetAccessTypeEnum;
import com.brivitra.bedside.enums.UriTemplateEnum;
import com.brivitra.bedside.interfaces.listeners.RefreshListener;
import com.brivitra.bedside.interfaces.types.ContextInitializer;
import com.brivitra.bedside.utilities.ApplicationUtils;
import com.brivitra.bedside.utilities.AsyncTaskUtils;
import com.brivitra.bedside.utilities.ComponentUtils;
import com.brivitra.bedside.utilities.DeepLinkUtils;
import com.brivitra.bedside.utilities.ErrorUtils;
import com.brivitra.bedside.utilities.IntentUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.web.AuthenticatedWebRequest;
import com.brivitra.bedside.utilities.web.HttpRequestTask;
import com.brivitra.patientengagement.core.component.ApplicationType;
import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.IApplicationComponentAPI;
import com.brivitra.patientengagement.core.component.IDeepLinkAPI;
import com.brivitra.patientengagement.core.deeplink.DeepLinkConfig;
import com.brivitra.patientengagement.core.deeplink.DeepLinkFeatureIdentifier;
import com.brivitra.patientengagement.core.deeplink.DeepLinkOption;
import com.brivitra.patientengagement.core.deeplink.DeepLinkParam;
import com.brivitra.patientengagement.core.locales.AndroidDeviceLocaleSettings;
import com.brivitra.patientengagement.core.locales.LocaleSelector;
import com.brivitra.patientengagement.core.locales.LocaleSettings;
import com.brivitra.patientengagement.core.locales.PELocale;
import com.brivitra.patientengagement.core.model.IOrganizationInfo;
import com.brivitra.patientengagement.core.mychartweb.SessionCompletionListener;
import com.brivitra.patientengagement.core.mychartweb.WebSessionManager;
import com.brivitra.patientengagement.core.mychartweb.cache.WebCachableResource;
import com.brivitra.patientengagement.core.mychartweb.cache.WebViewDeepCache;
import com.brivitra.patientengagement.core.session.BedsideContext;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.Identity;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.ui.tutorials.PETutorialController;
import com.brivitra.patientengagement.core.ui.tutorials.TutorialHost;
import com.brivitra.patientengagement.core.utilities.WebUtil;
import com.brivitra.patientengagement.core.utilities.file.FileUtil;
import com.brivitra.patientengagement.core.utilities.serverdebug.ServerDebugProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Application wide data that we need to keep track of.
 */
public class BedsideApplication extends Application implements
        ContextInitializer, TutorialHost, IDeepLinkAPI, IApplicationComponentAPI, SessionCompletionListener,
        LocaleSelector {

    /**
     * Set to true by markStarted; nothing in this class sets it back to false.
     */
    public static boolean started;
    /**
     * Assigned in the constructor, so static helpers and callbacks such as onComplete and
     * onWebSessionReady reach the one Application object through it.
     */
    public static BedsideApplication instance;
    /**
     * addFlags ORs the given flags into any flags the intent already carries before the activity
     * is started from the given context.
     */
    private static void startActivityWithFlags(Context context, Intent intent, int flags) {
        intent.addFlags(flags);
        context.startActivity(intent);
    }

    /**
     * Builds an explicit intent for destinationClass; a null bundle simply adds no extras.
     */
    public static void startActivityWithBundle(Context context, Class<?> destinationClass, Bundle bundle, int flags) {
        Intent intent = new Intent();
        intent.setClass(context, destinationClass);

        if(bundle!=null) {
            intent.putExtras(bundle);
        }

        startActivityWithFlags(context, intent, flags);
    }

    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
     * context such as the Application.
     */
    public static void startNewTaskActivity(Context context, Intent intent) {
        startActivityWithFlags(context, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * Minimal DeepLinkConfig holding a URL plus params and options; buildDeepLinkWithFlag rewrites
     * the url field directly while appending query parameters.
     */
    private static class DeepLink implements DeepLinkConfig {
        private String url;
        private Map<DeepLinkParam, ?> params;
        private Set<DeepLinkOption> options;

        DeepLink(String urlString){
            this.url = urlString;
            this.params = new HashMap<>();
            this.options = new HashSet<>();
        }

        @Override
        public Set<DeepLinkOption> getOptions() {
            return this.options;
        }

        @Override
        public void setParams(Map<DeepLinkParam, ?> params) {
            this.params = params;
        }

        @Override
        public DeepLinkConfig withUrl(String url) {
            // Returns a new object instead of changing this one, but the params map and options
            // set are shared by reference, so a later change to the options of either object shows
            // in both.
            DeepLink deepLink = new DeepLink(url);
            deepLink.setParams(this.params);
            deepLink.options = this.options;

            return deepLink;
        }

        @Override
        public String getUrl() {
            return this.url;
        }

        @Override
        public void setOrgInfo(IOrganizationInfo organizationInfo) {

        }
    }

    private String encryptionKey;
    private String siteName;
    /**
     * Set only by setPatient; together with admission it is the input that refreshContextList
     * needs to build contextList.
     */
    private LinkedPatient patient = null;
    private LinkedAdmission admission = null;
    /**
     * The applied patient/admission pair; getCurrentAdmission, getCurrentPatient and the MRN and
     * CSN getters all read it, giving null or "" while it is null.
     */
    private LinkedContext context = null;
    /**
     * Null until refreshContextList runs with both patient and admission set; cleared when the
     * admission is set to null.
     */
    private LinkedContextList contextList = null;
    private LinkedUser user = null;
    /**
     * Keyed by feature title and created lazily by putFeatureValue; getReplacements reads it
     * through putFeatureTitle.
     */
    private Map<String, String> featureValues = null;
    /**
     * True from restartAppWithBundle until finishLogout; while it is true, deferListener stores
     * its listener instead of calling it.
     */
    private boolean contextPending = false;
    /**
     * True while a web context switch started in applyContext (or flagged by
     * markWebSessionPending) has not yet reported back through onWebSessionReady.
     */
    private boolean webSessionPending = false;
    /**
     * Holds a single listener, so a second deferListener call during a pending restart replaces
     * the first.
     */
    private RefreshListener pendingListener;
    /**
     * The lambda registered with WebSessionManager during a patient switch; onWebSessionReady
     * drops it again.
     */
    private SessionCompletionListener webSessionListener;

    private ArrayList<PELocale> supportedLocales;
    private PELocale selectedLocale;
    private LocaleSettings localeSettings;
    /**
     * Raw JSON text, stored and returned as given.
     */
    private String themeOverrideSettings;

    /**
     * The platform constructs the Application once per process, so instance is published and the
     * uncaught exception handler installed for all threads before onCreate runs.
     */
    public BedsideApplication() {
        instance = this;

        Thread.setDefaultUncaughtExceptionHandler(new BedsideUncaughtExceptionHandler());
    }

    /**
     * When either admission or patient is null, contextList keeps whatever value it had.
     */
    private void refreshContextList() {
        if (admission != null && patient != null) {
            contextList = LinkedContextList.create(patient, admission);
        }
    }

    /**
     * A null newContext always passes the check; a non-null one equal to the current context does
     * nothing, so the same selection never broadcasts twice. oldContext must be read before the
     * field changes, because getPatientContext is derived from the current context.
     */
    private void applyContext(LinkedContext newContext, boolean primary) {
        if (newContext == null || !newContext.equals(context)) {

            PatientContext oldContext = this.getPatientContext();
            context = newContext;

            // Applying null only clears the field: no features are copied, no web switch starts
            // and no broadcast is sent.
            if (context != null) {
                // The user's feature set follows the new context's admission, but only when that
                // admission lists features.
                if (user != null && newContext.getAdmission() != null && newContext.getAdmission().getAvailableFeatures() != null) {
                    user.setAvailableFeatures(newContext.getAdmission().getAvailableFeatures());
                }

                // On the first context applied there is no previous patient context, so the web
                // switch is skipped and only the broadcast below is sent.
                if (oldContext != null) {
                    LinkedOrganization organization = ApplicationSettings.getInstance().getOrganization();
                    PatientContext patientContext = ContextProvider.getInstance().getPatientContext(organization, this.getCurrentUser(), newContext.getPatient());
                    BedsideContext bedsideContext = ContextProvider.getInstance().getBedsideContext(organization, this.getCurrentUser(), newContext.getPatient(), newContext.getAdmission());

                    UserContext userContext = this.getUserContext();
                    //Is patient different between the old and new contexts?  If so, let web know the patient has changed
                    if (userContext != null && patientContext != null && !patientContext.isSamePatient(oldContext)) {
                        // Set before the switch call so isWebSessionPending reports true at once;
                        // onWebSessionReady clears it and sends the MO broadcast.
                        webSessionPending = true;
                        WebSessionManager.switchContext(this, userContext, patientContext, bedsideContext);

                        // The listener is kept in a field so it stays referenced until the session
                        // reports back.
                        webSessionListener = ready -> onWebSessionReady(ready);
                        WebSessionManager.addListener(false, webSessionListener);
                    }
                }
                // setCurrentAdmission passes true and selectPatient passes false; their null cases
                // never reach this line.
                broadcastContextChanged(primary);
            }
        }
    }

    /**
     * Looks up the configured value by the feature's title and stores it in bold under key. When
     * there are no values or no entry, key maps to "", so every placeholder in getReplacements is
     * always present. Example: after putFeatureValue(CARETEAM, "Care Team"), "%%CARETEAM" maps to
     * the bolded "Care Team".
     */
    private void putFeatureTitle(HashMap<String, CharSequence> replacements, String key, BedsideFeatureEnum feature) {
        if (instance.getFeatureValues() != null) {
            String value = instance.getFeatureValues().get(feature.getTitle());
            if (value != null) {
                replacements.put(key, StringUtils.boldText(value));
                return;
            }
        }

        replacements.put(key, "");
    }

    /**
     * Compares the running app version with the range in sinceVersionJson. A negative result shows
     * the update-required popup, and a positive one shows the errorVersionTooHigh error on the
     * given activity. Only a result of 0 returns true.
     */
    public static boolean checkVersion(VersionInfo sinceVersionJson, BedsideActivity activityToBeFinishedOnError) {
        Version checkVersion = instance.getVersion();
        int checkResult = Version.checkVersionRange(checkVersion, sinceVersionJson);
        if(checkResult < 0) {
            activityToBeFinishedOnError.showUpdateRequiredPopup();
            return false;
        } else if(checkResult > 0) {
            ErrorUtils.showActivityError(activityToBeFinishedOnError, StringUtils.formatResourceForUser(R.string.errorVersionTooHigh));
            return false;
        }
        return true;
    }

    /**
     * The order matters. The logout audit entry is logged before sendPending so it goes out in the
     * same batch. Tickets are cleared only after the logout request has been built with the
     * current ticket.
     */
    private void finishLogout() {
        // Captured once, so the same user object is checked, audited and has its tickets cleared
        // below.
        LinkedUser user = BedsideApplication.instance.user;
        if (user != null) {

            // When a user logs out, perform the web request to the proper logout endpoint
            AuthenticatedWebRequest request = new AuthenticatedWebRequest(UriTemplateEnum.Authentication_Logout, null, HtmlString.class);
            // getUserTicket prefers the current context's ticket over the user's per-host ticket;
            // see getTicket.
            request.setAuthToken(BedsideApplication.instance.getUserTicket());
            // The logout request is not awaited; the local cleanup below proceeds immediately.
            AsyncTaskUtils.executeInBackground(new HttpRequestTask(null), request);

            // The logout audit entry is written only when the organization asks for login/logout
            // auditing.
            if (ApplicationSettings.getInstance() != null && ApplicationSettings.getInstance().getOrganization().shouldAuditLoginLogout()) {
                AuditEntry entry = new AuditEntry(AuditTypeEnum.Logout);
                AuditManager.logEntry(entry);
            }
        }

        // Send the pending audit entries
        AuditManager.sendPending();

        // Clear the admission context from the application.
        BedsideApplication.instance.clearAdmission();

        // Clear default session authentication tickets
        if (user != null && user.hasDefaultTicket()) {
            // hasDefaultTicket is the same test isLoggedIn uses.
            user.clearAuthenticationTickets();
        }

        // Stop the idle timeout.
        SessionManager.stopIdleTimer();
        // Clear the cache.
        CacheRegistry.clearAll(true);

        // Drops the in-memory private entries of the web view cache in addition to the registry
        // caches cleared above.
        WebViewDeepCache.clearPrivateRamEntries();

        // A listener stored by deferListener is fired once and then dropped.
        if (pendingListener != null && contextPending) {
            pendingListener.onRefresh();
            pendingListener = null;
        }

        // Reset on every logout path, so later deferListener calls run their listener immediately.
        contextPending = false;
    }

    @Override
    public void onComplete(boolean success) {
        // Reached after logout() or restartAppWithBundle; success is not checked, so the local
        // cleanup runs even when the web logout fails.
        instance.finishLogout();
    }

    @Override
    public void markTutorialFinished(String tutorialId) {
        // Ids with no mapping give 0 and are ignored; known ids are recorded under their resource
        // id and the settings are saved at once.
        int layoutId = getTutorialLayoutId(tutorialId);
        if (layoutId == 0) {
            return;
        }

        ApplicationSettings appSettings = ApplicationSettings.getInstance();
        appSettings.addFinishedTutorial(layoutId);
        appSettings.saveState();
    }

    /**
     * Returns 0 for a null or unknown id. Callers treat 0 as "no tutorial": markTutorialFinished records
     * nothing and hasFinishedTutorial returns false. The resource id returned is the key under which a
     * finished tutorial is stored.
     */
    private int getTutorialLayoutId(String tutorialId) {
        int layoutId = 0;

        if (tutorialId == null) {
            return layoutId;
        }

        // Some ids map to layout resources and others to raw resources; any id not listed keeps 0.
        // Example: "messages_tutorial" gives R.layout.messages_pane_fragment.
        switch (tutorialId) {
            case "requests_tutorial":
                layoutId = R.layout.requests_component_pane_fragment;
                break;
            case "friendsandfamilyupdates_tutorial":
                layoutId = R.raw.friendsandfamilyupdates_tutorial;
                break;
            case "mydocuments_tutorial":
                layoutId = R.layout.mydocuments_component_pane_fragment;
                 break;
            case "manage_proxy_access_tutorial":
                layoutId = R.raw.manage_proxy_access_tutorial;
                break;
            case "questionnaires_tutorial":
                layoutId = R.layout.questionnaires_pane_fragment;
                break;
            case "continuingcare_tutorial":
                layoutId = R.layout.continuingcare_component_pane_fragment;
                break;
            case "messages_tutorial":
                layoutId = R.layout.messages_pane_fragment;
                break;
            case "education_tutorial":
                layoutId = R.layout.education_component_pane_fragment;
                break;
            case "checklist_tutorial":
                layoutId = R.raw.checklist_tutorial;
                break;
            case "careteam_tutorial":
                layoutId = R.layout.careteam_pane_fragment;
                break;
        }

        return layoutId;
    }

    /**
     * getMyMemoryState fills the info for this process; FOREGROUND or VISIBLE importance counts as
     * foreground, and any other importance returns false.
     */
    public static boolean isAppInForeground() {
        boolean isForeground = false;
        final ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(processInfo);

        if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                || processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
            isForeground = true;
        }
        return isForeground;
    }

    //Completes a pending web session context switch and broadcasts the MO context change
    private static void onWebSessionReady(boolean success) {
        // The success value is not checked, so the flag is cleared and the broadcast sent even
        // when the switch failed.
        BedsideApplication.instance.webSessionPending = false;
        BedsideApplication.instance.webSessionListener = null;
        BedsideApplication.instance.broadcastMoContextChanged();
    }

    /**
     * Delegates with an empty bundle, so InitialActivity receives no extras.
     */
    public static void restartApp(Activity activity) {
        restartAppWithBundle(activity, new Bundle());
    }

    /**
     * Sets contextPending before the web logout, so that listeners passed to deferListener wait.
     * When the logout completes, onComplete runs finishLogout, which fires the waiting listener and
     * clears the flag.
     */
    public static void restartAppWithBundle(Activity activity, Bundle bundle) {
        // Temporary files are deleted first, before the web logout starts.
        FileUtil.clearTemporaryFiles(instance.getApplicationContext());

        if (BedsideApplication.instance != null) {
            BedsideApplication.instance.contextPending = true;

            //Log out of the web session and get notified when it completes
            WebSessionManager.logout(instance, true);
            // This object is registered as the completion listener, which is how onComplete and
            // finishLogout are reached after a restart.
            WebSessionManager.addListener(true, instance);

            // In the foreground the stack is cleared back to InitialActivity with
            // FLAG_ACTIVITY_CLEAR_TOP; in the background the calling activity only finishes, and
            // the logout still completes.
            if (BedsideApplication.isAppInForeground()) {
                startActivityWithBundle(activity, InitialActivity.class, bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                activity.finish();
            }
        }
    }
        
    /**
     * Receivers tell the two cases apart by action: the primary action comes from
     * setCurrentAdmission, the other from selectPatient choosing a context from the list.
     * LocalBroadcastManager keeps delivery inside this process.
     */
    private void broadcastContextChanged(boolean primary) {
        Intent intent = primary
                ? new Intent("WBPrimaryContextChangedNotification")
                : new Intent("WBContextChangedNotification");

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Sent only from onWebSessionReady, once the web side has finished its patient switch.
     */
    private void broadcastMoContextChanged() {
        Intent intent = new Intent("WBMOContextChangeNotification");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * The relaunch intent is built from the activity before it finishes, then started through the
     * Application instance.
     */
    public static void relaunchActivity(Activity currentActivity) {
        Intent relaunchIntent = IntentUtils.createRelaunchIntent(currentActivity);
        currentActivity.finish();
        instance.startActivity(relaunchIntent);
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    /**
     * Does not rebuild contextList; the patient is used on the next setCurrentAdmission, or on
     * getContextList while contextList is null.
     */
    public void setPatient(LinkedPatient patient) {
        this.patient = patient;
    }

    /**
     * Compares against the current context's admission, not the admission field. Null clears the
     * admission, list and context. A new admission rebuilds the list when a patient is set and
     * applies the list's current context as primary. With no patient set, contextList keeps its
     * old value, and if that is null a null context is applied.
     */
    public void setCurrentAdmission(LinkedAdmission admission) {
        if (admission == null || !admission.equals(getCurrentAdmission())) {
            if (admission == null) {
                this.admission = null;
                this.contextList = null;
                applyContext(null, true);
            } else {
                this.admission = admission;
                refreshContextList();
                applyContext((contextList != null) ? contextList.getCurrentContext() : null, true);
            }
        }
    }

    /**
     * getContextList may build the list first, then the loop takes the first context whose patient
     * equals selectedPatient. A match is applied as non-primary. No match, or no list, clears the
     * current context, and that sends no broadcast.
     */
    public void selectPatient(LinkedPatient selectedPatient) {
        LinkedContext foundContext = null;
        if (getContextList() != null) {
            for (LinkedContext someContext : this.contextList) {
                if ((someContext.getPatient() != null) && someContext.getPatient().equals(selectedPatient)) {
                    foundContext = someContext;
                    break;
                }
            }
        }

        if (foundContext != null) {
            applyContext(foundContext, false);
        } else {
            applyContext(null, true);
        }

    }

    public void setEncryptionKey(String encryptionKey) {
        this.encryptionKey = encryptionKey;
    }

    /**
     * Keyed by feature title, so a second value for the same feature replaces the first.
     */
    public void putFeatureValue(BedsideFeatureEnum feature, String value) {
        if (featureValues == null) {
            featureValues = new HashMap<String, String>();
        }

        featureValues.put(feature.getTitle(), value);
    }

    /**
     * Only the most recent listener is kept while a restart is pending.
     */
    public void deferListener(RefreshListener refreshListener) {
        if (contextPending) {
            pendingListener = refreshListener;
        } else {
            refreshListener.onRefresh();
        }
    }
    /**
     * Clears user, patient, key, site name and locale data, then clears the admission through
     * setCurrentAdmission so the list and current context go too, and empties ContextProvider.
     * featureValues, themeOverrideSettings and the pending flags and listeners are left as they
     * are.
     */
    public void resetState() {
        patient = null;
        user = null;
        encryptionKey = null;
        siteName = null;
        supportedLocales = null;
        selectedLocale = null;
        localeSettings = null;
        this.setCurrentAdmission(null);
        ContextProvider.getInstance().clear();
    }

    @Override
    public void setTutorialPending(boolean toggle) {
        // Broadcasts the toggle as a boolean extra under "TUTORIAL-TOGGLE-VALUE" so local
        // receivers can show or hide tutorial state.
        LocalBroadcastManager bcaster = LocalBroadcastManager.getInstance(instance);
        Intent intent = new Intent("TUTORIAL-TOGGLE-ACTION");
        intent.putExtra("TUTORIAL-TOGGLE-VALUE", toggle);
        bcaster.sendBroadcast(intent);
    }

    /**
     * Equivalent to setCurrentAdmission(null): admission, context list and current context are all
     * cleared.
     */
    public void clearAdmission() {
        setCurrentAdmission(null);
    }

    public LinkedUser getCurrentUser() {
        return user;
    }

    public void setUser(LinkedUser user) {
        this.user = user;
    }

    public LinkedPatient getPatient() {
        return patient;
    }

    public LinkedAdmission getAdmission() {
        return admission;
    }

    @Override
    public String getEncryptionKey() {
        return encryptionKey;
    }

    public String getVersionName() {
        return ApplicationUtils.getVersionName(this);
    }

    public Version getVersion() {
        return new Version(getVersionName());
    }

    public LinkedContext getLinkedContext() {
        return this.context;
    }

    public LinkedAdmission getCurrentAdmission() {
        return (context != null) ? context.getAdmission() : null;
    }

    public LinkedPatient getCurrentPatient() {
        return (context != null) ? context.getPatient() : null;
    }

    public LinkedContextList getContextList() {
        if (contextList == null) {
            refreshContextList();
        }
        return contextList;
    }

    /**
     * Returns 0 when no context is applied; otherwise the context's position in contextList.
     */
    public int getContextIndex() {
        return (context != null) ? contextList.indexOf(context) : 0;
    }

    /**
     * Reports 1 when no list has been built.
     */
    public int getContextCount() {
        return (contextList != null) ? contextList.size() : 1;
    }

    /**
     * True only when a context is applied and it reports isCurrentPatient.
     */
    public boolean isContextPrimary() {
        return context != null && context.isCurrentPatient();
    }

    /**
     * Returns "" rather than null when there is no context or no patient.
     */
    public String getCurrentPatientMrn() {
        return (context != null && context.getPatient() != null) ? context.getPatient().getMrn() : "";
    }

    /**
     * Returns "" when there is no context or admission; otherwise the admission's patient CSN.
     */
    public String getCurrentAdmissionId() {
        return (context != null && context.getAdmission() != null) ? context.getAdmission().getPatientCsn() : "";
    }

    /**
     * Returns "" when no organization is configured; otherwise resolves the ticket for the
     * organization's host URL with the current context.
     */
    public String getUserTicket() {
        String returnVal = "";
        LinkedOrganization org = ApplicationSettings.getInstance().getOrganization();
        if(org != null) {
            returnVal = getTicket(org.getHostUrl(), getLinkedContext());
        }
        return returnVal;
    }

    public String getCurrentUserId() {
        return (user != null) ? user.getId() : "";
    }

    public InputMethodManager getInputMethodManager() {
        return (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    public InternetAccessTypeEnum getInternetAccessType() {
        return ApplicationUtils.getInternetAccessType(this);
    }

    /**
     * With no user the result is "". If the user holds a ticket for webserverUrl, a non-blank
     * context ticket wins over the user's ticket for that host. Otherwise the partial
     * authentication ticket is returned. Example: a ticket for the host plus a blank context
     * ticket gives user.getTicket(webserverUrl).
     */
    public String getTicket(String webserverUrl, LinkedContext linkedContext) {
        String ticket = "";
        if (user != null) {
            if (user.hasTicketFor(webserverUrl)) {
                ticket = ((linkedContext == null) || StringUtils.isBlank(linkedContext.getTicket())) ? user.getTicket(webserverUrl) : linkedContext.getTicket();
            } else {
                ticket = user.getPartialAuthenticationTicket();
            }
        }
        return ticket;
    }

    @Override
    public String getAppDisplayName(Context context) {
        return StringUtils.formatResourceForUser(R.string.app_name);
    }

    public Map<String, String> getFeatureValues() {
        return this.featureValues;
    }

    public String getSiteName() {
        return siteName;
    }

    @Override
    public String getApplicationId() {
        return "5";
    }

    @Override
    public void onLowMemory() {
        // Caches are cleared before the event is passed on to the superclass.
        CacheRegistry.clearAll(false);
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onCreate() {
        // Component APIs are registered and the web session manager created before any activity
        // uses them. The web view cache is limited to JavaScript, CSS and bundle resources with a
        // size argument of 100 * 1000 * 1000.
        super.onCreate();
        // Register all component APIs
        ComponentUtils.registerComponentAPIs();
        WebSessionManager.createInstance();
        // Configure WebViewDeepCache to enable web cachable resources
        WebViewDeepCache.configure(Arrays.asList(WebCachableResource.Javascript, WebCachableResource.CSS, WebCachableResource.Bundle), 100 * 1000 * 1000, true);

        //Let PE know that this is the object to use to get responses from the tutorial overlays
        PETutorialController.setListenerInstance(this);

        //Set up ServerDebugProvider
        ServerDebugProvider.initialize(this);
    }

    /**
     * Every deep-link entry point in this class funnels into this method, which reports true in
     * every case.
     */
    public boolean handleDeepLink(Context context, String deepLink) {
        DeepLinkUtils.openDeepLink(context, null, deepLink, null);
        return true;
    }

    @Override
    public DeepLinkConfig parseDeepLink(Uri uri){
        // Wraps the full URI string with empty params and options.
        return new DeepLink(uri.toString());
    }

    @Override
    public boolean openDeepLink(Context context, DeepLinkConfig deepLink) {
        return handleDeepLink(context, deepLink.getUrl());
    }

    @Override
    public boolean navigateDeepLink(Context context, String deepLink, Map<DeepLinkParam, Object> params, Set<DeepLinkOption> options) {
        // Routes the link string through handleDeepLink.
        return handleDeepLink(context, deepLink);
    }

    @Override
    public void initialize(Context context) { /* not needed */ }

    @Override
    public void restartFrom(Context context) {
        // Only an Activity context can restart the app, since restartApp finishes it or launches
        // from it; other contexts are ignored.
        if(context instanceof Activity) {
            BedsideApplication.restartApp((Activity)context);
        }
    }

    @Override
    public Context getAppContext() {
        return instance;
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public boolean isLoggedIn() {
        LinkedUser linkedUser = getCurrentUser();
        // A partial ticket alone does not count as logged in; a current user with a default ticket
        // is required.
        return linkedUser != null && linkedUser.hasDefaultTicket();
    }

    @Override
    public boolean isThemeOverrideEnabled() {
        return false;
    }

    @Override
    public String getDeviceName() {
        // Reads the device name from global settings; Settings.Global.getString returns null when
        // the setting is absent.
        return android.provider.Settings.Global.getString(getApplicationContext().getContentResolver(),
                android.provider.Settings.Global.DEVICE_NAME);
    }

    @Override
    public String getAndroidId() {
        return android.provider.Settings.Secure.getString(getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
    }

    @Override
    public void extendSession() {
        // Restarts the idle timer; finishLogout stops it.
        SessionManager.startIdleTimer();
    }

    @Override
    public void onLoad() {}

    /**
     * Components call this on user activity, so it restarts the idle timeout like extendSession.
     */
    @Override
    public void onUserActivity() {
        extendSession();
    }

    /**
     * Ends the web session; finishLogout then clears the user's tickets, audits and caches.
     */
    @Override
    public void logout() {
        WebSessionManager.logout(this, true);
        WebSessionManager.addListener(true, this);
    }

    /**
     * Tutorials show while this is true; it reads the user's tutorial setting.
     */
    @Override
    public boolean isTutorialEnabled() {
        return ApplicationSettings.getInstance().isTutorialEnabled();
    }

    /**
     * The application component is enabled once the device is fully provisioned.
     */
    public boolean isEnabled() {
        return ApplicationSettings.getInstance().isFullyProvisioned();
    }

    /**
     * The bedside app runs its web content in a web session, so the session features are on.
     */
    @Override
    public boolean getFeatureEnabled() {
        return true;
    }

    @Override
    public ComponentAccessResult checkComponentAccess(String componentIdentifier, Identity requestor) {
        // Answers UNKNOWN_ERROR for every component and requestor.
        return ComponentAccessResult.UNKNOWN_ERROR;
    }

    @Override
    public IPETheme getPETheme() {
        return new DefaultTheme();
    }

    @Override
    public PELocale getFallbackLocale() {
        // The device's default Java locale, used when nothing else is set.
        return PELocale.fromJavaLocale(Locale.getDefault());
    }

    @Override
    public boolean isTestMode() {
        return false;
    }

    @Override
    public boolean isInternalBuild() {
        return Settings.isInternalBuild();
    }

    @Override
    public PatientContext getPatientContext() {
        // Built from the organization, the user and the current context's patient; applyContext
        // compares these to detect a patient change.
        return ContextProvider.getInstance().getPatientContext(ApplicationSettings.getInstance().getOrganization(), getCurrentUser(), getCurrentPatient());
    }

    @Override
    public UserContext getUserContext() {
        return ContextProvider.getInstance().getUserContext(ApplicationSettings.getInstance().getOrganization(), getCurrentUser());
    }

    public EncounterContext getEncounterContext() {
        // Same as above, with the current admission added to give a bedside context.
        return ContextProvider.getInstance().getBedsideContext(ApplicationSettings.getInstance().getOrganization(), getCurrentUser(), getCurrentPatient(), getCurrentAdmission());
    }

    /**
     * Each tag is parsed in order into supportedLocales; a null or empty list falls back to the
     * known locales. A null selectedLocaleCode leaves any earlier selection in place.
     * LocaleSettings is created last, with this object as its selector.
     */
    public void initLocales(ArrayList<String> availableLocales, String selectedLocaleCode) {
        supportedLocales = new ArrayList<PELocale>();
        if (availableLocales != null && !availableLocales.isEmpty()) {
            for (int i = 0; i < availableLocales.size(); i++) {
                PELocale locale = PELocale.fromTag(availableLocales.get(i));
                supportedLocales.add(locale);
            }
        } else {
            supportedLocales.addAll(PELocale.buildKnownLocales());
        }

        if (selectedLocaleCode != null) {
            selectedLocale = PELocale.fromTag(selectedLocaleCode);
        }

        localeSettings = new LocaleSettings(getAppContext(), this, new AndroidDeviceLocaleSettings());
    }

    @Override
    public void setThemeOverrideSettings(String themeSettingsJson) {
        themeOverrideSettings = themeSettingsJson;
    }

    @Override
    public String getThemeOverrideSettings() {
        return themeOverrideSettings;
    }

    @Override
    public PELocale getDefaultLocale() {
        // Priority runs from the explicit selection, to the LocaleSettings current locale, to the
        // device default. Example: after initLocales(list, "es"), "es" is returned whatever the
        // device uses.
        if (selectedLocale!= null) {
            return selectedLocale;
        }
        return (localeSettings != null) ? localeSettings.getCurrentLocale() : getFallbackLocale();
    }

    @Override
    public void refresh() {}

    @Override
    public PELocale getLocale() {
        // Starts from the device default. Internal builds whose device language matches the
        // Mongolian primary language get the gibberish locale. Otherwise, once initLocales has
        // run, the LocaleSettings locale is used, with zh-Hans replaced by the scripted Chinese
        // locale. selectedLocale is not consulted here.
        PELocale locale = getFallbackLocale();
        if (Settings.isInternalBuild() && locale.getLanguage().equals(PELocale.getMongolianPrimary().getLanguage())) {
            locale = PELocale.getGibberishLocale();
        } else if (localeSettings != null) {
            locale = localeSettings.getCurrentLocale();
            if (locale.equals(PELocale.fromTag("zh-Hans"))) {
                locale = PELocale.getChineseScripted();
            }
        }
        return locale;
    }

    @Override
    public HashMap<String, CharSequence> getReplacements() {
        // Every placeholder key is always present; the CONSENTS feature title fills
        // "%%MYDOCUMENTS".
        HashMap<String, CharSequence> replacements = new HashMap<String, CharSequence>();
        putFeatureTitle(replacements, "%%CARETEAM", BedsideFeatureEnum.CARETEAM);
        putFeatureTitle(replacements, "%%QUESTIONNAIRES", BedsideFeatureEnum.QUESTIONNAIRES);
        putFeatureTitle(replacements, "%%CONTINUINGCARE", BedsideFeatureEnum.CONTINUINGCARE);
        putFeatureTitle(replacements, "%%MYDOCUMENTS", BedsideFeatureEnum.CONSENTS);
        putFeatureTitle(replacements, "%%REQUESTS", BedsideFeatureEnum.REQUESTS);
        putFeatureTitle(replacements, "%%EDUCATION", BedsideFeatureEnum.EDUCATION);
        putFeatureTitle(replacements, "%%PROXYACCESS", BedsideFeatureEnum.PROXYACCESS);
        putFeatureTitle(replacements, "%%AFTERVISITSUMMARY", BedsideFeatureEnum.AFTERVISITSUMMARY);
        putFeatureTitle(replacements, "%%CHECKLIST", BedsideFeatureEnum.CHECKLIST);
        putFeatureTitle(replacements, "%%FRIENDSANDFAMILYUPDATES", BedsideFeatureEnum.FRIENDSANDFAMILYUPDATES);

        return replacements;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void launch(Context context, String deeplink, boolean redirected, boolean revealed) {
        // Restarts through restartApp when given an Activity; the link and the two flags do not
        // change what happens.
        if(context instanceof Activity) {
            BedsideApplication.restartApp((Activity)context);
        }
    }

    @Override
    public ApplicationType getApplicationType() {
        return ApplicationType.Bedside;
    }

    @Override
    public PELocale getDefaultLocale(Context context) {
        // Unlike the no-argument getDefaultLocale, this ignores the selected locale and
        // LocaleSettings.
        return PELocale.fromJavaLocale(Locale.getDefault());
    }

    @Override
    public List<PELocale> getLocalesFor(Context context) {
        // Null until initLocales runs, and null again after resetState.
        return this.supportedLocales;
    }

    @Override
    public boolean hasFinishedTutorial(String tutorialId) {
        // Unknown ids map to 0 and always report false.
        int layoutId = getTutorialLayoutId(tutorialId);
        if (layoutId == 0) {
            return false;
        }

        return ApplicationSettings.getInstance().hasFinishedTutorial(layoutId);
    }
    @Override
    public DeepLinkConfig buildDeepLink(DeepLinkFeatureIdentifier featureIdentifier, HashMap<String, String> parameters) {
        // Builds the link with parameter encoding turned on.
        return buildDeepLinkWithFlag(featureIdentifier, parameters, true);
    }


    @Override
    public DeepLinkConfig buildDeepLinkWithFlag(DeepLinkFeatureIdentifier featureIdentifier, HashMap<String, String> parameters, Boolean encoding) {
        // The URL is a fixed scheme prefix plus the feature string; a null map returns it without
        // a query. Parameters come from a HashMap, so their order in the query is not fixed.
        DeepLink deepLink = new DeepLink("epichttp" + featureIdentifier.getFeatureString());

        if (parameters == null) {
            return deepLink;
        }

        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            deepLink.url = WebUtil.appendQueryParameterEncoded(deepLink.url, entry.getKey(), entry.getValue(), encoding);
        }

        return deepLink;
    }

    public boolean isWebSessionPending() {
        return this.webSessionPending;
    }

    public boolean isContextPending() {
        return contextPending;
    }

    /**
     * Sets the flag without registering a listener; only onWebSessionReady clears it.
     */
    public void markWebSessionPending(){
        this.webSessionPending = true;
    }

    public void markStarted() {
        // Sets the static flag through the instance; it stays true for the rest of the process.
        this.started = true;
    }

}
