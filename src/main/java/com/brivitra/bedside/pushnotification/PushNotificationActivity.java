/*
 * An invisible activity that relays a tapped push notification. It passes the notification id to
 * CurrentPushNotification, then either starts the app's launch activity or signals the running app
 * by local broadcast. It closes itself on its first resume.
 */
package com.brivitra.bedside.pushnotification;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.R;
import com.brivitra.bedside.data.objects.CurrentPushNotification;

public class PushNotificationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getTheme().applyStyle(R.style.OptOutEdgeToEdgeEnforcement, false);
        super.onCreate(savedInstanceState);
        // Don't set bedside's real layout for this activity Since we don't want to show anything in this activity
        setContentView(new View(this));
        // The id reaches the singleton before either branch below runs, so it is set before the
        // launch or the broadcast happens.
        String pushNotificationId = getIntent().getStringExtra("epic.bedside.utilities.PushNotificationUtils#pnidserver");
        CurrentPushNotification.getInstance().routeDeepLink(pushNotificationId);
        // As task root nothing else of the app is beneath this activity, so the app is launched
        // fresh. Otherwise the already open screens get the local broadcast instead.
        if (isTaskRoot()) {
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            BedsideApplication.startNewTaskActivity(getApplicationContext(), launchIntent);
        } else {
            Intent deepLinkIntent = new Intent("WBPushNotificationReceived");
            LocalBroadcastManager.getInstance(this).sendBroadcast(deepLinkIntent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Finishing on the first resume keeps this blank activity from staying on screen. The
        // isFinishing check avoids a second finish.
        if (!isFinishing()) {
            finish();
        }
    }
}
