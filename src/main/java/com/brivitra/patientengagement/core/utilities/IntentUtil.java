/*
 * Static helpers that create intents for viewing a URI or for opening another app. The two parsing
 * helpers return null instead of throwing when their input cannot produce an intent.
 */
package com.brivitra.patientengagement.core.utilities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

/**
 * Simple utility for providing static intent creation.
 */
public final class IntentUtil {
    private IntentUtil() {}

    /**
     * Creates a {@link Intent}
     * @param uriString The uri string
     * @return a Viewable intent.
     */
    public static Intent getViewIntent(String uriString) {
        // Blank or whitespace-only strings give null rather than a view intent with an empty URI.
        if(StringUtils.isBlank(uriString)) {
            return null;
        }
        return buildViewIntent(Uri.parse(uriString));
    }

    public static Intent getPackageIntent(Context context, String packageAndClass){
        if(StringUtils.isNullOrEmpty(packageAndClass)){
            return null;
        }
        String packageName="";
        String className="";
        // The input is a query-like string such as
        // package=com.example.app&class=com.example.app.Main. Key names match case-insensitively,
        // pairs without exactly one = are ignored, and a repeated key keeps its last value.
        String[] packageAndClassArray = packageAndClass.split("&");
        for(String pair:packageAndClassArray){
            String[] splitPair = pair.split("=");
            if(splitPair.length==2){
                if(StringUtils.toLowerCaseSafe(splitPair[0]).equals("package")){
                    packageName = splitPair[1];
                }else if(StringUtils.toLowerCaseSafe(splitPair[0]).equals("class")){
                    className = splitPair[1];
                }
            }
        }
        if(!StringUtils.isNullOrEmpty(packageName)){
            Intent intent = new Intent(Intent.ACTION_MAIN);
            if(!StringUtils.isNullOrEmpty(className)){
                intent.setClassName(packageName,className);
            }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                //Starting at Android 11, no launch intent is looked up by package name alone
                return null;
            } else{
                // This replaces the ACTION_MAIN intent built above, and is null if the package is
                // not installed or has no launch activity.
                intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            }
            return intent;
        }
        return null;

    }

    public static Intent createViewIntentWithFlags(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK allows starting from a non-activity context, and the grant flags give the
        // receiving app read and write access to the URI.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    private static Intent buildViewIntent(Uri uri) {
        return new Intent(Intent.ACTION_VIEW, uri);
    }
}
