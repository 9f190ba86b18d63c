package app.ads3

import app.analytics2.AnalyticsTracker
import billing.PremiumStatusSource
import billing.SubscribedState
import providers.ValueProvider

class AdEligibility(

    private val subscriptionManager: PremiumStatusSource,

    private val config: AnalyticsTracker
) {

    private val lazyConfig: Lazy<Any?> = lazy(ValueProvider(6))

    fun isAdsAllowed(): Boolean {

        // Ads are allowed only for non-subscribers, from the second open onward.
        return subscriptionManager.state !is SubscribedState && config.openCount >= 2
    }

    /**
     * This is stricter than isAdsAllowed: on the second open ads are allowed but none is shown.
     */
    val shouldShowAd: Boolean
        get() = isAdsAllowed() && config.openCount >= 3

    companion object {
        /**
         * The when has no else branch, so each new AdType needs its own unit id here.
         */
        fun getAdUnitId(adType: AdType): String =
            when (adType) {

                AdType.APP_OPEN -> "ca-app-pub-0000000000000000/0000000001"

                AdType.BANNER -> "ca-app-pub-0000000000000000/0000000002"

                AdType.INTERSTITIAL -> "ca-app-pub-0000000000000000/0000000003"

                AdType.REWARDED -> "ca-app-pub-0000000000000000/0000000005"

                AdType.REWARDED_INTERSTITIAL -> "ca-app-pub-0000000000000000/0000000004"
            }
    }
}
