/*
 * Predicate that marks a preloaded rewarded ad as expired once its age exceeds the cache's
 * timeout. Both kind branches apply the same test.
 */
package app.ads3

internal class CacheEntryPredicate(private val cache: RewardedAdCache, private val kind: Int) :
    (PreloadedRewardedAd) -> Boolean {

    override fun invoke(it: PreloadedRewardedAd): Boolean {
        return when (kind) {

            0 -> System.currentTimeMillis() - it.timeLoadedMillis > cache.cacheTimeoutMillis

            else -> System.currentTimeMillis() - it.timeLoadedMillis > cache.cacheTimeoutMillis
        }
    }
}
