package app.installation;

import com.android.billingclient.api.QueryPurchasesParams;

/** STAND-IN for Play Billing's {@code QueryPurchasesParams.Builder}. */
public final class PurchaseQueryBuilder {
    private String productType;

    public String getProductType() {
        return productType;
    }

    /**
     * Returns void, unlike Play Billing's setProductType, which returns the builder for chaining.
     */
    public void setProductType(String productType) {
        this.productType = productType;
    }

    public QueryPurchasesParams build() {
        if (productType == null) {
            throw new IllegalArgumentException("Product type must be set");
        }
        return new QueryPurchasesParams(productType);
    }
}
