/*
 * Wraps StoreBillingService. queryInventory turns the store's product-to-price map into an
 * Inventory. launchPurchaseFlow runs one purchase and reports it to the listener synchronously,
 * before it returns, with a BillingResult and a Purchase.
 */
package ixbefen.escalatingring.billing;

import android.app.Activity;
import android.content.Context;

/**
 * Talks to the store's billing service: lists the products with their prices and buys one.
 */
public class BillingHelper {
    public interface PurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    private final StoreBillingService store;

    public BillingHelper(Context context) {
        store = new StoreBillingService(context);
    }

    public Inventory queryInventory() {
        return new Inventory(store.getPrices());
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   PurchaseFinishedListener listener, String payload) {
        // On success the result is not a failure and carries a Purchase for the sku. Otherwise the
        // result is a failure and the purchase is null, so listeners must check isFailure before
        // they use the purchase.
        if (store.purchase(sku)) {
            listener.onPurchaseFinished(new BillingResult(false, "Purchase completed"), new Purchase(sku));
        } else {
            listener.onPurchaseFinished(new BillingResult(true, "Purchase not completed"), null);
        }
    }
}
