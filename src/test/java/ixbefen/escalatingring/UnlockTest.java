/*
 * Robolectric tests of the in-app purchase dialog. Before each test the unlock menu item opens the
 * dialog, which is kept for the test. The prices and purchase results come from the
 * StoreBillingService class built with the tests. A purchase there succeeds only for a product
 * marked bought through its static setBought, so the tests can drive both the locked and the
 * unlocked path.
 */
package ixbefen.escalatingring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import ixbefen.escalatingring.billing.StoreBillingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnlockTest {
    private MainActivity activity;
    private Toolbar toolbar;
    private Dialog dialog;

    @Before
    public void openUnlockDialog() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_iab, 0);
        dialog = ShadowDialog.getLatestDialog();
    }

    @Test
    public void unpaidPurchaseLeavesTheAppLocked() {
        // The price shown is the one returned by the billing service's getPrices for the app's
        // product.
        assertEquals("€1.99", ((TextView) dialog.findViewById(R.id.pricing_text)).getText().toString());
        // The header joins its two string resources with one space.
        assertEquals(activity.getString(R.string.iab_dialog_header_first_part) + " " + activity.getString(R.string.iab_dialog_header_second_part),
                ((TextView) dialog.findViewById(R.id.rate_text_header)).getText().toString());

        dialog.findViewById(R.id.iab_button_buy).performClick();
        // A purchase that is not paid shows this toast and keeps the dialog open, the app locked
        // and the unlock item in the menu.
        assertEquals("Could not complete the purchase, please try again.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertFalse(activity.isUnlocked());
        assertNotNull(toolbar.getMenu().findItem(R.id.action_iab));
    }

    @Test
    public void completedPurchaseUnlocksTheApp() {
        String sku = activity.getString(R.string.ITEM_SKU);
        // The bought set is static and so shared by every test in the run. The finally block
        // removes the mark even if the click throws, so later tests start unpaid.
        StoreBillingService.setBought(sku, true);
        try {
            dialog.findViewById(R.id.iab_button_buy).performClick();
        } finally {
            StoreBillingService.setBought(sku, false);
        }
        assertFalse(dialog.isShowing());
        assertTrue(activity.isUnlocked());
        // Runs the pending main-thread tasks first, so a menu rebuild posted by the unlock has
        // taken place before the item is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(toolbar.getMenu().findItem(R.id.action_iab));
    }
}
