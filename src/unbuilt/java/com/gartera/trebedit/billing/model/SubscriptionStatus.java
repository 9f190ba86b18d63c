/*
 * Copies one billing Purchase into flat string and boolean fields, keeping the purchase time both
 * as a formatted date and as raw milliseconds. The constructor does all the work once and the
 * getters only read back. A null purchase puts the literal text "null" in every string field and
 * false in both flags.
 */
package com.gartera.trebedit.billing.model;

import androidx.annotation.Nullable;

import com.android.billingclient.api.Purchase;
import com.google.gson.d_2;

import java.text.DateFormat;
import java.util.Calendar;

public class SubscriptionStatus {

    private String sku;
    private String purchaseToken;
    private String orderId;
    private boolean isAutoRenewing;
    private boolean isAcknowledged;
    private String purchaseTime;
    private String purchaseTimeMills;



    public SubscriptionStatus(@Nullable Purchase purchase){
        setContents(purchase);
    }

    private void setContents(Purchase purchase) {
        if(purchase == null){
            // These are the four-letter string "null", not Java null, so the string getters do not
            // return null here.
            sku = "null";
            purchaseToken = "null";
            orderId = "null";
            isAutoRenewing = false;
            isAcknowledged = false;
            purchaseTime = "null";
            purchaseTimeMills = "null";
        }
        else {
            sku = (String) purchase.c().get(0);
            purchaseToken = purchase.b();
            orderId = purchase.c.optString("orderId");
            isAutoRenewing = purchase.c.optBoolean("autoRenewing");
            // Unlike the autoRenewing read above, this call passes true as a second argument.
            isAcknowledged = purchase.c.optBoolean("acknowledged", true);

            Long time = purchase.c.optLong("purchaseTime");

            // The date-only style of the default locale drops the time of day, so two purchases
            // made at different hours of the same day give equal purchaseTime strings.
            DateFormat df = DateFormat.getDateInstance();
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(time);

            purchaseTime = df.format(cal.getTime());

            // Stores the same millisecond reading as plain decimal digits, so callers can compare
            // or re-parse it without going through the locale format.
            purchaseTimeMills = String.valueOf(purchase.c.optLong("purchaseTime"));
        }
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseTime() {
        return purchaseTime;
    }

    public String getPurchaseTimeMills() {
        return purchaseTimeMills;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getSku() {
        return sku;
    }

    public boolean isAcknowledged() {
        return isAcknowledged;
    }

    public boolean isAutoRenewing() {
        return isAutoRenewing;
    }

    @Override
    public String toString() {
        return (new d_2())
                .a()
                .h(this, SubscriptionStatus.class);
    }
}
