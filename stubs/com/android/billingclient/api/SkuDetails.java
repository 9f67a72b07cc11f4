// Stand-in for Google Play Billing's SkuDetails (1.x API). The stand-in offers no products, so
// none is ever made; the getters are what the app reads from one.
package com.android.billingclient.api;

public class SkuDetails {

    private final String sku;
    private final String price;

    SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}
