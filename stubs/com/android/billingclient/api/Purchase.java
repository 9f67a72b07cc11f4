// Stand-in for Google Play Billing's Purchase (1.x API): an owned product.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {

    private final String sku;
    private final String skuType;

    Purchase(String sku, String skuType) {
        this.sku = sku;
        this.skuType = skuType;
    }

    public String getSku() {
        return sku;
    }

    String getSkuType() {
        return skuType;
    }

    /** Answer of BillingClient.queryPurchases. */
    public static class PurchasesResult {
        /**
         * responseCode has no getter here, unlike Play Billing's getResponseCode.
         */
        private final int responseCode;
        private final List<Purchase> purchasesList;

        PurchasesResult(int responseCode, List<Purchase> purchasesList) {
            this.responseCode = responseCode;
            this.purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
