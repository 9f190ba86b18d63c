package d1;

import java.util.List;

/** STAND-IN for Play Billing's {@code PurchasesUpdatedListener} under its shrunk name. */
public interface n_2 {
    /** onPurchasesUpdated */
    void b(e_2 billingResult, List<k_2> purchases);
}
