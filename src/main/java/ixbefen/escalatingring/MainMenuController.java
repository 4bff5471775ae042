/*
 * Builds the toolbar menu and reacts to its items: two checkable switches backed by default shared
 * preferences, links, a rating dialog and an unlock entry. The constructor installs the toolbar as
 * the activity's action bar, so it has to run before the menu is created. createMenu reads the
 * stored switch states, which default to on, and adds the unlock menu only while the activity
 * reports it is not unlocked. handleMenuItem toggles and stores those switches and logs each
 * action through AnalyticsEvents.
 */
package ixbefen.escalatingring;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import dk.meltatec.appoverview.LinkHelper;
import dk.meltatec.rating.dialog.RateDialog;
import dk.meltatec.rating.dialog.RateDialogTitle;

public class MainMenuController {
    protected final MainActivity activity;
    protected final Toolbar toolbar;
    private final SharedPreferences preferences;

    public MainMenuController(MainActivity activity) {
        this.activity = activity;
        this.toolbar = activity.findViewById(R.id.toolbar);
        activity.setSupportActionBar(toolbar);
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    public void createMenu(Menu menu) {
        activity.getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem mainSwitch = menu.findItem(R.id.action_enabled);
        boolean enabled = preferences.getBoolean("enabledSetting", true);
        mainSwitch.setChecked(enabled);
        MenuItem notificationSwitch = menu.findItem(R.id.action_notification_enabled);
        boolean notificationEnabled = preferences.getBoolean("enabledNotifications", true);
        notificationSwitch.setChecked(notificationEnabled);
        // Once the activity reports it is unlocked, the unlock menu is never inflated, so
        // action_iab cannot be chosen.
        if (!activity.isUnlocked()) {
            activity.getMenuInflater().inflate(R.menu.menu_iab, menu);
        }
    }

    public boolean handleMenuItem(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_iab:
                activity.onUnlockRequested();
                return true;
            case R.id.action_meltatec:
                LinkHelper.openGooglePlayDeveloperPage(activity);
                AnalyticsEvents.logDeveloperPageOpened(activity);
                return true;
            case R.id.action_rate:
                RateDialog dialog = createRateDialog();
                dialog.show();
                AnalyticsEvents.logRateDialogShown(activity);
                return true;
            case R.id.action_faq:
                String url = activity.getString(R.string.link_faq);
                LinkHelper.openUrl(activity, url);
                AnalyticsEvents.logFaqOpened(activity);
                return true;
            case R.id.action_notification_enabled:
                // A checkable menu item does not flip itself, so the new state is set here first
                // and then saved with commit under the same key createMenu reads.
                item.setChecked(!item.isChecked());
                preferences.edit().putBoolean("enabledNotifications", item.isChecked()).commit();
                AnalyticsEvents.logNotificationsToggled(activity, item.isChecked());
                return true;
            case R.id.action_enabled:
                item.setChecked(!item.isChecked());
                preferences.edit().putBoolean("enabledSetting", item.isChecked()).commit();
                // Runs after the commit, so the activity sees the new enabled value when it
                // refreshes the alert.
                activity.updateAlertVisibility();
                AnalyticsEvents.logEnabledToggled(activity, item.isChecked());
                return true;
        }
        // Returning false for an unknown id lets the caller fall back to its own default handling.
        return false;
    }

    private RateDialog createRateDialog() {
        // A new callbacks object is made for each dialog and holds the activity used for the
        // feedback and store actions.
        RateDialogCallbacks dialogCallbacks = new RateDialogCallbacks(activity);
        String titlePart1 = activity.getString(R.string.rate_dialog_title_first_part);
        String titlePart2 = activity.getString(R.string.rate_dialog_title_second_part);
        RateDialogTitle titleSpannable = new RateDialogTitle(titlePart1, titlePart2);
        return new RateDialog(activity, titleSpannable, dialogCallbacks);
    }
}
