package com.android.billingclient.api;

/** STAND-IN for Play Billing: which product type a purchases query asks for. */
public final class QueryPurchasesParams {
    public final String productType;

    public QueryPurchasesParams(String productType) {
        this.productType = productType;
    }
}
