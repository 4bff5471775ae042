/*
 * Outcome of a purchase: a failure flag plus a short message. BillingHelper sets the flag to false
 * only when the store completed the purchase.
 */
package ixbefen.escalatingring.billing;

public class BillingResult {
    private final boolean failure;
    private final String message;

    public BillingResult(boolean failure, String message) {
        this.failure = failure;
        this.message = message;
    }

    public boolean isFailure() {
        return failure;
    }

    public String getMessage() {
        return message;
    }
}
