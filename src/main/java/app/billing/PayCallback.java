/*
 * BillingHelper calls this interface with the order id when a purchase succeeds.
 */
package app.billing;

public interface PayCallback {

    void onOrderPaid(String orderId);

}
