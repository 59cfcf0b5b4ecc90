/*
 * Posts a local notification that opens PushNotificationActivity when tapped. showNotification
 * collects three things: the tap Intent, the default notification sound, and a channel id from
 * ensureNotificationChannel. buildAndPostNotification then assembles the notification with
 * NotificationCompat, wraps the Intent in an immutable PendingIntent and posts it. The caller's
 * pushIdentifier serves as both the notification id and the PendingIntent request code.
 */
package com.brivitra.bedside.utilities.pushnotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.brivitra.bedside.R;
import com.brivitra.bedside.pushnotification.PushNotificationActivity;
import com.brivitra.bedside.utilities.StringUtils;

public class LocalNotificationUtil {
    public static void showNotification(@NonNull final Context context,
                                        final String title,
                                        final String message,
                                        int pushIdentifier,
                                        final String pnGuid,
                                        int flags) {
        // Notifications are dismissed when tapped and alert again on every post under the same id.
        final boolean isAutoCancel = true;
        final boolean isAlertOnce = false;
        Intent intent = createNotificationIntent(context, pnGuid);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        String notificationChannelId = ensureNotificationChannel(context);
        buildAndPostNotification(context, intent, title, message, soundUri, isAutoCancel, pushIdentifier, flags, isAlertOnce, notificationChannelId);
    }

    /**
     * Returns the channel id, or an empty string when the notification service is unavailable.
     */
    private static String ensureNotificationChannel(@NonNull final Context context) {
        // Creates the general notification channel if it does not exist yet.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return "";
        }

        String notificationCategoryId = "general_notification_channel";
        // An existing channel is reused as it is, so the settings below apply only when the
        // channel is first created.
        NotificationChannel channel = notificationManager.getNotificationChannel(notificationCategoryId);
        if (channel == null) {
            String notificationCategoryName = context.getString(R.string.general_notification_category_name);
            // High importance makes sound and lets the notification peek onto the screen. Private
            // visibility hides its content on a secure lock screen.
            channel = new NotificationChannel(notificationCategoryId, notificationCategoryName, NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(false);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            channel.setShowBadge(true);
            notificationManager.createNotificationChannel(channel);
        }

        return notificationCategoryId;
    }

    public static Intent createNotificationIntent(@NonNull final Context context, final String pnGuid) {
        Intent intent = new Intent(context, PushNotificationActivity.class);
        // The server id is attached only when non-blank; otherwise PushNotificationActivity gets a
        // plain intent.
        if (!StringUtils.isBlank(pnGuid)) {
            intent.putExtra(PushNotificationUtils.PUSH_NOTIFICATIONS_ID_SERVER, pnGuid);
        }
        return intent;
    }

    private static void buildAndPostNotification(@NonNull final Context context,
                                                 @NonNull final Intent intent,
                                                 final String title,
                                                 final String message,
                                                 Uri soundUri,
                                                 boolean isAutoCancel,
                                                 int pushIdentifier,
                                                 int pendingIntentFlags,
                                                 boolean isAlertOnce,
                                                 final String channelId) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setSmallIcon(R.drawable.bedside_notification_icon);
        builder.setSound(soundUri);
        builder.setContentTitle(title);
        builder.setContentText(message);
        // BigTextStyle shows the whole message when expanded, not only the single line of content
        // text.
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        builder.setAutoCancel(isAutoCancel);
        builder.setOnlyAlertOnce(isAlertOnce);
        // A shared group key lets the system bundle these notifications together.
        builder.setGroup("com.brivitra.bedside.notification.groupkey");
        // PendingIntent matching ignores extras, so the request code is pushIdentifier. With a
        // shared code, notifications differing only in their server id would share one
        // PendingIntent. FLAG_IMMUTABLE is always added to the caller's flags.
        PendingIntent contentIntent = PendingIntent.getActivity(context, pushIdentifier, intent, PendingIntent.FLAG_IMMUTABLE | pendingIntentFlags);
        builder.setContentIntent(contentIntent);
        Notification notification = builder.build();

        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            // Posting again with an existing id replaces that notification.
            mNotificationManager.notify(pushIdentifier, notification);
        }
    }
}
