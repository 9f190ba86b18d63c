// Stand-in for Unity Ads internal BiddingBaseManager: only the members that TaskDispatcher calls.
package com.unity3d.services.ads.gmascar.managers;

public class BiddingBaseManager {
    public static void a(BiddingBaseManager manager, com.unity3d.services.ads.gmascar.models.BiddingSignals signals) {
    }

    public static void b(BiddingBaseManager manager, String error) {
    }
}
