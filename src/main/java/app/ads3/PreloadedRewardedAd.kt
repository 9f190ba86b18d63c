/*
 * Pairs a loaded rewarded ad with its load time in milliseconds, used for expiry checks.
 */
package app.ads3

import com.google.android.gms.ads.rewarded.RewardedAd

internal data class PreloadedRewardedAd(
    val ad: RewardedAd,
    val timeLoadedMillis: Long
)
