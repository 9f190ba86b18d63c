package com.android.billingclient.api;

/** STAND-IN for Play Billing: what a purchase flow is launched for (the product and, for a subscription, its offer). */
public final class BillingFlowParams {
    public final ProductDetails productDetails;
    public final String offerToken;

    public BillingFlowParams(ProductDetails productDetails, String offerToken) {
        this.productDetails = productDetails;
        this.offerToken = offerToken;
    }
}
