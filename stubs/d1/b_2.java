package d1;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import params.PurchaseParams;

/**
 * STAND-IN for Play Billing's client ({@code BillingClient}) under its shrunk name. The connection
 * succeeds; the products on sale are those of its own list {@code store_products.json} (next to
 * this file); the user owns no purchases and every purchase flow ends with the user cancelling, so
 * the app sees an unpaid user. Answers come on the main thread, as from the store.
 */
public final class b_2 {
    /**
     * What the user owns, by product type ("inapp", "subs"). Empty: nothing in the app adds to it; only a test may (from src/test,
     * through this package-private field).
     */
    static final Map<String, List<k_2>> ownedPurchases = new HashMap<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final n_2 purchasesListener;
    private boolean ready;

    b_2(Context context, n_2 purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    /** startConnection */
    public void g(c_2 listener) {
        main.post(() -> {
            ready = true;
            listener.d(e_2.ok());
        });
    }

    /** isReady */
    public boolean c() {
        return ready;
    }

    /** endConnection */
    public void b() {
        ready = false;
    }

    /** queryPurchasesAsync: the owned purchases of the asked type. */
    public void f(QueryPurchasesParams params, m_2 listener) {
        List<k_2> owned = ownedPurchases.get(params.productType);
        List<k_2> found = owned == null ? new ArrayList<>() : new ArrayList<>(owned);
        Log.d("Billing", "purchases " + params.productType + ": " + found.size());
        main.post(() -> listener.a(e_2.ok(), found));
    }

    /** acknowledgePurchase */
    public void a(PurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        main.post(() -> listener.onAcknowledgePurchaseResponse(e_2.ok()));
    }

    /** queryProductDetailsAsync: the asked products that the store's list holds. */
    public void e(List<String> productIds, ProductDetailsResponseListener listener) {
        List<ProductDetails> found = new ArrayList<>();
        try (InputStream in = b_2.class.getResourceAsStream("store_products.json")) {
            JSONArray products = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (int i = 0; i < products.length(); i++) {
                ProductDetails product = new ProductDetails(products.getJSONObject(i));
                if (productIds.contains(product.getProductId())) {
                    found.add(product);
                }
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("store_products.json", e);
        }
        Log.d("Billing", "product query " + productIds + ": " + found.size() + " found");
        main.post(() -> listener.onProductDetailsResponse(e_2.ok(), found));
    }

    /** launchBillingFlow: the user leaves the flow without buying (response 1, user cancelled). */
    public e_2 d(Activity activity, BillingFlowParams params) {
        Log.d("Billing", "purchase flow for " + params.productDetails.getProductId() + ": cancelled by the user");
        main.post(() -> purchasesListener.b(new e_2(1, "User canceled"), null));
        return e_2.ok();
    }
}
