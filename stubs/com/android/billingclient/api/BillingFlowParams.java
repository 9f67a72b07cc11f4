// Stand-in for Google Play Billing's BillingFlowParams (1.x API): the product a purchase flow is for.
package com.android.billingclient.api;

public class BillingFlowParams {

    private final String sku;
    private final String skuType;
    private final String oldSku;

    /**
     * No getters read these back, unlike Play Billing's class, which offers getSku and getSkuType.
     */
    private BillingFlowParams(String sku, String skuType, String oldSku) {
        this.sku = sku;
        this.skuType = skuType;
        this.oldSku = oldSku;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String sku;
        private String skuType;
        private String oldSku;

        private Builder() {
        }

        public Builder setSku(String sku) {
            this.sku = sku;
            return this;
        }

        public Builder setType(String type) {
            this.skuType = type;
            return this;
        }

        public Builder setOldSku(String oldSku) {
            this.oldSku = oldSku;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(sku, skuType, oldSku);
        }
    }
}
