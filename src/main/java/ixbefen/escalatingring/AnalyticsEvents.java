package ixbefen.escalatingring;

import android.content.Context;
import android.util.Log;

/**
 * Records the app's events in the Android log.
 */
public class AnalyticsEvents {
    private static final String TAG = "AnalyticsEvents";

    public static void logAppStarted(Context context) {
        Log.i(TAG, "app_started");
    }

    public static void logAppStopped(Context context) {
        Log.i(TAG, "app_stopped");
    }

    public static void logPurchaseStarted(Context context) {
        Log.i(TAG, "purchase_started");
    }

    public static void logPurchaseOpened(Context context) {
        Log.i(TAG, "purchase_opened");
    }

    public static void logRingerSettingsOpened(Context context) {
        Log.i(TAG, "ringer_settings_opened");
    }

    public static void logRingerToggled(Context context, boolean enabled) {
        Log.i(TAG, "ringer_toggled: " + enabled);
    }

    public static void logScreenLockToggled(Context context, boolean enabled) {
        Log.i(TAG, "screen_lock_toggled: " + enabled);
    }
}
