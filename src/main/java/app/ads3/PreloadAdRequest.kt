/*
 * One preload job: the ad unit, the target count (default one) and the completion callback.
 */
package app.ads3

data class PreloadAdRequest(
    val adUnitId: String,
    val adsToPreload: Int = 1,
    val onAdPreloaded: () -> Unit
)
