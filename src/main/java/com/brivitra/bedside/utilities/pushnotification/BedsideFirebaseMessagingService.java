/*
 * Receives Firebase Cloud Messaging events. Incoming data messages are handled only when
 * application settings exist and report full provisioning. handlePayload then parses the JSON in
 * the 'payload' entry and posts a local notification through LocalNotificationUtil with a one-shot
 * tap intent. New tokens are passed to PushNotificationRegistrationIntentService in an Intent
 * extra.
 */
package com.brivitra.bedside.utilities.pushnotification;

import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

import com.brivitra.bedside.R;
import com.brivitra.bedside.data.objects.ApplicationSettings;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BedsideFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Static counter that gives each posted notification its id and request code; it starts from 0
     * again when the process restarts.
     */
    private static int notificationCounter;
    /**
     * Extra key under which onNewToken passes the token; the registration service checks for it.
     */
    public static String RECEIVED_FIREBASE_TOKEN = "BedsideFirebaseMessagingService.RECEIVED_FIREBASE_TOKEN";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (ApplicationSettings.getInstance() != null && ApplicationSettings.getInstance().isFullyProvisioned()) {
            Map<String, String> data = remoteMessage.getData();
            handlePayload(data);
        }
    }

    @Override
    public void onNewToken(String token) {
        Intent intent = new Intent(this, PushNotificationRegistrationIntentService.class);
        intent.putExtra(RECEIVED_FIREBASE_TOKEN, token);
        // Enqueueing does nothing when the application has no current user, so the token is then
        // not registered here.
        PushNotificationRegistrationIntentService.enqueueRegistration(this, intent);
    }

    public JSONObject parseJson(String json) throws JSONException {
        return new JSONObject(json);
    }

    public void handlePayload(Map<String, String> data) {
        if (data == null) {
            return;
        }

        String payload = data.get("payload");
        if (StringUtils.isBlank(payload)) {
            return;
        }

        try {
            JSONObject payloadObj = parseJson(payload);

            // isNull is true for a missing key or a JSON null, so a payload lacking either field
            // posts nothing.
            if (payloadObj.isNull("alert") || payloadObj.isNull("customerID")) {
                return;
            }

            String message = payloadObj.getString("alert");
            String title;
            // Falls back to the app name when no title is sent.
            if (payloadObj.isNull("messageTitle")) {
                title = getString(R.string.app_name);
            } else {
                title = payloadObj.getString("messageTitle");
            }
            String notificationGuid = "";
            if (!payloadObj.isNull("notificationID")) {
                notificationGuid = payloadObj.getString("notificationID");
            }
            // Post-increment: the first notification uses 0, the next 1, and so on.
            int pushIdentifier = notificationCounter++;

            String notificationSource = "";
            if (!payloadObj.isNull("notificationSource")) {
                notificationSource = payloadObj.getString("notificationSource");
            }

            showNotification(title, message, pushIdentifier, notificationGuid);
        } catch (JSONException e) {
            Log.e("JSONException", e.toString());
        } catch (Exception e) {
            Log.e("PayloadException", e.toString());
        }
    }

    public void showNotification(String title, String message, int pushIdentifier, String notificationGuid) {
        // FLAG_ONE_SHOT lets the tap intent be used only once.
        LocalNotificationUtil.showNotification(this, title, message, pushIdentifier, notificationGuid, PendingIntent.FLAG_ONE_SHOT);
    }
}
