/*
 * Stand-in for Google Play Billing 1.x (not served by any registry here): only the members that the
 * app calls. It answers unpaid: the connection sets up, purchase history and SKU details come back
 * empty, and a purchase never succeeds.
 */
package com.android.billingclient.api;

public class BillingFlowParams {
    private String sku;
    private String type;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSku(String sku) {
            params.sku = sku;
            return this;
        }

        public Builder setType(String type) {
            params.type = type;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
