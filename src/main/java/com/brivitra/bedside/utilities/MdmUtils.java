/*
 * Reads string values by key from the app's managed restrictions through RestrictionsManager, with
 * each public getter passing its own key to getRestrictionValue.
 */
package com.brivitra.bedside.utilities;

import android.content.Context;
import android.content.RestrictionsManager;
import android.os.BaseBundle;

/**
 * Util functions to read MDM values from the application restrictions
 */
public class MdmUtils {

    public static String getMyChartUrl(Context app) {
        return getRestrictionValue(app, "MyChartURL");
    }

    public static String getMdmIdentifier(Context app) {
        return getRestrictionValue(app, "mdmIdentifier");
    }

    private static String getRestrictionValue(Context app, String key) {
        String result = null;

        // The restrictions are fetched again on each call, so a changed value shows up on the next
        // read.
        RestrictionsManager restrictionsManager = (RestrictionsManager) app.getSystemService (Context.RESTRICTIONS_SERVICE);
        BaseBundle appRestrictions = restrictionsManager.getApplicationRestrictions();
        // An absent key gives null, and Bundle.getString also gives null when the key maps to a
        // non-String value.
        if (appRestrictions.containsKey(key)){
            result  = appRestrictions.getString(key);
        }

        return result;
    }

    public static String getServerUrl(Context app) {
        return getRestrictionValue(app, "serverUrl");
    }
}
