/*
 * Builds a record of one billing purchase. The constructor keeps the first SKU as the class's only
 * field. It also reads the order id, auto-renew flag, acknowledgement flag and purchase time from
 * the purchase JSON into local values. toString serialises the object with Gson, so the output
 * carries just the sku field.
 */
package billing2;

import android.text.TextUtils;

import app.billing.BillingPurchase;

import com.google.gson.GsonBuilder;

import java.text.DateFormat;
import java.util.Calendar;

import org.json.JSONObject;

public final class PurchaseInfo {

    public final String sku;

    public PurchaseInfo(final BillingPurchase purchase) {

        // Index 0 is read, so an empty SKU list makes get(0) throw.
        this.sku = purchase.getSkus().get(0);

        final String purchaseToken = purchase.getPurchaseToken();
        JSONObject purchaseData = purchase.json;

        final String orderId = purchaseData.optString("orderId");
        final boolean isOrderIdEmpty = TextUtils.isEmpty(orderId);
        final boolean isAutoRenewing = purchaseData.optBoolean("autoRenewing");
        // A missing "acknowledged" key reads as true. The other optional reads fall back to an
        // empty string, false or 0.
        final boolean isAcknowledged = purchaseData.optBoolean("acknowledged", true);
        final long purchaseTime = purchaseData.optLong("purchaseTime");

        DateFormat formatter = DateFormat.getDateInstance(); // this adds the Locale
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(purchaseTime);
        formatter.format(cal.getTime());

        final String prettyPurchaseTime = String.valueOf(purchaseData.optLong("purchaseTime"));

    }

    @Override
    public final String toString() {
        return new GsonBuilder().create().toJson(this, PurchaseInfo.class);
    }

}
