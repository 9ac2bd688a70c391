/*
 * Stand-in for Google Play Billing 1.x (not served by any registry here): only the members that the
 * app calls. It answers unpaid: the connection sets up, purchase history and SKU details come back
 * empty, and a purchase never succeeds.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

public abstract class BillingClient {

    public interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
    }

    public interface SkuType {
        String SUBS = "subs";
    }

    public abstract void startConnection(BillingClientStateListener listener);

    public abstract void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener);

    public abstract void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener);

    public abstract int launchBillingFlow(Activity activity, BillingFlowParams params);

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new UnpaidBillingClient(listener);
        }
    }

    private static final class UnpaidBillingClient extends BillingClient {
        private final PurchasesUpdatedListener listener;

        UnpaidBillingClient(PurchasesUpdatedListener listener) {
            this.listener = listener;
        }

        @Override
        public void startConnection(BillingClientStateListener stateListener) {
            // Answers OK at once, on the calling thread. The library instead binds to the Play
            // service and reports setup later.
            stateListener.onBillingSetupFinished(BillingResponse.OK);
        }

        @Override
        public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener historyListener) {
            historyListener.onPurchaseHistoryResponse(BillingResponse.OK, new ArrayList<Purchase>());
        }

        @Override
        public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
            detailsListener.onSkuDetailsResponse(BillingResponse.OK, new ArrayList<SkuDetails>());
        }

        @Override
        public int launchBillingFlow(Activity activity, BillingFlowParams params) {
            // Reports BILLING_UNAVAILABLE to the listener before returning. The library instead
            // opens Google Play's purchase screen.
            listener.onPurchasesUpdated(BillingResponse.BILLING_UNAVAILABLE, null);
            return BillingResponse.BILLING_UNAVAILABLE;
        }
    }
}
