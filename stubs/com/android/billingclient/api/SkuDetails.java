/* Stand-in for the Play Billing library, which no registry here serves: it answers unpaid (see BillingClient). */
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    /** The stand-in store sets no price. */
    public String getPrice() {
        return "";
    }
}
