// Stand-in for another version's billing screen listener (out of the build) internal PurchaseQueryListener: only the members that DispatchTask calls.
package app.purchase;

import java.util.List;

public class PurchaseQueryListener implements d1.m_2 {
    public PurchaseQueryListener(Object owner, int kind) {
    }

    @Override
    public void a(d1.e_2 billingResult, List<d1.k_2> purchases) {
    }
}
