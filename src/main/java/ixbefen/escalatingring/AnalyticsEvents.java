/*
 * Writes each app event as one info-level line in the Android log under a fixed event name. The
 * two toggle events add the new state to that name, so a toggle logs for example "enabled_toggled:
 * true".
 */
package ixbefen.escalatingring;

import android.content.Context;
import android.util.Log;

/**
 * Records the app's events in the Android log.
 */
public class AnalyticsEvents {
    /**
     * One shared tag, so filtering the log by AnalyticsEvents shows every event.
     */
    private static final String TAG = "AnalyticsEvents";

    public static void logFaqOpened(Context context) {
        Log.i(TAG, "faq_opened");
    }

    public static void logDeveloperPageOpened(Context context) {
        Log.i(TAG, "developer_page_opened");
    }

    public static void logRateDialogShown(Context context) {
        Log.i(TAG, "rate_dialog_shown");
    }

    public static void logFeedbackOpened(Context context) {
        Log.i(TAG, "feedback_opened");
    }

    public static void logStoreListingOpened(Context context) {
        Log.i(TAG, "store_listing_opened");
    }

    public static void logNotificationsToggled(Context context, boolean enabled) {
        Log.i(TAG, "notifications_toggled: " + enabled);
    }

    public static void logEnabledToggled(Context context, boolean enabled) {
        Log.i(TAG, "enabled_toggled: " + enabled);
    }
}
