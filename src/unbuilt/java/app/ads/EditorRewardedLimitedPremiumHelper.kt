/*
 * Tracks how many rewarded ads were watched today and turns that count into a per-ad limit read
 * from a JSON config. The daily record is kept as JSON in private SharedPreferences and is reset
 * to zero on the first read of a new day. A coroutine started at construction copies the premium
 * flag from the billing state into premiumState.
 */
package app.ads

import android.content.Context
import androidx.core.content.edit
import app.config.LimitedPremiumManager
import app.config.ConfigSupplier
import app.analytics2.AnalyticsTracker
import app.ads3.AdEligibility
import app.ads3.AdType
import app.singleton.InstanceProvider
import app.util.ViewInsetsHelper
import billing.PremiumStatusSource
import billing.PremiumStateProvider
import com.gartera.trebedit.TrebEditApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.time.LocalDate
import kotlinx.serialization.json.Json

class EditorRewardedLimitedPremiumHelper(
    context: TrebEditApp,
    val adRepository: AdEligibility,
    val configRepository: PremiumStatusSource,
    val appEventsLogger: LimitedPremiumManager,
    val adzerkAds: AnalyticsTracker
) {

    val prefs = context.getSharedPreferences(
        "editor_rewarded_ad_pref",
        Context.MODE_PRIVATE
    )

    val _premiumState = MutableStateFlow(false)
    val premiumState: StateFlow<Boolean> = _premiumState.asStateFlow()

    val CFG_REWARDED_ADS = ViewInsetsHelper.lazyValue(ConfigSupplier(1))

    val REWARDED_LIMIT_AD_PLACEMENT = AdEligibility.getAdUnitId(AdType.REWARDED_EDITOR_AD)

    init {
        // Runs for the object's lifetime on the default dispatcher; the cast requires the injected
        // status source to also be a PremiumStateProvider.
        CoroutineScope(Dispatchers.Default + SupervisorJob()).launch {
            (configRepository as PremiumStateProvider).state.collectLatest { config ->
                _premiumState.value = config.isPremium

                if (premiumState.value) {
                    // The result is discarded; the call only persists a day rollover.
                    getDailyWatchData()
                }
            }
        }
    }

    /**
     * The limit depends on ads already watched today: with 1 watched it comes from "second_ad",
     * and with 3 or more from "other". A missing key makes getInt throw.
     */
    fun getAdLimit(): Int {
        val watchData = getDailyWatchData()
        val config = CFG_REWARDED_ADS.value as JSONObject
        return when (watchData.adsWatched) {
            0 -> config.getInt(CFG_WATCH_COUNT_FIRST_AD)
            1 -> config.getInt(CFG_WATCH_COUNT_SECOND_AD)
            2 -> config.getInt(CFG_WATCH_COUNT_THIRD_AD)
            else -> config.getInt(CFG_WATCH_COUNT_OTHER)
        }
    }

    /**
     * Dates are saved with LocalDate.toString and read back with LocalDate.parse, using the system
     * default time zone.
     */
    fun getDailyWatchData(): DailyWatchData {
        val today = LocalDate.now()
        val saved = prefs.getString(KEY_DAILY_AD_COUNT, null)

        // With nothing saved yet, a zero record is returned but not written.
        if (saved == null) {
            val newData = DailyWatchData(today.toString())
            return newData
        }

        // Malformed stored JSON or date text throws here instead of falling back to a fresh
        // record.
        val data = Json.decodeFromString(DailyWatchData.serializer(), saved)
        val savedDate = LocalDate.parse(data.date)

        // Reset if new day
        return if (today != savedDate) {
            DailyWatchData(today.toString()).also {
                // With commit = false the edit is applied, so memory updates at once and the disk
                // write happens in the background.
                prefs.edit(commit = false) {
                    putString(
                        KEY_DAILY_AD_COUNT,
                        Json.encodeToString(DailyWatchData.serializer(), it)
                    )
                }
            }
        } else {
            data
        }
    }

    companion object {
        private const val KEY_DAILY_AD_COUNT = "daily_ad_count"

        const val CFG_WATCH_COUNT_FIRST_AD = "first_ad"
        const val CFG_WATCH_COUNT_SECOND_AD = "second_ad"
        const val CFG_WATCH_COUNT_THIRD_AD = "third_ad"
        const val CFG_WATCH_COUNT_OTHER = "other"

        @JvmField
        val instanceProvider = InstanceProvider(3)

        @Volatile
        @JvmField
        var INSTANCE: EditorRewardedLimitedPremiumHelper? = null
    }
}
