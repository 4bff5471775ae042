/*
 * Robolectric tests for the toolbar menu items that leave the screen or store a setting. Before
 * each test a fresh MainActivity is built and its toolbar menu is kept; items are fired by id, as
 * a tap would fire them. The tests then check the intent the activity started or the preference it
 * wrote. The rate helper works the rating dialog end to end and returns the intent that sending a
 * rating started.
 */
package ixbefen.escalatingring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.RatingBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private MainActivity activity;
    private Menu menu;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    @Test
    public void goodRatingsGoToTheStoreAndOthersToFeedback() {
        // Five stars lead to the store page of the app's package.
        Intent store = rate(5);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=ixbefen.escalatingring", store.getDataString());

        // Two stars lead to a mail draft to the feedback address, with a fixed subject.
        Intent mail = rate(2);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@mail.example", mail.getDataString());
        assertEquals("Escalating Ringtone: Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void faqAndDeveloperItemsOpenTheirPages() {
        menu.performIdentifierAction(R.id.action_faq, 0);
        // Each getNextStartedActivity call takes the next intent off the queue, so the order of
        // items here must match the order of the asserts.
        assertEquals(activity.getString(R.string.link_faq), shadowOf(activity).getNextStartedActivity().getDataString());
        menu.performIdentifierAction(R.id.action_meltatec, 0);
        assertEquals("market://search?q=pub:Meltatec", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void togglesStoreTheirSettings() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        menu.performIdentifierAction(R.id.action_notification_enabled, 0);
        // Each check's default is the opposite of the expected value, so a key that was never
        // written fails the test. The first press stores false and the second stores true again.
        assertFalse(prefs.getBoolean("enabledNotifications", true));
        menu.performIdentifierAction(R.id.action_notification_enabled, 0);
        assertTrue(prefs.getBoolean("enabledNotifications", false));
        menu.performIdentifierAction(R.id.action_enabled, 0);
        assertFalse(prefs.getBoolean("enabledSetting", true));
    }

    private Intent rate(int stars) {
        menu.performIdentifierAction(R.id.action_rate, 0);
        // The dialog opened by the rate item is the latest shown one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.rate_bar)).setRating(stars);
        dialog.findViewById(R.id.rate_send).performClick();
        // Sending must also close the dialog.
        assertFalse(dialog.isShowing());
        return shadowOf(activity).getNextStartedActivity();
    }
}
