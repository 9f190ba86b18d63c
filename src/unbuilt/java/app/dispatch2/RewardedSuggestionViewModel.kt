/*
 * Backs a rewarded-ad screen: it builds the showcase list and the limit, reward and continue texts
 * from the ad limit and the stored ad count, then publishes them through a state flow.
 * Construction also checks whether an ad for the placement is cached and, if not, starts a
 * preload. showAd takes a non-expired ad out of the cache or else loads a new one. The cached
 * path, the load and the preload all end in onAdReadyToBePresented, which clears loading and
 * enables skipping. FACTORY builds the model from the shared helper, the repository map and the
 * application.
 */
package app.dispatch2

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.viewmodel.viewModelFactory
import app.ads.EditorRewardedLimitedPremiumHelper
import app.ads3.RewardedAdCache
import app.analytics2.AnalyticsTracker
import app.insets.WindowInsetsHelper
import app.misc.AdLoadSuccess
import app.misc.ImageRes
import app.misc.ObservableSource
import app.misc.PlainText
import app.misc.TextWithArgs
import app.misc.UiText
import app.misc.UiTextRes
import com.gartera.trebedit.R
import com.gartera.trebedit.TrebEditApp
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class RewardedSuggestionViewModel(
    private val adSettings: EditorRewardedLimitedPremiumHelper,
    private val settingsRepository: AnalyticsTracker,
    private val application: TrebEditApp
) : AndroidViewModel(application) {
    /**
     * Shared cache for the application; showAd reads and edits its adsByUnitId lists directly.
     */
    private val adCache = RewardedAdCache.getInstance(application)
    private val uiState: MutableStateFlow<RewardedAdScreenUiState>
    /**
     * Read-only view for the UI; only this class writes uiState.
     */
    val uiStateFlow: StateFlow<RewardedAdScreenUiState>

    private val events = ObservableSource<Unit>(0)

    /**
     * A config flag decides whether title 4 comes before title 2 or after it; titles 5, 7, 3 and 6
     * and then the pro item always follow in that order, seven items in all.
     */
    private val showcaseItems = mutableListOf<PremiumFeatureShowcaseItem>().apply {
        if (WindowInsetsHelper.getConfig().getBoolean("editor_rewarded_config_showcase_code_suggestion_first")) {
            this.add(
                element = PremiumFeatureShowcaseItem(
                    uiIcon = UiTextRes(R.string.rewarded_ad_sc_title_4),
                    imageRes = ImageRes(R.drawable.rewarded_ad_sc_img_4),
                    isProFeature = false
                )
            )

            this.add(
                element = PremiumFeatureShowcaseItem(
                    uiIcon = UiTextRes(R.string.rewarded_ad_sc_title_2),
                    imageRes = ImageRes(R.drawable.rewarded_ad_sc_img_2),
                    isProFeature = false
                )
            )
        } else {
            this.add(
                element = PremiumFeatureShowcaseItem(
                    uiIcon = UiTextRes(R.string.rewarded_ad_sc_title_2),
                    imageRes = ImageRes(R.drawable.rewarded_ad_sc_img_2),
                    isProFeature = false
                )
            )

            this.add(
                element = PremiumFeatureShowcaseItem(
                    uiIcon = UiTextRes(R.string.rewarded_ad_sc_title_4),
                    imageRes = ImageRes(R.drawable.rewarded_ad_sc_img_4),
                    isProFeature = false
                )
            )
        }

        this.add(
            element = PremiumFeatureShowcaseItem(
                uiIcon = UiTextRes(R.string.rewarded_ad_sc_title_5),
                imageRes = ImageRes(R.drawable.rewarded_ad_sc_img_5),
                isProFeature = false
            )
        )

        this.add(
            element = PremiumFeatureShowcaseItem(
                uiIcon = UiTextRes(R.string.rewarded_ad_sc_title_7),
                imageRes = ImageRes(R.drawable.rewarded_ad_sc_img_7),
                isProFeature = false
            )
        )

        this.add(
            element = PremiumFeatureShowcaseItem(
                uiIcon = UiTextRes(R.string.rewarded_ad_sc_title_3),
                imageRes = ImageRes(R.drawable.rewarded_ad_sc_img_3),
                isProFeature = false
            )
        )

        this.add(
            element = PremiumFeatureShowcaseItem(
                uiIcon = UiTextRes(R.string.rewarded_ad_sc_title_6),
                imageRes = ImageRes(R.drawable.rewarded_ad_sc_img_6),
                isProFeature = false
            )
        )

        // The last item has no title text and is the only one marked as a pro feature.
        this.add(
            element = PremiumFeatureShowcaseItem(
                uiIcon = PlainText(""),
                imageRes = ImageRes(R.drawable.rewarded_ad_sc_img_pro),
                isProFeature = true
            )
        )
    }

    private val maxAdsPerSession: Int = 3
    private var loadAttempts = 0
    /**
     * True only when init finds a cached ad; showAd then skips the loading state.
     */
    private var adLoaded = false

    init {
        val adDuration = adSettings.getAdLimit()
        // A limit of 60 gets the pro-user message; any other value, such as 25, is put into the
        // free-user message as the text "25".
        val textDuration: UiText = if (adDuration == 60) {
            UiTextRes(R.string.rewarded_ad_limit_msg_pro_user)
        } else {
            TextWithArgs(
                id = R.string.rewarded_ad_limit_msg_free_user,
                args = arrayOf(PlainText(adDuration.toString()))
            )
        }

        // Limits 10, 15, 20, 25, 30 and 60 each map to their own button string; any other value,
        // such as 45, falls back to the else string with that number as argument.
        val textReward: UiText = when (adDuration) {
            10 -> UiTextRes(R.string.rewarded_ad_reward_button_0)
            15 -> UiTextRes(R.string.rewarded_ad_reward_button_1)
            20 -> UiTextRes(R.string.rewarded_ad_reward_button_2)
            25 -> UiTextRes(R.string.rewarded_ad_reward_button_3)
            30 -> UiTextRes(R.string.rewarded_ad_reward_button_4)
            60 -> UiTextRes(R.string.rewarded_ad_reward_button_5)
            else -> TextWithArgs(
                id = R.string.rewarded_ad_reward_button_else,
                args = arrayOf(PlainText(adDuration.toString()))
            )
        }

        // Once more than two ads are recorded (3 or more), a random entry of the button text array
        // is shown; until then the fixed continue text is used.
        val textContinue: UiText = if (adSettings.preferences.getInt("total_ad_count", 0) > 2) {
            // random() picks once here, so the text stays the same for this model's lifetime; an
            // empty array would make it throw.
            PlainText(application.resources.getStringArray(R.array.array_rewarded_button_text).random())
        } else {
            UiTextRes(R.string.rewarded_ad_continue_button_0)
        }

        // Both flags start false, so the screen is not loading and skipping stays off until an ad
        // is ready.
        uiState = MutableStateFlow(
            value = RewardedAdScreenUiState(
                isAdLoading = false,
                adLimitText = textDuration,
                adRewardButtonText = textReward,
                adContinueButtonText = textContinue,
                isAdSkippingEnabled = false
            )
        )
        uiStateFlow = uiState.asStateFlow()

        val adUnitId = adSettings.adPlacement

        //if the ad is already loaded
        if (adCache.hasCachedAd(adUnitId)) {
            adLoaded = true
        } else {
            //otherwise preload an ad
            RewardedAdCache.preload(adCache, adUnitId, ::onAdReadyToBePresented)
        }
    }

    fun showAd() {
        // With no ad cached at init, the screen shows loading until onAdReadyToBePresented clears
        // it.
        if (!adLoaded) uiState.value = uiState.value.copy(isAdLoading = true)

        val adPlacement = adSettings.adPlacement
        val onResult: (Any?) -> Unit = { onAdReadyToBePresented(it) }
        val context = adCache.context
        val cachedAds = adCache.adsByUnitId[adPlacement]
        if (cachedAds != null) {
            // Expired entries are dropped from the shared list first, so firstOrNull can only
            // return a non-expired ad.
            cachedAds.removeAll { adCache.isExpired(it) }
            val cachedAd = cachedAds.firstOrNull()
            if (cachedAd != null) {
                val rewardedAd = cachedAd.rewardedAd
                //take the ad out of the cache before presenting it
                adCache.adsByUnitId[adPlacement]?.removeIf { it.rewardedAd == rewardedAd }
                // The cached path calls the callback at once with AdLoadSuccess and returns before
                // loadAd is reached.
                onResult(AdLoadSuccess(rewardedAd))
                return
            }
        }

        //nothing cached, load a new ad
        RewardedAdCache.loadAd(context, adPlacement) { onResult(it) }
    }

    /**
     * The ad argument is not read: any result ends loading and enables skipping.
     */
    private fun onAdReadyToBePresented(ad: Any?) {
        uiState.value = uiState.value.copy(isAdLoading = false, isAdSkippingEnabled = true)
    }

    companion object {
        /**
         * Used by a ViewModelProvider; the creation extras must hold APPLICATION_KEY with a
         * TrebEditApp, or the cast throws.
         */
        val FACTORY = viewModelFactory {
            addInitializer(RewardedSuggestionViewModel::class) {
                RewardedSuggestionViewModel(
                    adSettings = EditorRewardedLimitedPremiumHelper.instance,
                    settingsRepository = RepositoryMap.get<AnalyticsTracker>(),
                    application = (this.get(APPLICATION_KEY) as TrebEditApp)
                )
            }
        }
    }
}
