package ixbefen.escalatingring.billing;

import android.content.Context;

import ixbefen.escalatingring.R;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the store's billing service, which is not rebuilt here. It lists the app's one
 * product with a price; a purchase comes back unpaid unless a test's own call has marked the
 * product bought.
 */
public class StoreBillingService {
    private static final Set<String> bought = new HashSet<>();
    private final String itemSku;

    public StoreBillingService(Context context) {
        itemSku = context.getString(R.string.ITEM_SKU);
    }

    /** For tests only: marks the product as paid for in the store, or takes that back. */
    public static void setBought(String sku, boolean paid) {
        if (paid) bought.add(sku); else bought.remove(sku);
    }

    public Map<String, String> getPrices() {
        return Collections.singletonMap(itemSku, "€1.99");
    }

    /** True only for a listed product that has been paid for. */
    public boolean purchase(String sku) {
        return itemSku.equals(sku) && bought.contains(sku);
    }
}
