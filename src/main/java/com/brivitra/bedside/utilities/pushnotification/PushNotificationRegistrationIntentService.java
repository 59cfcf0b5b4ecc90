/*
 * Registers this device's Firebase token with the server as queued background work.
 * enqueueRegistration queues the job only while the application has a current user. onHandleWork
 * marks push as on and takes the token from the intent or fetches it from FirebaseMessaging.
 * registerDevice then sends a Notifications_SaveDevice request, whose callback reaches
 * onRegistrationResult. That method stores PUSH_OFF on failure and broadcasts
 * REGISTRATION_COMPLETE locally with the outcome. It also releases the latch that onHandleWork
 * waits on, so the work item ends only after the request finishes.
 */
package com.brivitra.bedside.utilities.pushnotification;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.enums.UriTemplateEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.utilities.AsyncTaskUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.web.AuthenticatedWebRequest;
import com.brivitra.bedside.utilities.web.BaseWebRequest;
import com.brivitra.bedside.utilities.web.HttpRequestTask;
import com.brivitra.bedside.utilities.web.WebServiceParamsList;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.concurrent.CountDownLatch;

public class PushNotificationRegistrationIntentService extends JobIntentService {
    /**
     * Fixed job id used by every enqueue, as JobIntentService expects one id per service class.
     */
    public static final int TOKEN_REGISTRATION_JOBSCHEDULER_ID = 1293831120;
    /**
     * Local broadcast action sent when a registration attempt ends; REGISTRATION_COMPLETE_RESULT
     * holds its boolean outcome.
     */
    public static final String REGISTRATION_COMPLETE = "RegistrationComplete";
    public static final String REGISTRATION_COMPLETE_RESULT = "RegistrationCompleteResult";

    /**
     * A new latch per work item, counted down by onRegistrationResult; volatile because the
     * callback runs on another thread.
     */
    private volatile CountDownLatch registrationDone;

    public static void enqueueRegistration(Context context, Intent intent) {
        if (BedsideApplication.instance.getCurrentUser() != null) {
            JobIntentService.enqueueWork(context, PushNotificationRegistrationIntentService.class, PushNotificationRegistrationIntentService.TOKEN_REGISTRATION_JOBSCHEDULER_ID, intent);
        }
    }

    @Override
    protected void onHandleWork(@NonNull Intent incomingIntent) {
        PushNotificationUtils.PushNotificationStatus status = PushNotificationUtils.getStatus();
        // Push is saved as on before registering, so the PNStatus sent by buildRegistrationParams
        // is '1'; a failed attempt resets it to PUSH_OFF.
        if (status != PushNotificationUtils.PushNotificationStatus.PUSH_ON) {
            PushNotificationUtils.saveStatus(PushNotificationUtils.PushNotificationStatus.PUSH_ON);
        }

        registrationDone = new CountDownLatch(1);
        // Initialises Firebase only when no app exists yet, before any FirebaseMessaging call.
        if (FirebaseApp.getApps(this).size() < 1) {
            FirebaseApp.initializeApp(this);
        }

        if (incomingIntent.hasExtra(BedsideFirebaseMessagingService.RECEIVED_FIREBASE_TOKEN)) {
            // The incoming intent carries a token from onNewToken.
            String recentToken = incomingIntent.getStringExtra(BedsideFirebaseMessagingService.RECEIVED_FIREBASE_TOKEN);
            // A blank token falls through to fetching one.
            if (!StringUtils.isBlank(recentToken)) {
                registerDevice(recentToken);
                awaitRegistration();
                return;
            }
        }

        // No usable token in the intent, so fetch the latest one.
        fetchToken();
        awaitRegistration();
    }

    private void awaitRegistration() {
        // The token and request callbacks arrive on the main thread, so waiting there never ends.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return;
        }
        try {
            registrationDone.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag, and the work item returns without waiting further.
            Thread.currentThread().interrupt();
        }
    }

    private void fetchToken() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(this::onTokenComplete);
    }

    private void onTokenComplete(@NonNull Task<String> task) {
        // isSuccessful is tested first, so getResult is read only for a successful task. A failed
        // task or a blank token counts as a failed registration.
        if (!task.isSuccessful() || StringUtils.isBlank(task.getResult())) {
            onRegistrationResult(false);
        } else {
            String token = task.getResult();
            registerDevice(token);
        }
    }

    private void registerDevice(String token) {
        // The device is identified to the server by its ANDROID_ID.
        String deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        WebServiceParamsList params = PushNotificationUtils.buildRegistrationParams(deviceId, token);

        AuthenticatedWebRequest request = new AuthenticatedWebRequest(UriTemplateEnum.Notifications_SaveDevice,
                params, Boolean.class);
        // The request runs in the background; OnPushNotificationRegistrationListener turns its
        // outcome into a call to onRegistrationResult.
        AsyncTaskUtils.executeInBackground(new HttpRequestTask(null,
                new DataCallback[]{new OnPushNotificationRegistrationListener()}), new BaseWebRequest[]{request});
    }

    public void onRegistrationResult(boolean result) {
        if (!result) {
            PushNotificationUtils.saveStatus(PushNotificationUtils.PushNotificationStatus.PUSH_OFF);
        }

        Intent broadcastIntent = new Intent(REGISTRATION_COMPLETE);
        broadcastIntent.putExtra(REGISTRATION_COMPLETE_RESULT, result);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
        // Reads the volatile field once, so the null check and countDown use the same latch; it is
        // null if no work item has started.
        CountDownLatch done = registrationDone;
        if (done != null) {
            done.countDown();
        }
    }

    private class OnPushNotificationRegistrationListener implements DataCallback {
        @Override
        public void onRequestStarted(Object object) {
        }

        @Override
        public void onLoadProgress(long bytes, long totalBytes, Object object) {
        }

        @Override
        public void onDataLoaded(Object objResult, Object object) {
            // The request asked for Boolean.class, so the loaded result is unboxed into the
            // server's answer.
            boolean result = (Boolean) objResult;
            onRegistrationResult(result);
        }

        @Override
        public void onError(String error, Object object) {
            // Any request error counts as a failed registration.
            onRegistrationResult(false);
        }
    }

}
