package d1;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * Tests only: gives the billing stand-in a purchase the user owns, so a test can take the paid
 * path. Production code has no way to do this.
 */
public final class PaidBilling {
    private PaidBilling() {
    }

    /** The user owns this product (productType "inapp" or "subs"), acknowledged and purchased. */
    public static void own(String productType, String productId, boolean autoRenewing) throws JSONException {
        String json = "{\"orderId\":\"test-order\",\"productIds\":[\"" + productId + "\"],\"purchaseToken\":\"test-token-"
                + productId + "\",\"purchaseState\":1,\"acknowledged\":true,\"autoRenewing\":" + autoRenewing
                + ",\"purchaseTime\":1700000000000}";
        b_2.ownedPurchases.computeIfAbsent(productType, type -> new ArrayList<>()).add(new k_2(json, "test-signature"));
    }

    /** Back to no purchases. */
    public static void reset() {
        b_2.ownedPurchases.clear();
    }
}
