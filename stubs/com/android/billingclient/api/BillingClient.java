package com.android.billingclient.api;

/** STAND-IN for Play Billing's client: only its product-type names. */
public final class BillingClient {
    private BillingClient() {
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }
}
