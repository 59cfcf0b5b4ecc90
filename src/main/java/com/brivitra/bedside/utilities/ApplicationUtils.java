/*
 * Static helpers that read app state from an Android Context: the package version name, a display
 * version with a build suffix removed, the current internet access type, and calls into the
 * application object when it implements ContextInitializer. getHostCallbacks gates both host
 * calls, so a null context or a plain application gives null from getHostCallbackValue and no
 * action from notifyHostCallbacks. A null context also makes getInternetAccessType return
 * NoAccess.
 */
package com.brivitra.bedside.utilities;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brivitra.bedside.Settings;
import com.brivitra.bedside.enums.InternetAccessTypeEnum;
import com.brivitra.bedside.interfaces.types.ContextInitializer;

public class ApplicationUtils
{
    /**
     * This gets the implemented ContextInitializer from a provided context if it can be cast
     */
    private static ContextInitializer getHostCallbacks(Context context)
    {
        // Null is handled here so both public host methods can pass any context straight through.
        if(context == null)
            return null;

        //if the context can't be cast, just return null
        try
        {
            // The cast targets the application context rather than the given one, so an Activity
            // context still reaches the application's implementation.
            return (ContextInitializer)context.getApplicationContext();
        }
        catch(ClassCastException ex)
        {
            return null;
        }
    }

    public static String getVersionName(Context context)
    {
        // An unknown package name leaves this empty string, so getDisplayVersionName also returns
        // empty.
        String versionName = "";

        try
        {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName;
        }
        catch(PackageManager.NameNotFoundException ex)
        {
            //do nothing, just return empty string
        }

        return versionName;
    }

    public static String getDisplayVersionName(Context context)
    {
        String displayVersionName = getVersionName(context);

        // Only one suffix pattern is applied: the first build flag that is true in this order
        // decides, matching case-insensitively, so a name like 1.2.Internal becomes 1.2 on an
        // internal build.
        if(Settings.isInternalBuild())
            displayVersionName = displayVersionName.replaceAll("(?i).internal", "");
        else if(Settings.isDemoBuild())
            displayVersionName = displayVersionName.replaceAll("(?i).demo", "");
        else if(Settings.isScreenshotBuild())
            displayVersionName = displayVersionName.replaceAll("(?i).screenshot", "");
        else if(Settings.isWebBuild())
            displayVersionName = displayVersionName.replaceAll("(?i).web", "");

        return displayVersionName;
    }

    private static ConnectivityManager getConnectivityManager(Context context)
    {
        if(context == null)
            return null;

        return (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Returns the host's encryption key, or null when there is no ContextInitializer host.
     */
    public static String getHostCallbackValue(Context context)
    {
        ContextInitializer callbacks = getHostCallbacks(context);

        if(callbacks != null)
            return callbacks.getEncryptionKey();
        else
            return null;
    }

    public static InternetAccessTypeEnum getInternetAccessType(Context context)
    {
        ConnectivityManager manager = getConnectivityManager(context);

        // A missing manager, for example from a null context, gives null here so the next check
        // returns NoAccess.
        NetworkInfo activeNetworkInfo = manager != null ? manager.getActiveNetworkInfo() : null;

        //can't get network info, so just bail
        if(activeNetworkInfo == null || !activeNetworkInfo.isConnectedOrConnecting())
            return InternetAccessTypeEnum.NoAccess;

        // Roaming is checked before the network type, so a roaming mobile connection reports
        // Roaming, not Mobile.
        if(activeNetworkInfo.isRoaming())
            return InternetAccessTypeEnum.Roaming;

        //more than one network type may be connected, so the first match in this order wins

        if(isNetworkTypeConnected(manager, ConnectivityManager.TYPE_MOBILE))
            return InternetAccessTypeEnum.Mobile;

        if(isNetworkTypeConnected(manager, ConnectivityManager.TYPE_WIFI))
            return InternetAccessTypeEnum.Wifi;

        if(isNetworkTypeConnected(manager, ConnectivityManager.TYPE_ETHERNET))
            return InternetAccessTypeEnum.Ethernet;

        return InternetAccessTypeEnum.Unknown;
    }

    /**
     * Counts CONNECTED and CONNECTING as connected; getNetworkInfo returns null for a type the
     * device lacks, which counts as not connected.
     */
    private static boolean isNetworkTypeConnected(ConnectivityManager manager, int type)
    {
        boolean isConnected = false;

        NetworkInfo networkInfo = manager.getNetworkInfo(type);
        if(networkInfo != null)
        {
            NetworkInfo.State networkState = networkInfo.getState();
            if(networkState != null)
                isConnected = networkState == NetworkInfo.State.CONNECTED || networkState == NetworkInfo.State.CONNECTING;
        }

        return isConnected;
    }

    /**
     * Calls restartFrom only when the application context implements ContextInitializer. Otherwise
     * it does nothing.
     */
    public static void notifyHostCallbacks(Context context)
    {
        ContextInitializer callbacks = getHostCallbacks(context);

        if(callbacks != null)
            callbacks.restartFrom(context);

    }
}
