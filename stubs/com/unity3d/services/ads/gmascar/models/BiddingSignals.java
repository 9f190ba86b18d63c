// Stand-in for Unity Ads internal BiddingSignals: only the members that TaskDispatcher calls.
package com.unity3d.services.ads.gmascar.models;

public class BiddingSignals {
}
