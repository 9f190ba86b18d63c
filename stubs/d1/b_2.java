package d1;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import params.PurchaseParams;

/**
 * STAND-IN for Play Billing's client ({@code BillingClient}) under its shrunk name. There is no
 * store here: the connection succeeds, the user owns no purchases and product queries find no
 * products, so the app sees an unpaid user. Answers come on the main thread, as from the store.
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

    /** queryProductDetailsAsync: no products. */
    public void e(Object params, ProductDetailsResponseListener listener) {
        Log.d("Billing", "product query: no products (stand-in)");
        main.post(() -> listener.onProductDetailsResponse(e_2.ok(), Collections.emptyList()));
    }
}
