/*
 * An abstract Application base. It installs MultiDex and keeps the configuration and display
 * metrics of the base context. In onCreate it stores itself as the static instance, creates a
 * main-thread coroutine scope, and registers the shared ComponentLifecycleCallbacks for both
 * activity callbacks and process lifecycle events.
 */
package com.brivitra.android;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;

import com.brivitra.android.infrastructure.userinteraction.UserInteractionTaskManager;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

public abstract class EpicApplication extends Application {
    /**
     * Null until onCreate has run.
     */
    private static EpicApplication instance;
    private CoroutineScope appScope;
    private Configuration configuration;
    private DisplayMetrics displayMetrics;
    protected final UserInteractionTaskManager userInteractionTaskManager = new UserInteractionTaskManager();

    @Deprecated
    public static EpicApplication getInstance() {
        return instance;
    }

    public void registerProcessLifecycleObserver(LifecycleObserver observer) {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(observer);
    }

    @Override // android.content.ContextWrapper
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Installed in attachBaseContext, before onCreate, so that secondary dex classes are
        // loadable for the rest of startup.
        MultiDex.install(this);
        this.configuration = context.getResources().getConfiguration();
        this.displayMetrics = context.getResources().getDisplayMetrics();
    }

    @Override // android.app.Application
    public void onCreate() {
        super.onCreate();
        instance = this;
        // MainScope runs on Dispatchers.Main with a SupervisorJob, so one failing child does not
        // cancel the others.
        this.appScope = CoroutineScopeKt.MainScope();
        // The same singleton is registered both ways: activity callbacks drive resume tracking and
        // main-task switch broadcasts, and the process observer drives the foreground and
        // background broadcasts.
        ComponentLifecycleCallbacks componentLifecycleCallbacks = ComponentLifecycleCallbacks.getInstance(this);
        registerActivityLifecycleCallbacks(componentLifecycleCallbacks);
        registerProcessLifecycleObserver(componentLifecycleCallbacks);
    }
}
