package com.brivitra.bedside.utilities;

import android.app.Activity;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.brivitra.bedside.R;

/**
 * Writes log lines tagged with the reporting class, and shows error messages to the user in a
 * dialog over the given activity or fragment.
 */
public class ErrorUtils {

    public static void logDebug(Class<?> source, String message) {
        Log.d(source.getSimpleName(), String.valueOf(message));
    }

    public static void logWarning(Class<?> source, String method, String message) {
        Log.w(source.getSimpleName(), method + ": " + message);
    }

    public static void logError(Class<?> source, String method, String message) {
        Log.e(source.getSimpleName(), method + ": " + message);
    }

    public static void logException(Class<?> source, String method, Throwable exception) {
        Log.e(source.getSimpleName(), method + ": " + exception, exception);
    }

    public static void logAndShowError(Fragment fragment, Class<?> source, String method, Throwable exception, String message) {
        logException(source, method, exception);
        showErrorOrDefault(fragment, message);
    }

    /**
     * A blank message shows the generic error text instead.
     */
    public static void showErrorOrDefault(Fragment fragment, String message) {
        showErrorText(fragment, StringUtils.isBlank(message) ? StringUtils.formatResourceForUser(R.string.genericErrorText) : message);
    }

    public static void showErrorResource(Fragment fragment, int messageResId) {
        showErrorText(fragment, StringUtils.formatResourceForUser(messageResId));
    }

    /**
     * Nothing is shown once the fragment has left its activity.
     */
    public static void showErrorText(Fragment fragment, CharSequence message) {
        showActivityError(fragment.getActivity(), message);
    }

    public static void showActivityError(Activity activity, CharSequence message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.button_ok, null)
                .show();
    }
}
