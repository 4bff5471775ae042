/*
 * Shows a purchase dialog for one in-app item, with a styled header, the item's price, and buy and
 * close buttons; the item's SKU comes from a string resource. The price arrives through showPrice,
 * which may run before or after onCreate. It is therefore either written straight to the view or
 * held in priceLabel until the view exists. The buy button starts the purchase flow on the shared
 * BillingHelper, and the result comes back to purchaseListener. On success for the matching SKU,
 * the listener records the unlock in default shared preferences and closes the dialog.
 */
package ixbefen.escalatingring;

import ixbefen.escalatingring.billing.BillingHelper;
import ixbefen.escalatingring.billing.BillingResult;
import ixbefen.escalatingring.billing.Inventory;
import ixbefen.escalatingring.billing.Purchase;
import ixbefen.escalatingring.billing.SkuDetails;
import ixbefen.escalatingring.utils.CustomTypefaceSpan;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

public class IabDialog extends Dialog {
    private final String itemSku;
    public Activity activity;
    private TextView headerText;
    // Price kept until the price view has been created
    private String priceLabel = "";
    private TextView priceText;
    private BillingHelper billingHelper;

    /**
     * The SKU is read once here, so showPrice, the buy button and the purchase listener all use
     * the same value.
     */
    public IabDialog(Activity activity, BillingHelper billingHelper) {
        super(activity);
        this.itemSku = activity.getString(R.string.ITEM_SKU);
        this.activity = activity;
        this.billingHelper = billingHelper;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window feature must be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.iab_dialog);

        headerText = findViewById(R.id.rate_text_header);
        priceText = findViewById(R.id.pricing_text);

        // Applies a price that showPrice stored before the view existed; the text stays empty when
        // no price has arrived yet.
        priceText.setText(priceLabel);

        // setupHeader also sets the price view's typeface, so it has to run after priceText is
        // looked up above.
        setupHeader();
        setupBuyButton();
        setupCloseButton();

        Log.d("iab dialog", "Dialog on created");
    }

    /**
     * Does nothing when the inventory is null or has no details for this SKU, which leaves the
     * current price text unchanged.
     */
    public void showPrice(Inventory inventory) {
        Log.d("iab dialog", "Helper initialized");
        if (inventory != null) {
            SkuDetails details = inventory.getSkuDetails(itemSku);
            if (details != null) {
                Log.d("iab dialog", priceText + " : " + details);
                if (priceText != null) {
                    priceText.setText(details.getPrice());
                } else {
                    priceLabel = details.getPrice();
                }
            }
        }
    }

    private void setupBuyButton() {
        findViewById(R.id.iab_button_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (billingHelper != null) {
                    // 10001 is passed as the request code and the fixed string as extra data, and
                    // the outcome goes to purchaseListener. Taps do nothing when no helper was
                    // given.
                    billingHelper.launchPurchaseFlow(activity, itemSku, 10001, purchaseListener, "mypurchasetoken");
                }
            }
        });
    }

    BillingHelper.PurchaseFinishedListener purchaseListener = new BillingHelper.PurchaseFinishedListener() {
        @Override
        public void onPurchaseFinished(BillingResult result, Purchase purchase) {
            if (purchase != null) Log.d("iab dialog", "Purchase finished: " + result.getMessage() + " : " + purchase.getSku());
            // A failed result only shows a toast and returns, so the dialog stays open and the
            // user can tap buy again.
            if (result.isFailure()) {
                Log.d("iab dialog", "Could not complete the purchase");
                Toast.makeText(activity, "Could not complete the purchase, please try again.", Toast.LENGTH_LONG).show();
                return;
            }

            // Only a purchase of this dialog's SKU unlocks and dismisses; any other SKU leaves the
            // dialog as it is.
            if (purchase.getSku().equals(itemSku)) {
                Log.d("iab dialog", "Purchased the item");
                unlockPurchase(purchase);
                dismiss();
            }
        }
    };

    public void unlockPurchase(@SuppressWarnings("UnusedParameters") Purchase purchase) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // commit writes synchronously, so the unlock flag is stored before the listener goes on to
        // dismiss the dialog.
        preferences.edit().putBoolean("iab_unlock_bought", true).commit();
    }

    private void setupCloseButton() {
        findViewById(R.id.rate_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void setupHeader() {
        Typeface condensedBold = Typeface.createFromAsset(activity.getAssets(), "fonts/RobotoCondensed-Bold.ttf");
        Typeface condensedRegular = Typeface.createFromAsset(activity.getAssets(), "fonts/RobotoCondensed-Regular.ttf");
        priceText.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Bold.ttf"));

        String firstPart = activity.getString(R.string.iab_dialog_header_first_part) + " ";
        String secondPart = activity.getString(R.string.iab_dialog_header_second_part);
        SpannableStringBuilder builder = new SpannableStringBuilder(firstPart + secondPart);
        // The first span gives the first part, including its trailing space, the regular face; the
        // second gives the rest the bold face. For parts "Go " and "Pro" the spans cover 0 to 3
        // and 3 to 6.
        builder.setSpan(new CustomTypefaceSpan("", condensedRegular), 0, firstPart.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new CustomTypefaceSpan("", condensedBold), firstPart.length(), (firstPart + secondPart).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        headerText.setText(builder);
    }
}
