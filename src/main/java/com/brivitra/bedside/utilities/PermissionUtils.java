package com.brivitra.bedside.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brivitra.bedside.R;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a collection of utility methods that help with the flow of asking the user for permission and responding to their input. It defines a common protocol that
 * handles differing device permissions states, such as if a permission has been permanently denied or never asked before.
 * <p>
 * Each method contains two methods of handling the listener actions onDenied() and onPermanentlyDenied(). All of this will handle the re-asking and other basic
 * permission response flows, such as sending them to the settings app if they have permanently denied a permission. This is assumed to be sufficient for how we should
 * handle permissions in the app.
 * <p>
 * For basic permissions (where only the OS name and reason are displayed), one would call requestPermissionsWithDefaults():
 * <p>
 * <pre>
 * PermissionUtils.requestPermissionsWithDefaults(
 *     this,
 *     new String[] { Manifest.permission.CAMERA },
 *     PermissionUtils.DeniedPermissionBehaviorEnum.ALWAYS_SHOW_ERROR,
 *     R.string.permission_camera_denied_dialog_title,
 *     R.string.permission_camera_denied_dialog_description,
 *     new PermissionUtils.IRequestPermissionListener()
 *     {
 *         &#064;Override
 *         public void onGranted()
 *         {
 *              // User has allowed the permission(s) you requested. Typically, you will now go perform some action that needed the permission.
 *         }
 *
 *         &#064;Override
 *         public void onDenied()
 *         {
 *             // User has not allowed the permission(s) -- handle this situation (at least write something to the console)
 *         }
 *
 *         &#064;Override
 *         public void onRetry()
 *         {
 *         // User may have gone to the settings app and potentially changed the permission for this app. You will now re-request the permission.
 *         // You should generally keep track of your IRequestPermission interface from the onCreateOptions (or whatever building method you use) so you can call onRetry and
 *         // have it re-trigger the permission handling.
 *         }
 *     });
 * </pre>
 * <p>
 * For specific or more complex permissions (where one might need a rationale), one would call requestPermissionsWithDefaultButtons():
 * <p>
 * <pre>
 * PermissionUtils.requestPermissionsWithDefaultButtons(
 *     this,
 *     new String[] { Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS },
 *     R.string.permission_contacts_rationale_title,
 *     R.string.permission_contacts_rationale_description,
 *     PermissionUtils.DeniedPermissionBehaviorEnum.ALWAYS_SHOW_ERROR,
 *     R.string.permission_contacts_denied_title,
 *     R.string.permission_contacts_denied_description,
 *     new PermissionUtils.IRequestPermissionListener
 *     {
 *         &#064;Override
 *         public void onGranted()
 *         {
 *              // User has allowed the permission(s) you requested. Typically, you will now go perform some action that needed the permission.
 *         }
 *
 *         &#064;Override
 *         public void onDenied()
 *         {
 *             // User has not allowed the permission(s) -- handle this situation (at least write something to the console)
 *         }
 *
 *         &#064;Override
 *         public void onRetry()
 *         {
 *         // User may have gone to the settings app and potentially changed the permission for this app. You will now re-request the permission.
 *         // You should generally keep track of your IRequestPermission interface from the onCreateOptions (or whatever building method you use) so you can call onRetry and
 *         // have it re-trigger the permission handling.
 *         }
 *     });
 * </pre>
 */
public final class PermissionUtils {
    /**
     * Only static members; no instances.
     */
    private PermissionUtils() {
    }

    /**
     * This behavior defines how the system should behave when a permission(s) is denied.
     */
    public enum DeniedPermissionBehaviorEnum {
        /**
         * Never show a denial error, just assume that the error handling will ignore once requested.
         */
        NEVER_SHOW_ERROR,
        /**
         * If the permission has been permanently denied (or, shouldShowRequestPermissionRatioanle() returns false), the error will be shown, otherwise fail silently.
         */
        SHOW_IF_NEVER_ASK_AGAIN,
        /**
         * Always show the deny dialog if the permission(s) was not completely granted by the user.
         */
        ALWAYS_SHOW_ERROR
    }

    /**
     * @param context               the context
     * @param dialogTitleResId      the dialog title resource ID
     * @param dialogMessageResId    the dialog message resource ID
     * @param positiveBtnResId      positive btn resource ID
     * @param negativeBtnResId      the negative btn resource ID
     * @param shouldOpenSettings    whether the positive button opens the app's settings page instead of retrying
     * @param permissionListener    the permission listener
     */
    static void showPermissionDialog(final Context context, final int dialogTitleResId, final int dialogMessageResId,
                                     final int positiveBtnResId, final int negativeBtnResId, final boolean shouldOpenSettings, final IRequestPermissionListener permissionListener) {
        // Thin wrapper; shouldOpenSettings picks between retry and opening the settings page.
        showSettingsRedirectDialog(context, dialogTitleResId, dialogMessageResId, positiveBtnResId, negativeBtnResId, shouldOpenSettings, permissionListener);
    }

    /**
     * This is a helper method to request permissions. No permissions should be asked for unless it is needed!!
     * <p>If a rationale title or message is given and the OS says a rationale should be shown, a rationale dialog is shown before the
     * standard permission request dialog.
     *
     * @param handler                         the request permission handler
     * @param permissions                     the name of the permissions to be requested
     * @param rationaleTitleResId             the optional rationale title resource ID
     * @param rationaleMessageResId           the optional rationale text resource ID
     * @param deniedPermissionBehaviorEnum    controls the behavior of the system should this permission be denied. See the definition for further details.
     * @param deniedPopupTitleResId           the denied popup title resource ID
     * @param deniedPopupDescriptionResId     the denied popup description resource ID
     * @param positiveButtonResId             the positive btn resource ID
     * @param negativeButtonResId             the negative btn resource ID
     * @param requestPermissionListener       the request permission listener should receive the later outcome
     */
    public static void requestPermissionsWithRationale(final IPermissionHandler handler, final String[] permissions, final int rationaleTitleResId, final int rationaleMessageResId,
                                                       final DeniedPermissionBehaviorEnum deniedPermissionBehaviorEnum, final int deniedPopupTitleResId,
                                                       final int deniedPopupDescriptionResId, final int positiveButtonResId, final int negativeButtonResId, final IRequestPermissionListener requestPermissionListener) {
        // see what is already granted
        List<String> deniedPermissions = new ArrayList<String>();
        // Only permissions not yet granted are requested later. The rationale check further down
        // still looks at all of them.
        for (String permission : permissions) {
            if (!isPermissionGranted(handler.getActivity(), permission)) {
                deniedPermissions.add(permission);
            }
        }

        // if everything is already granted, return now
        if (deniedPermissions.size() == 0) {
            // The callback runs synchronously here. An empty permissions array also ends here with
            // onGranted.
            requestPermissionListener.onGranted();
            return;
        }

        // convert the denied permissions to the request
        final String[] deniedPermissionsArray = deniedPermissions.toArray(new String[deniedPermissions.size()]);

        // build the final permission listener that handles all request outcomes
        final IActivityRequestPermissionListener activityRequestPermissionListener = new IActivityRequestPermissionListener() {
            // Left empty on purpose. Retry from the denied dialog reaches the caller through
            // showSettingsRedirectDialog, not through this listener.
            @Override
            public void onRetry() {
            }

            @Override
            public void onCancelled() {
                requestPermissionListener.onCancelled();
            }

            @Override
            public void onDenied() {
                // The denied dialog appears only under ALWAYS_SHOW_ERROR and only when a title or
                // description resource is given. Passing false makes its positive button call
                // onRetry.
                if ((deniedPopupTitleResId != 0 || deniedPopupDescriptionResId != 0) && deniedPermissionBehaviorEnum == DeniedPermissionBehaviorEnum.ALWAYS_SHOW_ERROR) {
                    showPermissionDialog(handler.getActivity(), deniedPopupTitleResId, deniedPopupDescriptionResId, positiveButtonResId, negativeButtonResId, false, requestPermissionListener);
                } else {
                    requestPermissionListener.onDenied();
                }
            }

            @Override
            public void onPermanentlyDenied() {
                // A permanent denial shows the dialog under both ALWAYS_SHOW_ERROR and
                // SHOW_IF_NEVER_ASK_AGAIN. Passing true makes its positive button open the app
                // settings. The caller otherwise sees a plain onDenied.
                if ((deniedPopupTitleResId != 0 || deniedPopupDescriptionResId != 0) && (deniedPermissionBehaviorEnum == DeniedPermissionBehaviorEnum.ALWAYS_SHOW_ERROR || deniedPermissionBehaviorEnum == DeniedPermissionBehaviorEnum.SHOW_IF_NEVER_ASK_AGAIN)) {
                    showPermissionDialog(handler.getActivity(), deniedPopupTitleResId, deniedPopupDescriptionResId, positiveButtonResId, negativeButtonResId, true, requestPermissionListener);
                } else {
                    requestPermissionListener.onDenied();
                }
            }

            @Override
            public void onGranted() {
                requestPermissionListener.onGranted();
            }
        };

        // does the OS require that we show something?
        if ((rationaleTitleResId != 0 || rationaleMessageResId != 0) && shouldShowRationale(handler, permissions)) {
            // ...es, not sure if it's already been denied or not must just show a prompt
            showTwoButtonDialog(handler.getActivity(), rationaleTitleResId, rationaleMessageResId, positiveButtonResId, negativeButtonResId, new IOnTwoButtonClickListener() {
                // An AlertDialog dismisses itself after a button click, so onDismiss also runs
                // after either click. This flag keeps onDenied from firing twice. It fires only
                // when the dialog is closed without a button.
                private boolean handled = false;

                @Override
                public void onPositiveClick(DialogInterface dialog, int which) {
                    // Only the not-yet-granted subset is requested, even though the rationale
                    // check covered every permission.
                    handler.requestPermissions(deniedPermissionsArray, activityRequestPermissionListener);
                    this.handled = true;
                }

                @Override
                public void onNegativeClick(DialogInterface dialog, int which) {
                    requestPermissionListener.onDenied();
                    this.handled = true;
                }

                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (!this.handled) {
                        requestPermissionListener.onDenied();
                    }
                }
            });
        } else {
            // No rationale resources, or the OS reports no rationale is needed, so the system
            // prompt is shown directly.
            handler.requestPermissions(deniedPermissionsArray, activityRequestPermissionListener);
        }
    }

    /**
     * A simple utility method that calls requestPermissionsWithRationale, such that the buttons will use R.string.button_permission_set_permissions and
     * R.string.button_permission_nevermind.
     *
     * @param handler                      the request permission handler
     * @param permissions                  the name of the permissions to be requested
     * @param rationaleTitleResId          the rationale title resource ID
     * @param rationaleMessageResId        the rationale message resource ID
     * @param deniedPermissionBehaviorEnum the denied permission behavior enum
     * @param deniedPopupTitleResId        the denied popup title resource ID
     * @param deniedPopupDescriptionResId  the denied popup message resource ID
     * @param requestPermissionListener    the request permission listener should receive a later outcome
     */
    public static void requestPermissionsWithDefaultButtons(IPermissionHandler handler, final String[] permissions, int rationaleTitleResId, int rationaleMessageResId,
                                                            DeniedPermissionBehaviorEnum deniedPermissionBehaviorEnum, int deniedPopupTitleResId,
                                                            int deniedPopupDescriptionResId, IRequestPermissionListener requestPermissionListener) {
        // Supplies the default button labels. Otherwise it behaves exactly like
        // requestPermissionsWithRationale.
        requestPermissionsWithRationale(handler, permissions, rationaleTitleResId, rationaleMessageResId, deniedPermissionBehaviorEnum, deniedPopupTitleResId,deniedPopupDescriptionResId, R.string.button_permission_set_permissions, R.string.button_permission_nevermind, requestPermissionListener);
    }

    /**
     * A simple utility method that calls requestPermissionsWithDefaultButtons without any rationale descriptions.
     *
     * @param handler                      the request permission handler
     * @param permissions                  the name of the permissions to be requested
     * @param deniedPermissionBehaviorEnum the denied permission behavior enum
     * @param deniedPopupTitleResId        the denied popup title resource ID
     * @param deniedPopupDescriptionResId  the denied popup message resource ID
     * @param requestPermissionListener    the request permission listener should receive a later outcome
     */
    public static void requestPermissionsWithDefaults(IPermissionHandler handler, final String[] permissions,
                                                      DeniedPermissionBehaviorEnum deniedPermissionBehaviorEnum, int deniedPopupTitleResId,
                                                      int deniedPopupDescriptionResId, IRequestPermissionListener requestPermissionListener)
    {
        // Rationale resources of 0 mean the rationale dialog is never shown.
        requestPermissionsWithDefaultButtons(handler, permissions, 0, 0, deniedPermissionBehaviorEnum, deniedPopupTitleResId, deniedPopupDescriptionResId, requestPermissionListener);
    }

    /**
     * This method checks to see if the permission is already granted or not.
     *
     * @param context  the context
     * @param permission  the name of the permission to check, such as Manifest.permission.CAMERA
     * @return            if permission is granted returns true else false
     */
    public static boolean isPermissionGranted(Context context, String permission) {
        // Checks one permission at a time. The caller combines the results.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static void showSettingsRedirectDialog(final Context context, final int dialogTitleResId, final int dialogMessageResId, final int positiveButtonResId,
                                                   final int negativeButtonResId, final boolean shouldOpenSettings, final IRequestPermissionListener requestPermissionListener) {
        // Same handled-flag pattern as the rationale dialog: dismissal without a button click
        // counts as onDenied.
        showTwoButtonDialog(context, dialogTitleResId, dialogMessageResId, positiveButtonResId, negativeButtonResId, new IOnTwoButtonClickListener() {
            private boolean handled = false;

            @Override
            public void onPositiveClick(DialogInterface dialog, int which) {
                if (shouldOpenSettings) {
                    // The outcome is unknown once the user leaves for settings, so the caller is
                    // told onCancelled first. It must request again after returning.
                    requestPermissionListener.onCancelled();
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // A "package" URI naming this app opens its own details page in settings.
                    Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                    intent.setData(uri);
                    context.startActivity(intent);
                } else {
                    requestPermissionListener.onRetry();
                }

                this.handled = true;
            }

            @Override
            public void onNegativeClick(DialogInterface dialog, int which) {
                requestPermissionListener.onDenied();
                this.handled = true;
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!this.handled) {
                    requestPermissionListener.onDenied();
                }
            }
        });
    }

    /**
     * This is a utility method that allows platform specific permission asking to be encapsulated within the client but also pass the results back to this utility class
     * for processing. The results should be passed to handlePermissionResult().
     *
     * @param activity    the request permission handler
     * @param permissions the name of the permissions to be requested
     */
    public static void requestAndroidPermissions(Activity activity, String[] permissions) {
        // The request code is fixed at 1. handlePermissionResult ignores any other code.
        ActivityCompat.requestPermissions(activity, permissions, 1);
    }

    /**
     * This method should be called by the client in their onRequestPermissionResult method in order to connect the platform specific permission request providers results
     * to this utility instance. This method requiers that the activity be provided, which is used for a few subtle checks. the IActivityRequestPermission listener will
     * receive based on the outcome of the request.
     *
     * @param activity        the request permission handler
     * @param activityListener   the activity specific permission request listener
     * @param requestCode the request code that originated from the request
     * @param grantResults the grant results from the request
     */
    public static void handlePermissionResult(Activity activity, IActivityRequestPermissionListener activityListener, int requestCode, String[] permissions, int[] grantResults) {

        // Both flags stay false for empty grantResults, which leads to onCancelled below.
        boolean allPermissionsGranted = false;
        boolean foundPermanentlyDenied = false;

        if(grantResults.length> 0){
            allPermissionsGranted = true;
            for (int i=0; i<grantResults.length; i++) {
                if(grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    // Only the first non-granted permission is examined. If no rationale is shown
                    // after a denial, it is treated as "never ask again".
                    foundPermanentlyDenied = !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]);
                    break;
                }
            }
        }

        // Results with another request code, or with no listener, are dropped silently.
        if (requestCode == 1 && activityListener != null) {
            if (grantResults.length > 0) {
                // A permanent denial takes precedence over the other outcomes.
                if (foundPermanentlyDenied) {
                    // user has clicked "never ask again"
                    activityListener.onPermanentlyDenied();
                } else if (allPermissionsGranted) {
                    activityListener.onGranted();
                } else {
                    activityListener.onDenied();
                }
            } else {
                // An empty result means the request was interrupted, not answered.
                activityListener.onCancelled();
            }
        }
    }

    /**
     * Returns true if any one of the permissions warrants a rationale.
     */
    private static boolean shouldShowRationale(IPermissionHandler handler, String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(handler.getActivity(), permission)) {
                return true;
            }
        }

        return false;
    }

    private static void showTwoButtonDialog(Context context, int titleResId, int messageResId, int positiveResId, int negativeResId, final IOnTwoButtonClickListener clickListener) {
        // With a null context no dialog appears and no listener callback is ever made.
        if(context == null)
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(titleResId);
        builder.setMessage(messageResId);
        // A resource ID of 0 falls back to the Yes/No labels.
        if (positiveResId == 0)
            positiveResId = R.string.button_yes;
        if (negativeResId == 0)
            negativeResId = R.string.button_no;

        builder.setPositiveButton(positiveResId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (clickListener != null) {
                    clickListener.onPositiveClick(dialog, which);
                }
            }
        })
        .setNegativeButton(negativeResId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (clickListener != null) {
                    clickListener.onNegativeClick(dialog, which);
                }
            }
        })
        .setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (clickListener != null) {
                    clickListener.onDismiss(dialog);
                }
            }
        });

        builder.create().show();
    }

    /**
     * Outcome callbacks for callers of the request helpers. Each request ends in at most one of
     * these from a given dialog path.
     */
    public interface IRequestPermissionListener {
        /**
         * @brief Returned if all permissions were granted.
         */
        void onGranted();

        /**
         * @brief Returned if at least one permission was denied.
         *        This generally only occurs if user just denies it, if they choose "never ask again" a permanently denied will get triggered instead
         */
        void onDenied();

        /**
         * @brief The permission request was cancelled, or the user was sent to the settings app.
         */
        void onCancelled();

        /**
         * @brief User chose to re-try from the denied dialog
         */
        void onRetry();
    }

    /**
     * Used between the helpers and the Activity. A permanent denial is mapped to the caller's
     * listener before it reaches the caller.
     */
    public interface IActivityRequestPermissionListener extends IRequestPermissionListener {
        /**
         * @brief A specific Android callback when the OS permission listener triggers a permanent deny.
         */
        void onPermanentlyDenied();
    }

    /**
     * Implemented by the client so the request can go through its own Activity. The results should
     * come back via handlePermissionResult.
     */
    public interface IPermissionHandler {
        Activity getActivity();
        void requestPermissions(String[] permissions, IActivityRequestPermissionListener listener);
    }

    /**
     * A null click listener is tolerated by showTwoButtonDialog.
     */
    private interface IOnTwoButtonClickListener {
        void onNegativeClick (DialogInterface dialog, int which);
        void onPositiveClick(DialogInterface dialog, int which);
        void onDismiss(DialogInterface dialog);
    }
}
