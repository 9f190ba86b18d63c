/*
 * Sends the outcome of a rewarded-ad load to an owner picked by an integer kind. For kinds 0, 1
 * and 2 the target is cast to a matching holder type, and that holder's event listener is told of
 * the failure or success. On success the ad also gets the holder's full-screen callback and is
 * stored in the holder's ad slot, and then the optional load listener is called. Any other kind
 * treats the target as a UI event handler and calls it with a wrapped result.
 */
package ads.rewarded

import ads.manager.AdManagerHolder
import ads.wrapper.NativeAdWrapper
import app.dispatch2.UiEventHandler
import app.misc.AdErrorResult
import app.misc.AdLoadSuccess
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

/**
 * The kind picks both the branch and the type the target must have, so a target of the wrong type
 * fails its cast with ClassCastException.
 */
internal class RewardedLoadListener(private val target: Any, private val kind: Int) : RewardedAdLoadCallback() {
    override fun onAdFailedToLoad(e: LoadAdError) {
        when (kind) {
            0 -> {
                super.onAdFailedToLoad(e)
                val it = target as InterstitialAdHolder
                it.adEventListener.onAdFailedToLoad(e.code, e.toString())
            }

            1 -> {
                super.onAdFailedToLoad(e)
                val it = target as NativeAdWrapper
                it.adEventListener.onAdFailedToLoad(e.code, e.toString())
            }

            2 -> {
                super.onAdFailedToLoad(e)
                val it = target as AdManagerHolder
                it.adEventListener.onAdFailedToLoad(e.code, e.toString())
            }

            else -> {
                (target as UiEventHandler)(AdErrorResult(e))
            }
        }
    }

    override fun onAdLoaded(ad: RewardedAd) {
        when (kind) {
            0 -> {
                super.onAdLoaded(ad)
                val it = target as InterstitialAdHolder
                it.adEventListener.onAdLoaded()
                // The callback is attached and the ad stored before the load listener runs, so by
                // then the ad is fully wired to its holder.
                ad.fullScreenContentCallback = it.fullScreenContentCallback
                it.adHolder.loadedAd = ad
                it.loadListener?.onAdLoaded()
            }

            1 -> {
                super.onAdLoaded(ad)
                val it = target as NativeAdWrapper
                it.adEventListener.onAdLoaded()
                ad.fullScreenContentCallback = it.fullScreenContentCallback
                it.adHolder.rewardedAd = ad
                it.loadListener?.onAdLoaded()
            }

            2 -> {
                super.onAdLoaded(ad)
                val it = target as AdManagerHolder
                it.adEventListener.onAdLoaded()
                ad.fullScreenContentCallback = it.fullScreenContentCallback
                it.adHolder.rewardedAd = ad
                it.loadListener?.onAdLoaded()
            }

            else -> {
                (target as UiEventHandler)(AdLoadSuccess(ad))
            }
        }
    }
}
