/*
 * Tracks activity and process lifecycle events and announces changes through local broadcasts. One
 * shared instance serves as both the activity callbacks and the process lifecycle observer. On
 * each resume it counts the activity and remembers it, and also remembers it separately if its
 * task affinity matches the app's. It sends switched-to or switched-from main-task broadcasts when
 * two resumes in a row fall on opposite sides of that affinity. Process ON_START and ON_STOP flip
 * isInForeground, so one foreground or background broadcast goes out per transition.
 */
package com.brivitra.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivitra.communication.ApplicationID;
import com.brivitra.platform.Platform;

import java.lang.ref.WeakReference;

public class ComponentLifecycleCallbacks implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    /**
     * Created lazily by getInstance; later calls ignore their context argument and return the same
     * object.
     */
    private static ComponentLifecycleCallbacks instance;
    private final Context appContext;
    /**
     * Starts false, so the first process ON_START always sends the foreground broadcast.
     */
    private boolean isInForeground;
    /**
     * Held weakly so that tracking alone does not keep a finished activity from being garbage
     * collected.
     */
    private WeakReference<Activity> mainTaskActivity;
    private WeakReference<Activity> resumedActivity;
    /**
     * Goes up on each resume and down on each pause with no clamping, so it stays balanced only
     * while each pause follows a matching resume.
     */
    private int resumedCount;
    private final String TAG = "ActivityLifecycle";
    /**
     * Holds the result of the previous resume's main-task check. Because it starts false, a first
     * resume inside the main task sends the switched-to broadcast.
     */
    private boolean wasInMainTask = false;

    private ComponentLifecycleCallbacks(Context context) {
        // Keeps the application context rather than the one passed in, so the long-lived singleton
        // never holds an Activity.
        this.appContext = context.getApplicationContext();
        this.resumedCount = 0;
    }

    public static ComponentLifecycleCallbacks getInstance(Context context) {
        if (instance == null) {
            instance = new ComponentLifecycleCallbacks(context);
        }
        return instance;
    }

    private boolean isActivityInMainTask(Activity activity) {
        try {
            String appTaskAffinity = this.appContext.getApplicationInfo().taskAffinity;
            // Compares the activity's manifest task affinity with the application's default
            // affinity. If the activity's affinity is null, equals throws and the catch below
            // handles it.
            return this.appContext.getPackageManager().getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA).taskAffinity.equals(appTaskAffinity);
        } catch (Exception unused) {
            // Any lookup failure, including a missing component or a null activity affinity,
            // counts as being in the main task.
            return true;
        }
    }

    private void sendBackgroundBroadcast() {
        Platform.log(this.TAG, "Application went to background.");
        LocalBroadcastManager.getInstance(this.appContext).sendBroadcast(new Intent("com.brivitra.android.application.background"));
    }

    private void sendForegroundBroadcast() {
        Platform.log(this.TAG, "Application came to foreground.");
        LocalBroadcastManager.getInstance(this.appContext).sendBroadcast(new Intent("com.brivitra.android.application.foreground"));
    }

    private void sendSwitchedFromMainTaskBroadcast() {
        LocalBroadcastManager.getInstance(this.appContext).sendBroadcast(new Intent("com.brivitra.android.ComponentLifecycleCallbacks.SWITCHED_FROM_MAIN_TASK"));
    }

    private void sendSwitchedToMainTaskBroadcast() {
        LocalBroadcastManager.getInstance(this.appContext).sendBroadcast(new Intent("com.brivitra.android.ComponentLifecycleCallbacks.SWITCHED_TO_MAIN_TASK"));
    }

    /**
     * Broadcasts only on a change. For example, if the previous resume was in the main task (true)
     * and this one is not (false), it sends switched-from; two main-task resumes in a row send
     * nothing.
     */
    private void updateMainTaskState(Activity activity) {
        boolean isActivityInMainTask = isActivityInMainTask(activity);
        if (isActivityInMainTask && !this.wasInMainTask) {
            sendSwitchedToMainTaskBroadcast();
        } else if (!isActivityInMainTask && this.wasInMainTask) {
            sendSwitchedFromMainTaskBroadcast();
        }
        this.wasInMainTask = isActivityInMainTask;
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Returns early unless the app ID equals that one constant and rotation is not allowed;
        // only in that case is the orientation changed.
        if (Platform.getApplicationInfo().getApplicationId() != ApplicationID.Rover.value() || Platform.getApplicationInfo().isRotationAllowed()) {
            return;
        }
        // Fixes the orientation so that rotating the device no longer rotates this activity.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityDestroyed(Activity activity) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityPaused(Activity activity) {
        this.resumedCount--;
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityResumed(Activity activity) {
        this.resumedActivity = new WeakReference<>(activity);
        // mainTaskActivity keeps the last main-task activity even while an activity from another
        // task is resumed.
        if (isActivityInMainTask(activity)) {
            this.mainTaskActivity = new WeakReference<>(activity);
        }
        this.resumedCount++;
        // Runs after the references and counter are updated. It repeats the affinity check on its
        // own, so each resume does the lookup twice.
        updateMainTaskState(activity);
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityStarted(Activity activity) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityStopped(Activity activity) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onMoveToBackground() {
        // The guard stops repeated ON_STOP events from sending duplicate background broadcasts.
        if (this.isInForeground) {
            sendBackgroundBroadcast();
            this.isInForeground = false;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        // The early return stops repeated ON_START events from sending duplicate foreground
        // broadcasts.
        if (this.isInForeground) {
            return;
        }
        sendForegroundBroadcast();
        this.isInForeground = true;
    }
}
