package com.brivitra.patientengagement.core.utilities;

import android.app.ActivityManager;
import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class DeviceUtil {

    private DeviceUtil() {

    }

    /**
     * @return True if Google Play services, which Google Pay runs on, are available.
     */
    public static boolean supportsGooglePay(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    /**
     * @return True while the device is pinned to this app (lock task mode), where the payment
     * sheet of another app cannot be shown.
     */
    public static boolean blocksGooglePay(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return activityManager != null && activityManager.getLockTaskModeState() != ActivityManager.LOCK_TASK_MODE_NONE;
    }
}
