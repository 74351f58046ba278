// Stands in for Google Play Billing 1.x's com.android.billingclient.api.BillingFlowParams.
package com.android.billingclient.api;

public class BillingFlowParams {
    private String sku;

    public String getSku() {
        return sku;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        private Builder() {
        }

        public Builder setSku(String sku) {
            params.sku = sku;
            return this;
        }

        /**
         * The type is dropped in this stub; the library's params keep it.
         */
        public Builder setType(@BillingClient.SkuType String type) {
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
