package com.android.billingclient.api;

import java.util.List;

import d1.e_2;

/** STAND-IN for Play Billing: told the products that a product query found. */
public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(e_2 billingResult, List<ProductDetails> productDetails);
}
