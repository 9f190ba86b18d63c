package params;

/** STAND-IN for Play Billing's purchase-call parameters (kind 5: {@code AcknowledgePurchaseParams}). */
public final class PurchaseParams {
    public final int kind;
    private String purchaseToken;

    public PurchaseParams(int kind) {
        this.kind = kind;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }
}
