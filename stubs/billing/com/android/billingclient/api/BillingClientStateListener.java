/*
 * Stand-in for Google Play Billing 1.x (not served by any registry here): only the members that the
 * app calls. It answers unpaid: the connection sets up, purchase history and SKU details come back
 * empty, and a purchase never succeeds.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int billingResponseCode);
    void onBillingServiceDisconnected();
}
