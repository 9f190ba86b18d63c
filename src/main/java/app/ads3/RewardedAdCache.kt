/*
 * Keeps loaded rewarded ads per ad unit and starts preloads for units that lack one. hasCachedAd
 * first drops entries older than the timeout, so a stale ad counts as absent. preload loads only
 * what is missing and hands the results to a PreloadCallback, which fills adsByUnitId and clears
 * the request from pendingRequests.
 */
package app.ads3

import android.app.Application
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

class RewardedAdCache(val application: Application) {

    internal val adsByUnitId = mutableMapOf<String, MutableList<PreloadedRewardedAd>>()

    internal val pendingRequests = mutableSetOf<PreloadAdRequest>()

    // One hour minus five minutes
    internal val cacheTimeoutMillis: Long = 3_600_000L - 300_000

    internal val maxRetries = 3

    fun hasCachedAd(adUnitId: String): Boolean {
        val ads = adsByUnitId[adUnitId]
            ?: return false
        // Removes expired entries in place, so this check also changes the cache.
        ads.removeAll<PreloadedRewardedAd>(
            CacheEntryPredicate(
                this,

                0
            )
        )
        return ads.isNotEmpty()
    }

    companion object {

        @Volatile
        private var instance: RewardedAdCache? = null

        internal fun loadAd(
            context: Context,
            adUnitId: String,
            callback: RewardedAdLoadCallback
        ) = RewardedAd.load(
            context, adUnitId,
            AdRequest
                .Builder()
                .build(),
            callback
        )

        fun preload(
            cache: RewardedAdCache,
            adUnitId: String,
            onAdPreloaded: () -> Unit
        ) {

            val application = cache.application

            val preloadCount =

                if (cache.hasCachedAd(adUnitId)) {
                    // The target is one ad per unit. With one fresh ad cached, 1 − 1 = 0, so the
                    // callback runs at once and no load starts.
                    val adsNeeded =
                        1 - cache.adsByUnitId[adUnitId].orEmpty().size
                    if (adsNeeded <= 0) {
                        onAdPreloaded()
                        return
                    }
                    adsNeeded
                } else
                 1
            val request = PreloadAdRequest(adUnitId, onAdPreloaded = onAdPreloaded)
            val callback = PreloadCallback(cache, request)
            // The request is registered before any load starts, and PreloadCallback removes it
            // when the request finishes.
            cache.pendingRequests.add(request)
            // All loads share one callback, so its counters cover the whole request.
            repeat(preloadCount) {
                loadAd(application, adUnitId, callback)
            }
        }
    }
}
