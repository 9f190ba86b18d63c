/*
 * A Runnable that forwards one native-ad event when run: event type 0 reports a click and any
 * other value reports an impression, each only when ad.c is non-null.
 */
package app.ads2

import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo

class NativeAdEventDispatcher(
    val ad: LevelPlayNativeAd,
    val info: AdInfo,
    val eventType: Int
) : Runnable {
    override fun run() {
        if (eventType == 0) {
            ad.c?.onAdClicked(ad, info)
        } else {
            ad.c?.onAdImpression(ad, info)
        }
    }
}
