package d1;

import java.util.List;

/** STAND-IN for Play Billing's {@code PurchasesResponseListener} under its shrunk name. */
public interface m_2 {
    /** onQueryPurchasesResponse */
    void a(e_2 billingResult, List<k_2> purchases);
}
