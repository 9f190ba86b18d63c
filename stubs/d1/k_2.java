package d1;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import app.billing.BillingPurchase;

/** STAND-IN for Play Billing's {@code Purchase} under its shrunk name. */
public final class k_2 extends BillingPurchase {
    /** The original JSON. */
    public final String a;
    /** The signature. */
    public final String b;
    /** The parsed JSON. */
    public final JSONObject c;

    public k_2(String originalJson, String signature) throws JSONException {
        super(originalJson, signature);
        this.a = originalJson;
        this.b = signature;
        this.c = json;
    }

    /** getPurchaseToken */
    public String a() {
        return getPurchaseToken();
    }

    /** getProducts */
    public List<String> b() {
        return getSkus();
    }
}
