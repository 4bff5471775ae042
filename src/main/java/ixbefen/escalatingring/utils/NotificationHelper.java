/*
 * Builds notifications for the app: a warning that the volume was not changed, a warning about
 * missing permissions, and a notification for the service. The two warnings are posted through the
 * shared app context under fixed tag and id pairs, "NOTIFICATION_TAG_NO_VOLUME_CHANGE" with 34 and
 * "NOTIFICATION_TAG_MISSING_PERMISSIONS" with 36, and cancelNotifications reuses both pairs to
 * remove them. Every builder takes its channel from getChannelId, which on Android O and later
 * also creates that channel before returning its id.
 */
package ixbefen.escalatingring.utils;

import ixbefen.escalatingring.MainActivity;
import ixbefen.escalatingring.MainApplication;
import ixbefen.escalatingring.R;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class NotificationHelper {

    public static void showNoVolumeChangeNotification() {
        Context context = MainApplication.getAppContext();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing preference counts as enabled, so notifications show until the user turns them
        // off.
        boolean enabled = prefs.getBoolean("enabledNotifications", true);

        if (!enabled) {
            Log.d("NotificationHelper", "showNoVolumeChangeNotification: notifications disabled");
            return;
        }

        Resources res = context.getResources();

        Intent myIntent = new Intent(context, MainActivity.class);
        // FLAG_UPDATE_CURRENT reuses a PendingIntent of the same request code and intent, and
        // replaces its extras with this intent's.
        PendingIntent pending = PendingIntent.getActivity(context, 0, myIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        String title = res.getString(R.string.notif_volume_not_changed_title);
        String desc = res.getString(R.string.notif_volume_not_changed_desc);

        // Minimum priority matters only before Android O; on O and later the channel's importance
        // decides how the notification appears. Auto-cancel removes the notification once it is
        // tapped.
        Notification notification = new NotificationCompat.Builder(context, getChannelId())
                .setPriority(Notification.PRIORITY_MIN)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setSmallIcon(R.drawable.ic_stat_warning)
                .setContentTitle(title)
                .setContentText(desc)
                .setContentIntent(pending)
                .setAutoCancel(true).setShowWhen(false)
                .setColor(context.getResources().getColor(R.color.accent))
                .build();

        // Posting again with the same tag and id replaces the earlier notification instead of
        // adding a second one.
        postNotification(notification, "NOTIFICATION_TAG_NO_VOLUME_CHANGE", 34);
    }

    /**
     * Posts without consulting the enabledNotifications preference, so this warning shows even
     * when the volume warning is turned off.
     */
    public static void showMissingPermissionsNotification() {
        Context context = MainApplication.getAppContext();
        Resources res = context.getResources();

        Intent myIntent = new Intent(context, MainActivity.class);
        // The extra travels inside the PendingIntent, so the activity started from this
        // notification receives it as true.
        myIntent.putExtra("EXTRA_MISSING_PERMISSION_REQUEST", true);

        // Its own request code, so the no-volume-change notification does not drop this extra.
        PendingIntent pending = PendingIntent.getActivity(context, 36, myIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        String title = res.getString(R.string.notif_missing_permissions_title);
        String desc = res.getString(R.string.notif_missing_permissions_desc);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, getChannelId())
                .setSmallIcon(R.drawable.ic_stat_warning)
                .setContentTitle(title)
                .setContentText(desc)
                .setContentIntent(pending)
                .setAutoCancel(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            builder.setColor(context.getResources().getColor(R.color.accent));

        postNotification(builder.build(), "NOTIFICATION_TAG_MISSING_PERMISSIONS", 36);
    }

    /**
     * Shared by both warnings; the tag and id passed in must match those in cancelNotifications
     * for the warning to be removable there.
     */
    private static void postNotification(Notification notification, String tag, int id) {
        NotificationManager mNotificationManager =
                (NotificationManager) MainApplication.getAppContext()
                        .getSystemService(Context.NOTIFICATION_SERVICE);

        // The tag and id identify the notification so it can be updated or cancelled later.
        mNotificationManager.notify(tag, id, notification);
    }

    /**
     * Cancelling a tag and id that is not currently shown does nothing, so this can be called at
     * any time.
     */
    public static void cancelNotifications() {
        NotificationManager mNotificationManager =
                (NotificationManager) MainApplication.getAppContext()
                        .getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.cancel("NOTIFICATION_TAG_NO_VOLUME_CHANGE", 34);
        mNotificationManager.cancel("NOTIFICATION_TAG_MISSING_PERMISSIONS", 36);
    }

    /**
     * Before Android O the id stays empty and the channel step is skipped, since channels do not
     * exist there. On O and later every call creates the "escalate_ringtone" channel again;
     * creating a channel whose id already exists does not add a duplicate.
     */
    private static String getChannelId() {
        String channelId = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = "escalate_ringtone";

            String channelName = "Escalating Ringtone Service";
            // Low importance shows the notifications without a sound. The platform keeps the
            // importance a channel was first created with.
            NotificationChannel notificationChannel =
                    new NotificationChannel(channelId, channelName,
                            NotificationManager.IMPORTANCE_LOW);

            NotificationManager mNotificationManager =
                    (NotificationManager) MainApplication.getAppContext()
                            .getSystemService(Context.NOTIFICATION_SERVICE);

            mNotificationManager.createNotificationChannel(notificationChannel);
        }
        return channelId;
    }

    /**
     * Shares the channel of the warning notifications, so on Android O and later its importance is
     * also IMPORTANCE_LOW.
     */
    public static Notification buildServiceNotification(Context context) {

        // Returns the notification without posting it and with no content intent, so tapping it
        // opens nothing.
        return new NotificationCompat.Builder(context, getChannelId())
                .setSmallIcon(R.drawable.ic_stat_av_volume_up)
                .setPriority(Notification.PRIORITY_MIN)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentTitle("Escalating Ringtone")
                .setContentText("Controlling the ringtone volume")
                .setShowWhen(false).build();
    }
}
