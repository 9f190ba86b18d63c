package app.billing;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for Play Billing's {@code Purchase}: a purchase as the store describes it in JSON.
 * The billing stand-in never reports one to the app (see d1.b_2).
 */
public class BillingPurchase {
    /**
     * Kept as public fields in this stub, unlike Play Billing's Purchase, which keeps them private
     * behind getOriginalJson() and getSignature().
     */
    public final String originalJson;
    public final String signature;
    public final JSONObject json;

    public BillingPurchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    public String getPurchaseToken() {
        return json.optString("token", json.optString("purchaseToken"));
    }

    public List<String> getSkus() {
        ArrayList<String> products = new ArrayList<>();
        JSONArray array = json.optJSONArray("productIds");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                products.add(array.optString(i));
            }
        } else if (json.has("productId")) {
            products.add(json.optString("productId"));
        }
        return products;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BillingPurchase && originalJson.equals(((BillingPurchase) other).originalJson);
    }

    @Override
    public int hashCode() {
        return originalJson.hashCode();
    }
}
