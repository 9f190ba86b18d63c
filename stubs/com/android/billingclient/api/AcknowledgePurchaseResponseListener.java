package com.android.billingclient.api;

import d1.e_2;

/** STAND-IN for Play Billing: told the result of acknowledging a purchase. */
public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(e_2 billingResult);
}
