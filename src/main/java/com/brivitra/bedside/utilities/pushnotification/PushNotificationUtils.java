/*
 * Keeps the push status in the default SharedPreferences and supplies the pieces used to register
 * a device. The status enum maps to stored integer ids, which getStatus and saveStatus read and
 * write under 'PushStatus'. buildRegistrationParams assembles the server request fields, including
 * the current status. registerIfEnabled starts registration through
 * PushNotificationRegistrationIntentService when the organisation supports push and Google Play
 * services are usable.
 */
package com.brivitra.bedside.utilities.pushnotification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.data.objects.ApplicationSettings;
import com.brivitra.bedside.data.objects.JsonNameValuePair;
import com.brivitra.bedside.utilities.web.WebServiceParamsList;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class PushNotificationUtils {
    /**
     * Intent extra key carrying the server's notification id to PushNotificationActivity.
     */
    public static final String PUSH_NOTIFICATIONS_ID_SERVER = "epic.bedside.utilities.PushNotificationUtils#pnidserver";

    public enum PushNotificationStatus {
        PUSH_UNKNOWN(-1),
        PUSH_OFF(0),
        PUSH_ON(1);

        private int id;

        private PushNotificationStatus(int id) {
            this.id = id;
        }

        /**
         * Linear search over the three constants; any id other than -1, 0 or 1 yields
         * PUSH_UNKNOWN.
         */
        public static PushNotificationStatus fromId(int id) {
            for (PushNotificationStatus state : values()) {
                if (state.getId() == id) {
                    return state;
                }
            }
            return PUSH_UNKNOWN;
        }

        public int getId() {
            return this.id;
        }
    }

    /**
     * Returns false for any result other than SUCCESS. A dialog appears only when the error is
     * user-resolvable, the context is an Activity and the caller asked for it; 9000 is the
     * dialog's request code.
     */
    private static boolean checkPlayServices(Context context, boolean displayDialogIfNeeded) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode) && context instanceof Activity) {
                if (displayDialogIfNeeded) {
                    apiAvailability.getErrorDialog((Activity) context, resultCode, 9000).show();
                }
            }
            return false;
        }

        return true;
    }

    private static String getDeviceName() {
        String manufacturer = android.os.Build.MANUFACTURER;
        String model = android.os.Build.MODEL;
        // Case-sensitive prefix test. With manufacturer 'abc' and model 'abc Z9', the model alone
        // is returned. With model 'Z9', the trimmed manufacturer goes through
        // StringUtils.capitalize, followed by a space and 'Z9'.
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return StringUtils.capitalize(manufacturer.trim()) + " " + model;
        }
    }

    static WebServiceParamsList buildRegistrationParams(String deviceId, String token) {
        // Parameters for the Notifications/SaveDevice registration request.
        WebServiceParamsList params = new WebServiceParamsList();
        params.add(new JsonNameValuePair("ID", deviceId));
        params.add(new JsonNameValuePair("AppID", "YOUR_APP_ID"));
        params.add(new JsonNameValuePair("PNToken", token));
        params.add(new JsonNameValuePair("DeviceName", getDeviceName()));
        // Sent as a string id, for example '1' for PUSH_ON.
        params.add(new JsonNameValuePair("PNStatus", Integer.toString(getStatus().getId())));
        // This flag and SuppressDeviceCreation are sent as Boolean values, unlike the string
        // fields.
        params.add(new JsonNameValuePair("IsDevBuild", Boolean.FALSE));
        params.add(new JsonNameValuePair("OSVersion", android.os.Build.VERSION.RELEASE));
        params.add(new JsonNameValuePair("SenderID", "YOUR_FCM_SENDER_ID"));
        params.add(new JsonNameValuePair("SuppressDeviceCreation", Boolean.FALSE));
        return params;
    }

    static PushNotificationStatus getStatus() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(BedsideApplication.instance);
        // With nothing stored yet, the status reads as PUSH_OFF.
        int statusValue = sharedPreferences.getInt("PushStatus", PushNotificationStatus.PUSH_OFF.getId());
        return PushNotificationStatus.fromId(statusValue);
    }

    static void saveStatus(PushNotificationStatus status) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(BedsideApplication.instance);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("PushStatus", status.getId());
        // commit writes synchronously, and its success result is not checked.
        editor.commit();
    }

    public static void registerIfEnabled(Context context, boolean displayDialogIfNeeded) {
        // ApplicationSettings must already exist here. The intent carries no token, so the service
        // fetches one, and enqueueing still requires a current user.
        if (ApplicationSettings.getInstance().getOrganization().supportsPushNotifications() && checkPlayServices(context, displayDialogIfNeeded)) {
            Intent intent = new Intent(context, PushNotificationRegistrationIntentService.class);
            PushNotificationRegistrationIntentService.enqueueRegistration(context, intent);
        }
    }
}
