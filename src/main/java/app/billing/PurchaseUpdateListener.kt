/*
 * Receives one purchase query result for PremiumManager and merges it with the other kind's last
 * result; kind 0 stores subscription results and any other kind stores in-app results.
 */
package app.billing

import d1.e_2
import d1.k_2
import d1.m_2

public class PurchaseUpdateListener(val owner: PremiumManager, val kind: Int) : m_2 {

    /**
     * Results with a nonzero code are dropped. Whichever query answers first only stores its list,
     * and the second calls updatePurchases with both; locking on the manager keeps each
     * store-and-read pair whole.
     */
    override fun a(billingResult: e_2, purchases: List<k_2>) {
        when (kind) {
            0 -> {
                val manager = owner
                if (billingResult.a == 0) {
                    synchronized(manager) {
                        manager.subscriptionPurchases = purchases
                        manager.inAppPurchases?.let {
                            manager.updatePurchases(purchases + it)
                        }
                    }
                }
            }
            else -> {
                val manager = owner
                if (billingResult.a == 0) {
                    synchronized(manager) {
                        manager.inAppPurchases = purchases
                        manager.subscriptionPurchases?.let {
                            manager.updatePurchases(purchases + it)
                        }
                    }
                }
            }
        }
    }
}
