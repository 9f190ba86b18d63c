/*
 * Load callback shared by every load that one preload request starts. Each loaded ad is stored in
 * the cache, and failures retry up to the cache's limit. The request completes once enough ads
 * arrive or retries run out, and is then removed from pendingRequests. Clearing request makes any
 * later callback return at once.
 */
package app.ads3

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

internal class PreloadCallback(
    private val cache: RewardedAdCache,
    private var request: PreloadAdRequest?
) :
    RewardedAdLoadCallback() {

    private var retryCount = 0

    private var loadedCount = 0

    override fun onAdFailedToLoad(adError: LoadAdError) {
        val request = request ?: return
        // retryCount belongs to the request as a whole, not to each load, so parallel loads draw
        // on one shared budget of retries.
        if (retryCount < cache.maxRetries) {
            retryCount++
            RewardedAdCache.loadAd(cache.application, request.adUnitId, this@PreloadCallback)
            return
        }
        // After the retries are spent, onAdPreloaded still runs if at least one ad did load.
        if (loadedCount > 0) {
            request.onAdPreloaded()
        }
        cache.pendingRequests.remove(request)
        this@PreloadCallback.request = null
    }

    override fun onAdLoaded(ad: RewardedAd) {
        val request = request ?: return
        loadedCount++
        if (request.adUnitId != ad.adUnitId) {
            check(false) { "Loaded ad unit id is different from that of the ad request object" }
        }
        cache
            .adsByUnitId
            .getOrPut(ad.adUnitId) { mutableListOf() }
        .add(PreloadedRewardedAd(ad, System.currentTimeMillis()))
        // With adsToPreload of 1, the first loaded ad completes the request.
        if (loadedCount >= request.adsToPreload) {
            request.onAdPreloaded()
            cache.pendingRequests.remove(request)
            this@PreloadCallback.request = null
        }
    }
}
