// Stand-in for Play Billing (QueryPurchasesParams.Builder) internal ProductQuery: only the members that DispatchTask calls.
package app.installation;

import com.android.billingclient.api.QueryPurchasesParams;

public class ProductQuery {
    public String productType;

    public QueryPurchasesParams build() {
        return new QueryPurchasesParams(productType);
    }
}
