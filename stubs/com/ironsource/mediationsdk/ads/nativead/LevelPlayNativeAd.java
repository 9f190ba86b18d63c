// Stand-in for ironSource internal LevelPlayNativeAd: only the members that TaskDispatcher calls.
package com.ironsource.mediationsdk.ads.nativead;

public class LevelPlayNativeAd {
    public Listener c;

    public interface Listener {
        void onAdLoadFailed(LevelPlayNativeAd ad, com.ironsource.mediationsdk.logger.IronSourceError error);
    }
}
