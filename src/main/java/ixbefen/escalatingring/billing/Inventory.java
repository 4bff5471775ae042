/*
 * Looks up prices by product id in the store's map and wraps each price it finds in a new
 * SkuDetails.
 */
package ixbefen.escalatingring.billing;

import java.util.Map;

public class Inventory {
    private final Map<String, String> prices;

    public Inventory(Map<String, String> prices) {
        this.prices = prices;
    }

    /**
     * Null for a product the store does not list.
     */
    public SkuDetails getSkuDetails(String sku) {
        return prices.containsKey(sku) ? new SkuDetails(prices.get(sku)) : null;
    }
}
