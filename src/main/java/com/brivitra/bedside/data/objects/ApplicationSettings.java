/*
 * Keeps the app's provisioning data and preferences in one lazily built singleton. Provisioning
 * data (client token, server token, auto-login flag, patient and user identifiers) is written as
 * JSON to a keystore-encrypted file, and its IV goes in a second file. At startup
 * loadEncryptedSettings decrypts that file, or migrates older plain preference entries, and
 * applyLinkInfo copies the result into fields. Smaller flags live in the applicationSettings
 * preferences file, many of them per user by appending the current user id, while the audit
 * journal, EULA, push and video flags use the default preferences file. Each setter for
 * organization, patient, users or admissions republishes the state to ContextProvider.
 */
package com.brivitra.bedside.data.objects;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.preference.PreferenceManager;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.SessionManager;
import com.brivitra.bedside.Settings;
import com.brivitra.bedside.data.audit.AuditJournal;
import com.brivitra.bedside.data.provisioning.CreateLinkInfo;
import com.brivitra.bedside.data.provisioning.LinkedAdmission;
import com.brivitra.bedside.data.provisioning.LinkedAdmissionList;
import com.brivitra.bedside.data.provisioning.LinkedOrganization;
import com.brivitra.bedside.data.provisioning.LinkedPatient;
import com.brivitra.bedside.data.provisioning.LinkedUser;
import com.brivitra.bedside.data.provisioning.LinkedUserList;
import com.brivitra.bedside.data.provisioning.RelatedAdmissionInfo;
import com.brivitra.bedside.data.provisioning.UserDescriptor;
import com.brivitra.bedside.tutorial.FinishedTutorialsModel;
import com.brivitra.bedside.uimodels.dining.UserSelectionsUIModel;
import com.brivitra.bedside.utilities.GsonUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.file.FileUtils;
import com.brivitra.bedside.utilities.file.StoredFileList;
import com.brivitra.bedside.utilities.security.KeyManager;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.Patient;
import com.brivitra.patientengagement.core.session.User;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * This class contains various application settings and persistence capabilities via SharedPreferences.
 * Some data is stored securely using app-specific encryption keys, while other data is stored using
 * regular android preferences.
 */
public class ApplicationSettings {

    // Key alias for storing secure file list encrypting/decrypting key
    private static final String FILE_CRYPTOGRAPHY_KEY_ALIAS = "BedsideFileCrypto";

    // Private singleton instance
    private static ApplicationSettings instance;

    // Preference keys
    private final static String K_DEFAULT_HOST_URL = "DefaultHostUrl";
    private final static String K_ALLOW_AUTO_LOGIN = "AllowAutoLogin";
    /**
     * Stored in the default preferences file rather than applicationSettings, like the push, video
     * visit and EULA keys, so clearAll leaves these values alone.
     */
    private final static String K_AUDIT_JOURNAL = "AuditJournal";
    private final static String K_HAS_SELECTED_LOGIN = "HasSelectedLogin";
    private final static String K_SITE_ID = "SiteID";
    private final static String K_DINING_TRAY = "DiningTray";
    private final static String K_FILE_LIST = "FileList";
    /**
     * Used only as a prefix: the current user id is appended, so each user has a separate
     * finished-tutorials entry.
     */
    private final static String K_ACTIVITY_MODEL = "exitedFragments#";
    private final static String K_INTERCONNECT_HOST_OVERRIDE_URL = "InterconnectHostOverrideURL";
    /**
     * Used bare for the global screenshot flag and with the current user id appended for the
     * per-user flag.
     */
    private final static String K_ALLOW_SCREENSHOTS = "AllowScreenshots";
    private final static String K_PUSH_NOTIFICATIONS = "PushNotifications";
    private final static String K_PROVISIONING_WEB_VIEW_URL = "ProvisioningWebViewURL";
    private final static String K_TUTORIAL_OPT_OUT_PROMPT_SHOWN = "TutorialOptOutPromptShown";
    private final static String K_TUTORIAL_OPT_OUT = "TutorialOptOut";
    private final static String K_VIDEO_VISIT_PERMISSIONS = "VideoVisitPermissions";
    private final static String K_EULA_ACCEPTED = "EulaAccepted";
    private final static String K_NOTIFICATION_PERMISSION_REQUESTED = "NotificationPermissionRequested";

    // File keys
    private final static String F_SETTINGS_FILE = "settings.dat";
    /**
     * Holds the IV from the last encrypted write of settings.dat; loadEncryptedSettings skips
     * decryption when this file can't be read.
     */
    private final static String F_SETTINGS_IV = "settings_iv.dat";

    private final static String SHARED_PREF_FILE_NAME = "applicationSettings";

    /**
     * Private constructor for the singleton instance.
     */
    private ApplicationSettings(SharedPreferences prefs) {
        // With null prefs every field keeps its default, and the site name and ContextProvider are
        // left untouched.
        if (prefs == null)
            return;

        defaultHostUrl = prefs.getString(K_DEFAULT_HOST_URL, null);
        // A missing JSON entry passes the empty default to Gson, which yields null, so diningTray
        // and fileList can start as null.
        diningTray = (UserSelectionsUIModel) fromJson(prefs.getString(K_DINING_TRAY, ""), UserSelectionsUIModel.class);
        fileList = (StoredFileList) fromJson(prefs.getString(K_FILE_LIST, ""), StoredFileList.class);
        siteId = prefs.getString(K_SITE_ID, null);

        // The stored site ID becomes the site name only when no site name is set yet. An existing
        // site name is kept.
        if (StringUtils.isBlank(BedsideApplication.instance.getSiteName())) {
            BedsideApplication.instance.setSiteName(siteId);
        }

        // At this point organization and userList are still null, so this only publishes a null
        // organization and returns.
        refreshContextProvider();

    }

    /**
     * Opens a fresh editor on the applicationSettings file on each call; every caller in this
     * class commits its own changes synchronously.
     */
    private SharedPreferences.Editor prefsEditor() {

        return BedsideApplication.instance.
                getSharedPreferences(SHARED_PREF_FILE_NAME, Context.MODE_PRIVATE)
                .edit();

    }

    /**
     * Gets the global application settings object.
     *
     * @return The global ApplicationSettings object, or null if the application is not available.
     */
    public static ApplicationSettings getInstance() {

        BedsideApplication app = BedsideApplication.instance;

        return (app != null) ? getInstance(app) : null;

    }

    /**
     * Builds the singleton on the first call that has a non-null context; later calls return it
     * and ignore the context. A null context before creation returns null.
     */
    public static ApplicationSettings getInstance(Context context) {

        if ((instance == null) && (context != null)) {

            // Retrieve saved settings from storage
            SharedPreferences prefs = context.getSharedPreferences(
                    SHARED_PREF_FILE_NAME, Context.MODE_PRIVATE);

            // Build the singleton
            instance = new ApplicationSettings(prefs);
            // Both paths must be set before loadEncryptedSettings runs, because it reads ivFile
            // and settingsFile. They live in the no-backup directory, so Android auto backup skips
            // them.
            instance.settingsFile = new File(context.getNoBackupFilesDir(), F_SETTINGS_FILE);
            instance.ivFile = new File(context.getNoBackupFilesDir(), F_SETTINGS_IV);

            // Load settings persisted via the keystore.
            // These are more secure definitions.
            instance.loadEncryptedSettings(context);

        }

        return instance;

    }

    /**
     * Returns the whole IV file as bytes. It returns null when the file is missing
     * (FileNotFoundException is an IOException) or is 2048 bytes or longer.
     */
    private byte[] readIvBytes() {
        byte[] result = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(ivFile);
            long length = ivFile.length();
            if ( length < 2048L) {
                int buffSize = (int) length;
                result = new byte[buffSize];
                fis.read(result);
            }
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Replaces any existing IV file with the given bytes. Write errors are only printed;
     * saveLinkInfo detects them by reading the file back and comparing.
     */
    private void writeIvBytes(byte[] iv) {
        if ( ivFile.exists()) {
            FileUtils.deleteFile(ivFile);
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(ivFile);
            fos.write(iv);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts settings.dat with the stored IV and parses it as CreateLinkInfo. Any failure (no
     * IV, no stream or bad JSON) leaves linkInfo null and falls through to the legacy migration;
     * success applies the data to the fields.
     */
    private void loadEncryptedSettings(Context context) {

        byte[] iv = readIvBytes();
        InputStream inputStream;
        CreateLinkInfo linkInfo = null;
        if ( iv != null) {
            // parse settings file
            inputStream = KeyManager.getInstance().openDecryptingStream(settingsFile, FILE_CRYPTOGRAPHY_KEY_ALIAS, iv);
            if (inputStream != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                try {
                    linkInfo = GsonUtils.getGson().fromJson(reader, CreateLinkInfo.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    linkInfo = null;
                } finally {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (linkInfo == null) {
            // Restore prior version settings, if necessary.
            restoreLegacySettings(context);
        } else {
            applyLinkInfo(linkInfo);
        }

    }

    /**
     * Creates a default Gson for each call; the encrypted settings file goes through
     * GsonUtils.getGson() instead.
     */
    private <T> String toJson(T object) {

        Gson gson = new Gson();

        return gson.toJson(object);

    }

    private Object fromJson(String jsonString, Type type) {

        Gson gson = new Gson();

        return gson.fromJson(jsonString, type);

    }

    private void setDefaultHostUrl(String defaultHostUrl) {

        // Blank URLs are ignored, so an organization without a host URL cannot erase the fallback
        // that getHostUrl uses.
        if (!StringUtils.isBlank(defaultHostUrl)) {

            this.defaultHostUrl = defaultHostUrl;
            prefsEditor()
                    .putString(K_DEFAULT_HOST_URL, defaultHostUrl)
                    .commit();

        }

    }

    /**
     * Restore prior version settings, if applicable.
     */
    private void restoreLegacySettings(Context context) {

        // The legacy entries Patient, Organization, ClientToken and UserList are plain JSON in the
        // same applicationSettings file.
        SharedPreferences priorPrefs = context.getSharedPreferences(
                SHARED_PREF_FILE_NAME, Context.MODE_PRIVATE);

        // Gather existing info to preserve
        LinkedPatient patient = (LinkedPatient) fromJson(priorPrefs.getString("Patient", ""), LinkedPatient.class);
        LinkedOrganization organization = (LinkedOrganization) fromJson(priorPrefs.getString("Organization", ""), LinkedOrganization.class);
        String clientToken = (String) fromJson(priorPrefs.getString("ClientToken", ""), String.class);
        LinkedUserList userList = (LinkedUserList) fromJson(priorPrefs.getString("UserList", ""), LinkedUserList.class);

        // Without an organization there is nothing to migrate, so the legacy entries stay as they
        // are.
        if (organization == null) return;

        setDefaultHostUrl(organization.getHostUrl());

        CreateLinkInfo linkInfo = new CreateLinkInfo(organization, clientToken, patient, userList);
        // The old entries are removed only after the encrypted save succeeds, so a failed save
        // keeps them for another attempt on the next start. On success saveLinkInfo has already
        // applied the data to the fields.
        if (!saveLinkInfo(context, linkInfo)) {
            return;
        }

        // Remove the old prefs values
        prefsEditor()
                .remove("Patient")
                .remove("Organization")
                .remove("ClientToken")
                .remove("UserList")
                .commit();
    }

    /**
     * Copies a decrypted or newly saved CreateLinkInfo into the fields. Users come from
     * UserDescriptors when there are any, otherwise from bare UserIdentifiers. The existing
     * organization object is reused when present and activated with the new server token. Setting
     * it last also updates the default host URL and idle timeout, and performs the final
     * ContextProvider refresh with patient and users already in place.
     */
    private void applyLinkInfo(CreateLinkInfo linkInfo) {
        setClientToken(linkInfo.ClientToken);
        setAllowAutoLogin(linkInfo.AllowAutoLogin);
        setPatient(new LinkedPatient(linkInfo));
        LinkedUserList userList = new LinkedUserList();
        if ( linkInfo.hasUserDescriptors()) {
            for ( UserDescriptor userDescriptor : linkInfo.UserDescriptors) {
                userList.add(new LinkedUser(userDescriptor));
            }
        }
        else {
            for (String userIdentifier : linkInfo.UserIdentifiers) {
                userList.add(new LinkedUser(userIdentifier));
            }
        }
        setUserList(userList);
        LinkedOrganization currentOrganization = getOrganization();
        if (currentOrganization == null) {
            currentOrganization = new LinkedOrganization();
        }
        currentOrganization.activate(linkInfo.ServerToken);
        setOrganization(currentOrganization);
    }

    public void saveFileList() {
        // fileList must be non-null here; getFileList creates one on demand. Unlike saveState,
        // this writes only the file list.
        fileList.clearDirty();
        SharedPreferences.Editor editor = prefsEditor();
        String key = K_FILE_LIST;
        String json_object = toJson(fileList);
        editor.putString(key, json_object);
        editor.commit();
    }

    /**
     * apply writes to disk in the background, but the in-memory value changes at once, so an
     * immediate popAuditJournal already sees it.
     */
    public void saveAuditJournal(AuditJournal auditJournal) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(BedsideApplication.instance);
        SharedPreferences.Editor editor = prefs.edit();
        String key = K_AUDIT_JOURNAL;
        String json_object = toJson(auditJournal);
        editor.putString(key, json_object);
        editor.apply();
    }

    /**
     * Returns the stored journal, or null when none is stored, and removes it in the same call, so
     * a second pop returns null until the next save.
     */
    public AuditJournal popAuditJournal() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(BedsideApplication.instance);
        String key = K_AUDIT_JOURNAL;
        String returnJson = prefs.getString(key, null);
        AuditJournal auditJournal = null;
        if (returnJson != null) {
            auditJournal = (AuditJournal) fromJson(returnJson, AuditJournal.class);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.apply();
        return auditJournal;
    }

    /**
     * Per-user flag: the key is the base name plus the current user id, for example
     * TutorialOptOutPromptShown42 for user 42. It reads false until setTutorialOptOutPromptShown
     * writes it.
     */
    public boolean isTutorialOptOutPromptShown () {

        return BedsideApplication.instance
                .getSharedPreferences(SHARED_PREF_FILE_NAME, Context.MODE_PRIVATE)
                .getBoolean(K_TUTORIAL_OPT_OUT_PROMPT_SHOWN + BedsideApplication.instance.getCurrentUserId(), false);

    }

    public boolean hasRequestedNotificationPermission() {
        return BedsideApplication.instance
                .getSharedPreferences(SHARED_PREF_FILE_NAME, Context.MODE_PRIVATE)
                .getBoolean(K_NOTIFICATION_PERMISSION_REQUESTED, false);
    }

    /**
     * Kept in applicationSettings, so clearAll resets it to not requested.
     */
    public void setNotificationPermissionRequested() {
        prefsEditor().putBoolean(K_NOTIFICATION_PERMISSION_REQUESTED, true).commit();
    }

    /**
     * A site id means a branded app: its settings come from LoadSettingsBranded.
     */
    public boolean isBranded() {
        return !StringUtils.isBlank(getSiteId());
    }

    /**
     * Read from the default preferences, so it survives clearAll.
     */
    public boolean arePushNotificationsEnabled () {

        return PreferenceManager.getDefaultSharedPreferences(BedsideApplication.instance)
                .getBoolean(K_PUSH_NOTIFICATIONS, false);

    }

    /**
     * True only when all four hold: a patient with a non-blank id, a non-blank client token, an
     * organization with a server token, and a non-empty user list. haveClientToken holds the blank
     * check, which is why the result negates it.
     */
    public boolean isFullyProvisioned () {

        boolean hasPatient = ((patient != null) && !StringUtils.isBlank(patient.getId()));
        boolean haveClientToken = StringUtils.isBlank(clientToken);
        boolean hasOrganization = ((organization != null) && (organization.getServerToken() != null));
        boolean hasUserList = ((userList != null) && (!userList.isEmpty()));

        return hasPatient && !haveClientToken && hasOrganization && hasUserList;

    }

    /**
     * Per-user key in the default preferences, so it survives clearAll.
     */
    public boolean isVideoVisitPermitted() {

        return PreferenceManager.getDefaultSharedPreferences(BedsideApplication.instance)
                .getBoolean(K_VIDEO_VISIT_PERMISSIONS + BedsideApplication.instance.getCurrentUserId(), false);

    }

    public boolean isEulaAccepted() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(BedsideApplication.instance);
        // Stored as an int; any value of 1 or more counts as accepted, and setEulaAccepted writes
        // 1.
        return ((prefs.getInt(K_EULA_ACCEPTED, 0) >= 1));

    }

    /**
     * Determines if the user has already finished the specified tutorial.
     * @param viewId          A reference ID for an android object the user has already interacted with.
     * @return                True, if the user has finished the specified tutorial; false otherwise.
     */
    public boolean hasFinishedTutorial(int viewId) {

        // Loads the current user's model on first use and caches it. If nothing is stored the
        // field stays null and is looked up again on the next call. The cache keeps the first
        // user's data until clearFinishedTutorials resets it.
        if (finishedTutorials == null) {

            String json = BedsideApplication
                    .instance
                    .getSharedPreferences(SHARED_PREF_FILE_NAME, Context.MODE_PRIVATE)
                    .getString(K_ACTIVITY_MODEL + BedsideApplication.instance.getCurrentUserId(), "");


            finishedTutorials = (FinishedTutorialsModel) fromJson(json, FinishedTutorialsModel.class);

        }

        if (finishedTutorials != null) {
            return finishedTutorials.getValues().contains(viewId);
        }

        return false;

    }

    public void clearFinishedTutorials() {

        // Drops only the cached model; the stored entry stays, so the next hasFinishedTutorial
        // reloads it for whichever user is current. Call saveState first to keep tutorials added
        // since the last save.
        finishedTutorials = null;

    }

    /**
     * Save all current application settings and preferences to local storage.
     */
    public void saveState() {

        // Provisioning data is not written here; it persists only through saveLinkInfo. Finished
        // tutorials go under the current user's key, so the user should be the same one they were
        // loaded for.
        SharedPreferences.Editor editor = prefsEditor();

        editor.putString(K_DINING_TRAY, toJson(diningTray));
        editor.putString(K_FILE_LIST, toJson(fileList));
        editor.putString(K_ACTIVITY_MODEL + BedsideApplication.instance.getCurrentUserId(), toJson(finishedTutorials));

        editor.commit();

    }

    /**
     * Encrypts and saves all externally provided data.
     *
     * @param linkInfo  The model containing provisioning data to persist.
     * @return true,    if successful; false otherwise.
     */
    public boolean saveLinkInfo(Context context, CreateLinkInfo linkInfo) {

        // Our context is needed to write settings securely
        if (context == null)
            return false;

        // Generate the key that will secure our settings
        KeyManager.getInstance().generateAesKey(FILE_CRYPTOGRAPHY_KEY_ALIAS);

        // Encrypt and save the data
        if (settingsFile.exists()) {
            FileUtils.deleteFile(settingsFile);
        }

        KeyManager.EncryptedFileOutputStream encryptedFileOutputStream = KeyManager.getInstance().openEncryptingStream(settingsFile, FILE_CRYPTOGRAPHY_KEY_ALIAS);
        // Returns false before any field changes when the encrypting stream can't be opened.
        if ( encryptedFileOutputStream == null) {
            return false;
        }

        BufferedWriter writer = null;
        try {
            OutputStream outputStream = encryptedFileOutputStream.getOutputStream();
            writer = new BufferedWriter(new OutputStreamWriter(outputStream));
            GsonUtils.getGson().toJson(linkInfo, writer);
            writer.flush();
            writer.close();
        } catch (IOException e) {
            return false;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The IV produced by the encrypting stream is required to decrypt the file later. Reading
        // it back and comparing confirms that it reached disk, because writeIvBytes only prints
        // its errors.
        byte[] iv = encryptedFileOutputStream.getIV();
        writeIvBytes(iv);
        if (!Arrays.equals(iv, readIvBytes())) {
            return false;
        }

        // Fields change only after the file and its IV are written and checked, so every false
        // return leaves the in-memory state as it was.
        applyLinkInfo(linkInfo);
        return true;

    }

    public void setAllowAutoLogin(boolean allowAutoLogin) {

        prefsEditor()
                .putBoolean(K_ALLOW_AUTO_LOGIN, allowAutoLogin)
                .commit();

    }

    public void setBackgroundDrawable(BitmapDrawable backgroundDrawable) {

        this.backgroundDrawable = backgroundDrawable;

    }

    /**
     * Held in memory only; the token persists only as part of the link info that saveLinkInfo
     * encrypts.
     */
    public void setClientToken(String clientToken) {

        this.clientToken = clientToken;

    }

    /**
     * Held in memory until saveState writes it.
     */
    public void setDiningTray(UserSelectionsUIModel diningTray) {

        this.diningTray = diningTray;

    }

    public void setHasSelectedLogin(boolean hasSelectedLogin) {

        prefsEditor()
                .putBoolean(K_HAS_SELECTED_LOGIN, hasSelectedLogin)
                .commit();

    }

    public void setInterconnectHostOverrideUrl(String interconnectHostOverrideUrl) {

        prefsEditor()
                .putString(K_INTERCONNECT_HOST_OVERRIDE_URL, interconnectHostOverrideUrl)
                .commit();

        // Mirrors the value into the static Settings.hostOverrideUrl, so readers of that field see
        // the change without reading preferences.
        Settings.hostOverrideUrl = interconnectHostOverrideUrl;

    }

    public void setEulaAccepted() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(BedsideApplication.instance);
        prefs.edit().putInt(K_EULA_ACCEPTED, 1).apply();
    }

    /**
     * Admissions are held in memory only; the refresh rebuilds the patient and encounter lists
     * from them.
     */
    public void setAdmissions(LinkedAdmissionList admissions) {

        this.admissions = admissions;

        refreshContextProvider();

    }

    /**
     * Marks the specified tutorial as finished.
     * @param viewId  The view associated with the tutorial.
     */
    public void addFinishedTutorial(int viewId) {

        if (finishedTutorials == null) {
            // Created on the first add, so a user with no stored model can still record tutorials;
            // the change stays in memory until saveState.
            finishedTutorials = new FinishedTutorialsModel(new HashSet<>());
        }

        finishedTutorials.addFinishedTutorial(viewId);

    }

    public void setAllowScreenshots(boolean allowScreenshots) {

        prefsEditor()
                .putBoolean(K_ALLOW_SCREENSHOTS + BedsideApplication.instance.getCurrentUserId(), allowScreenshots)
                .commit();

    }

    public void setOrganization(LinkedOrganization organization) {

        this.organization = organization;
        // A null organization keeps the current default host URL. The idle timeout is reloaded
        // after the field is set, and then ContextProvider is refreshed.
        if ( organization != null) {
            setDefaultHostUrl(organization.getHostUrl());
        }

        SessionManager.loadIdleTimeout();

        refreshContextProvider();

    }

    public void setPatient(LinkedPatient patient) {

        this.patient = patient;

        refreshContextProvider();

    }

    public void setUserList(LinkedUserList userList) {

        this.userList = userList;

        refreshContextProvider();

    }

    /**
     * Resets the token, tutorial cache, organization, site id and background in memory. It then
     * wipes the applicationSettings file except for three values it reads first and writes back,
     * and deletes the encrypted file, its IV and its key.
     */
    public void clearAll() {

        clientToken = null;
        finishedTutorials = null;
        organization = null;
        siteId = null;
        backgroundDrawable = null;

        // These values must be read before clear, because after the commit they would read back as
        // defaults.
        ApplicationSettings settings = ApplicationSettings.getInstance();
        String provisioningWebViewUrl    = settings.getProvisioningWebViewUrl();
        String interconnectHostOverrideUrl = settings.getInterconnectHostOverrideUrl();
        boolean allowScreenshotsGlobal   = settings.isAllowScreenshotsGlobal();

        SharedPreferences.Editor editor = prefsEditor();

        editor.clear();
        editor.commit();

        settings.setProvisioningWebViewUrl(provisioningWebViewUrl);
        settings.setInterconnectHostOverrideUrl(interconnectHostOverrideUrl);
        settings.setAllowScreenshotsGlobal(allowScreenshotsGlobal);

        // With the IV file gone, the next start skips decryption. The legacy entries were cleared
        // too, so restoreLegacySettings finds no organization and provisioning stays empty.
        FileUtils.deleteFile(settingsFile);
        FileUtils.deleteFile(ivFile);

        KeyManager.getInstance().deleteKey(FILE_CRYPTOGRAPHY_KEY_ALIAS);

    }

    public void setAllowScreenshotsGlobal(boolean allowScreenshotsGlobal) {

        // Uses the bare key, the same base that setAllowScreenshots extends with the user id.
        prefsEditor()
                .putBoolean(K_ALLOW_SCREENSHOTS, allowScreenshotsGlobal)
                .commit();

    }

    /**
     * Republishes organization, users, patients and encounters to ContextProvider; with no user
     * list only the organization is sent. The linked patient maps to every admission, and each
     * related admission adds its own patient, grouped by LinkedPatient equality, with one
     * converted admission. Example: admissions A1 and A2, where A1 lists related admission R for
     * patient Q, give {patient: [A1, A2], Q: [R]}, and every user gets both patients and those
     * lists.
     */
    private void refreshContextProvider() {

        ContextProvider contextProvider = ContextProvider.getInstance();

        contextProvider.setOrganization(organization);

        if (userList == null)
            return;

        ArrayList<User> users = new ArrayList<>();
        users.addAll(userList);
        contextProvider.setUsers(organization, users);

        // Encounter lists keyed by patient
        HashMap<LinkedPatient, ArrayList> patientsMap = new HashMap<>();

        ArrayList encounters = new ArrayList<>();

        // The list is put in the map while still empty; the loop below fills this same object.
        patientsMap.put(patient, encounters);

        if (admissions != null) {
            for ( LinkedAdmission admission : admissions) {
                encounters.add(admission);
                ArrayList<RelatedAdmissionInfo> relatedAdmissions = admission.getRelatedAdmissions();
                if ( relatedAdmissions != null) {
                    for ( RelatedAdmissionInfo relatedAdmissionInfo : relatedAdmissions) {
                        LinkedPatient relatedPatient = new LinkedPatient(relatedAdmissionInfo.Patient);
                        ArrayList relatedEncounters = null;
                        // Covers both a patient not yet seen and a mapped null list by creating
                        // and storing a new list.
                        if ( patientsMap.containsKey(relatedPatient)) {
                            relatedEncounters = patientsMap.get(relatedPatient);
                        }
                        if ( relatedEncounters == null) {
                            relatedEncounters = new ArrayList<>();
                            patientsMap.put(relatedPatient, relatedEncounters);
                        }
                        relatedEncounters.add(new LinkedAdmission(relatedAdmissionInfo.Admission));
                    }
                }
            }
        }

        for ( User user : users) {

            // Set the patient list for the current user
            contextProvider.setPatients(organization, user, new ArrayList<>(patientsMap.keySet()));
            for (Patient p : patientsMap.keySet()) {

                // Set the encounter list for the current patient
                ArrayList patientEncounters = patientsMap.get(p);
                contextProvider.setEncounters(organization, user, p, patientEncounters);

            }
        }

    }

    // Public getters and setters

    public Drawable getBackgroundDrawable() {
        return backgroundDrawable;
    }

    public String getClientToken() {
        return clientToken;
    }

    public LinkedOrganization getOrganization() {
        return organization;
    }

    public ArrayList<LinkedUser> getLinkedUsers() {
        // Requires a non-null userList.
        return userList.getMatchedUsers();
    }

    public boolean hasOrganization() {
        return organization != null;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {

        siteId = (!StringUtils.isBlank("")) ? "" : siteId;

        // A blank id leaves the stored one in place; only clearAll resets the site id.
        if (!StringUtils.isBlank(siteId)) {

            this.siteId = siteId;
            prefsEditor()
                    .putString(K_SITE_ID, siteId)
                    .commit();

        }

    }

    public String getHostUrl() {

        // Return the host url for the current organization unless it's null or blank, then return the default
        return ((organization != null) && !StringUtils.isBlank(organization.getHostUrl()))
                ? organization.getHostUrl() : defaultHostUrl;

    }

    public void setTutorialEnabled (boolean tutorialEnabled) {

        // Stores the per-user value that isTutorialEnabled reads; passing false turns tutorials
        // off for the current user only.
        prefsEditor().putBoolean(K_TUTORIAL_OPT_OUT + BedsideApplication.instance.getCurrentUserId(), tutorialEnabled).commit();

    }

    public void enablePushNotifications() {

        // Default preferences, so it survives clearAll.
        PreferenceManager.getDefaultSharedPreferences(BedsideApplication.instance)
                .edit()
                .putBoolean(K_PUSH_NOTIFICATIONS, true)
                .apply();

    }

    public void enableVideoVisitPermissions () {

        PreferenceManager.getDefaultSharedPreferences(BedsideApplication.instance)
                .edit()
                .putBoolean(K_VIDEO_VISIT_PERMISSIONS + BedsideApplication.instance.getCurrentUserId(), true)
                .apply();

    }

    public UserSelectionsUIModel getDiningTray() {
        return diningTray;
    }

    public boolean hasSelectedLogin() {
        return BedsideApplication.instance
                .getSharedPreferences(SHARED_PREF_FILE_NAME, Context.MODE_PRIVATE)
                .getBoolean(K_HAS_SELECTED_LOGIN, false);
    }

    public LinkedAdmissionList getAdmissions() {
        return admissions;
    }

    public String getInterconnectHostOverrideUrl() {

        return BedsideApplication.instance
                .getSharedPreferences(SHARED_PREF_FILE_NAME, Context.MODE_PRIVATE)
                .getString(K_INTERCONNECT_HOST_OVERRIDE_URL, "");

    }

    public boolean isAllowScreenshotsGlobal() {

        return BedsideApplication
                .instance
                .getSharedPreferences(SHARED_PREF_FILE_NAME, Context.MODE_PRIVATE)
                .getBoolean(K_ALLOW_SCREENSHOTS, false);

    }

    public StoredFileList getFileList() {
        // Creates an empty list on demand, since the constructor leaves the field null when no
        // list is stored.
        if ( fileList == null) {
            fileList = new StoredFileList();
        }
        return fileList;
    }

    public boolean isAllowAutoLogin() {
        return BedsideApplication
                .instance
                .getSharedPreferences(SHARED_PREF_FILE_NAME, Context.MODE_PRIVATE)
                .getBoolean(K_ALLOW_AUTO_LOGIN, false);
    }

    public void setProvisioningWebViewUrl(String provisioningWebViewUrl) {

        prefsEditor()
                .putString(K_PROVISIONING_WEB_VIEW_URL, provisioningWebViewUrl)
                .commit();

    }

    public String getProvisioningWebViewUrl() {
        return BedsideApplication.instance
                .getSharedPreferences(SHARED_PREF_FILE_NAME, Context.MODE_PRIVATE)
                .getString(K_PROVISIONING_WEB_VIEW_URL, "");
    }

    public LinkedPatient getPatient() {
        return patient;
    }

    public LinkedUserList getUserList() {
        return userList;
    }

    public boolean isAllowScreenshots() {
        return BedsideApplication
                .instance
                .getSharedPreferences(SHARED_PREF_FILE_NAME, Context.MODE_PRIVATE)
                .getBoolean(K_ALLOW_SCREENSHOTS + BedsideApplication.instance.getCurrentUserId(), false);
    }

    /**
     * Defaults to true, so tutorials are enabled until the flag is set to false.
     */
    public boolean isTutorialEnabled() {
        return BedsideApplication
                .instance
                .getSharedPreferences(SHARED_PREF_FILE_NAME, Context.MODE_PRIVATE)
                .getBoolean(K_TUTORIAL_OPT_OUT + BedsideApplication.instance.getCurrentUserId(), true);
    }

    public void setTutorialOptOutPromptShown(boolean tutorialOptOutPromptShown) {
        prefsEditor().putBoolean(K_TUTORIAL_OPT_OUT_PROMPT_SHOWN + BedsideApplication.instance.getCurrentUserId(), tutorialOptOutPromptShown).commit();
    }

    /**
     * Held in memory only; clearAll resets it and nothing here stores it.
     */
    private BitmapDrawable backgroundDrawable;

    /**
     * In-memory copies of the decrypted link info, filled by applyLinkInfo at startup or after
     * saveLinkInfo.
     */
    private String clientToken;
    private LinkedOrganization organization;
    private LinkedPatient patient;
    private LinkedUserList userList;
    /**
     * Not part of the link info; set only through setAdmissions.
     */
    private LinkedAdmissionList admissions;
    private String siteId;

    private UserSelectionsUIModel diningTray;
    private FinishedTutorialsModel finishedTutorials;
    /**
     * Loaded in the constructor and saved by saveFileList or saveState.
     */
    private StoredFileList fileList;

    /**
     * Assigned by getInstance(Context) right after construction, so they are null inside the
     * constructor.
     */
    private File settingsFile = null;
    private File ivFile = null;

    /**
     * The last non-blank organization host URL, used by getHostUrl when the current organization
     * has none.
     */
    private String defaultHostUrl;
}
