/*
 * Builds Android intents for the app's own start and relaunch, for configured applications and
 * integrations, for URL or intent-scheme links, and for Play Store pages, PDF viewing and speech
 * input. createIntegrationIntent falls back to createIntentFromUrl when no package is given. The
 * package-launch paths read the package manager through BedsideApplication.instance. The
 * application, integration and URL builders can return null, so callers must check the result
 * before starting an activity.
 */
package com.brivitra.bedside.utilities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.speech.RecognizerIntent;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.uimodels.menu.ApplicationDefinitionUIModel;
import com.brivitra.bedside.uimodels.menu.IntegrationDefinitionUIModel;

import java.net.URISyntaxException;
import java.util.Map;

/**
 *         util functions to create intents
 */
public class IntentUtils {

    /**
     * createIntentFromUrl matches this prefix case-sensitively to choose Intent.parseUri with
     * URI_INTENT_SCHEME over a plain VIEW intent.
     */
    public static final String INTENT_SCHEME = "intent://";

    /**
     * @return a main activity intent
     */
    public static Intent createMainActivityIntent() {
        Intent myIntent = new Intent();
        // The explicit component resolves straight to that activity, so no intent filter matching
        // is involved.
        myIntent.setComponent(new ComponentName("com.brivitra.bedside", "com.brivitra.bedside.InitialActivity"));
        myIntent.setAction(Intent.ACTION_MAIN);
        return myIntent;
    }

    /**
     * @return a relaunch intent for a given activity
     */
    public static Intent createRelaunchIntent(Activity activity){
        Intent myIntent = new Intent();
        myIntent.setClass(activity, activity.getClass());
        // NEW_TASK allows starting the intent from a context that is not an activity.
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return myIntent;
    }

    /**
     * @param data the URI that should be passed into the Intent.
     * @return a VIEW intent with a URI data specified.
     */
    public static Intent createViewIntent(Uri data) {
        return new Intent(Intent.ACTION_VIEW).setData(data);
    }

    /**
     * @return an intent to launch a package; null when SDK >= 30 and a class name is not defined.
     */
    public static Intent createApplicationIntent(ApplicationDefinitionUIModel item)
    {
        Intent intent = new Intent();
        // A blank Action falls back to ACTION_MAIN, so the intent always has an action.
        if(!StringUtils.isBlank(item.Action))
        {
            intent.setAction(item.Action);
        }
        else
        {
            intent.setAction(Intent.ACTION_MAIN);
        }

        // setData and setType each clear the other, so data and type must be set together; the
        // chain sets at most one of the three forms.
        if(!StringUtils.isBlank(item.DataURI) && !StringUtils.isBlank(item.MimeType))
        {
            intent.setDataAndType(Uri.parse(item.DataURI), item.MimeType);
        }
        else if(!StringUtils.isBlank(item.DataURI))
        {
            intent.setData(Uri.parse(item.DataURI));
        }
        else if(!StringUtils.isBlank(item.MimeType))
        {
            intent.setType(item.MimeType);
        }

        if(!StringUtils.isBlank(item.Category))
        {
            intent.addCategory(item.Category);
        }

        if(!StringUtils.isBlank(item.Component))
        {
            if(!StringUtils.isBlank(item.Class))
            {
                intent.setComponent(new ComponentName(item.Component, item.Class));;
            }
            else
            {
                // From SDK 30 on, a package without a class returns null without asking the
                // package manager; below that, a package with no launch intent also returns null.
                if (Build.VERSION.SDK_INT >= 30) {
                    return null;
                }
                // This lookup replaces the intent built so far, so the action, data, type and
                // category set above do not carry over; only the extras below are added.
                intent = BedsideApplication.instance.getPackageManager().getLaunchIntentForPackage(item.Component);
                if (intent == null) {
                    return null;
                }
            }

        }

        // ExtraData holds name=value pairs joined by '&', each split at its first '='; for example
        // "a=1&b=x=y&c" puts a="1" and b="x=y" and skips "c". An empty string adds nothing, and
        // every value is a String.
        String [] extras = item.ExtraData.split ("&");
        for (String extra : extras) {
            int separatorIndex = extra.indexOf ("=");
            if (separatorIndex >= 0) {
                String extraName = extra.substring (0, separatorIndex);
                String extraVal  = extra.substring (separatorIndex + 1);
                intent.putExtra (extraName, extraVal);
            }
        }

        return intent;
    }

    /**
     * @return an explicit Intent launching the application or via LaunchURL if Package is not specified.
     */
    public static Intent createIntegrationIntent(IntegrationDefinitionUIModel model) {
        // Without an integrationLink the result is null even when a package name is set.
        if (model.integrationLink == null)
            return null;

        if (!StringUtils.isBlank(model.packageName)) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            if (!StringUtils.isBlank(model.className)) {
                intent.setComponent (new ComponentName (model.packageName, model.className));
            } else {
                if (Build.VERSION.SDK_INT >= 30) {
                    return null;
                }
                intent = BedsideApplication.instance.getPackageManager().getLaunchIntentForPackage(model.packageName);
                if (intent == null) {
                    return null;
                }
            }

            // Only the package path copies extras; the URL path ignores model.extras.
            for (Map.Entry<String, String> pair: model.extras.entrySet()) {
                intent.putExtra(pair.getKey(), pair.getValue());
            }

            return intent;
        } else if (!StringUtils.isBlank(model.integrationLink.LaunchURL)) {
            return IntentUtils.createIntentFromUrl(model.integrationLink.LaunchURL);
        }

        return null;
    }

    /**
     * @return  a deep link Intent if declared or a VIEW Intent
     */
    public static Intent createIntentFromUrl(String url) {
        Intent result = null;

        try {
            if (url.startsWith(INTENT_SCHEME))
                result = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            else
                result = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } catch (URISyntaxException e) {
            // Only parseUri throws here; a malformed intent URI is logged and the method returns
            // null.
            ErrorUtils.logException(IntentUtils.class, "getIntent", e);
        }

        return result;
    }

    public static Uri getPlayStoreSearchUri(final String search) {
        return buildPlayStoreSearchUri(search, Intent.ACTION_VIEW);
    }

    public static Uri buildPlayStoreSearchUri(String search, final String action) {
        Uri result = null;

        // For example, "blood pressure" becomes q=blood%20pressure&c=apps; a blank search puts the
        // action string in unencoded, giving q=android.intent.action.VIEW from
        // getPlayStoreSearchUri.
        if (!StringUtils.isBlank(search)) {
            result = Uri.parse("https://play.google.com/store/search?q=" + Uri.encode(search) + "&c=apps");
        } else {
            result = Uri.parse("https://play.google.com/store/search?q=" + action  +"&c=apps");
        }

        return result;
    }

    public static Uri getPlayStoreDetailsUri(final String packageName) {
        // packageName is appended without encoding.
        return Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
    }

    public static Intent createPdfViewIntent()
    {
        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
        pdfIntent.setType("application/pdf");
        return pdfIntent;
    }

    /**
     * @return a free-form speech recognition intent
     */
    public static Intent createSpeechRecognitionIntent() {
        Intent result = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        result.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        result.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speech-to-Text");
        return result;
    }
}
