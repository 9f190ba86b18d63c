/*
 * Holds one day's count of watched ads against a date string, in a form kotlinx.serialization can
 * store as JSON; equality and hashing cover both fields.
 */
package app.ads

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.gartera.trebedit.core.service.rewarded_premium.editor_rewarded_ad.EditorRewardedLimitedPremiumHelper.DailyWatchData")
class DailyWatchData(
    val date: String,
    var adsWatched: Int) {

    /**
     * Starts a day at zero ads.
     */
    constructor(date: String) : this(date, 0)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DailyWatchData) return false
        if (date != other.date) return false
        if (adsWatched != other.adsWatched) return false
        return true
    }

    /**
     * Depends on the mutable count, so the hash changes whenever adsWatched changes.
     */
    override fun hashCode(): Int = date.hashCode() * 31 + adsWatched

    override fun toString(): String = "DailyWatchData(date=$date, adsWatched=$adsWatched)"

}
