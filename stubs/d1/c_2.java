package d1;

/** STAND-IN for Play Billing's connection listener ({@code BillingClientStateListener}) under its shrunk name. */
public interface c_2 {
    /** onBillingSetupFinished */
    void d(e_2 billingResult);

    void onBillingServiceDisconnected();
}
