/*
 * Holds one product's price string exactly as the store's price map gave it.
 */
package ixbefen.escalatingring.billing;

public class SkuDetails {
    private final String price;

    public SkuDetails(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
