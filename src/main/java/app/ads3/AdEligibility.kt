/*
 * Decides whether ads may be shown, based on the premium state and the app-open count, and maps
 * each ad type to its ad unit id. isAdsAllowed needs a state that is not SubscribedState and at
 * least two opens. shouldShowAd also requires a third open.
 */
package app.ads3

import app.analytics2.AnalyticsTracker
import billing.PremiumStatusSource
import billing.SubscribedState

class AdEligibility(

    private val subscriptionManager: PremiumStatusSource,

    private val config: AnalyticsTracker
) {

    /**
     * With an open count of 2 and no subscription, this returns true. Any SubscribedState returns
     * false, whatever the count.
     */
    fun isAdsAllowed(): Boolean {

        return subscriptionManager.state !is SubscribedState && config.getOpenCount() >= 2
    }

    /**
     * At a count of exactly 2, ads are allowed but not yet shown. Both conditions hold from 3
     * onward.
     */
    fun shouldShowAd(): Boolean = isAdsAllowed() && config.getOpenCount() >= 3

    /** The banner is requested as collapsible when remote config says so. */
    val shouldRequestCollapsibleBanner: Boolean
        get() = l4.c_2.b().a("collapsible_banner_ads_enabled")

    companion object {
        /** The one instance that ServiceAdapter.getInstance shares. */
        @Volatile
        var instance: AdEligibility? = null

        // This when has no else branch, so the expression must list every AdType case.
        @JvmStatic
        fun getAdUnitId(adType: AdType): String =
            when (adType) {

                AdType.APP_OPEN_AD -> "ca-app-pub-0000000000000000/0000000001"

                AdType.BANNER -> "ca-app-pub-0000000000000000/0000000002"

                AdType.INTERSTITIAL_GET_SOURCE_CODE -> "ca-app-pub-0000000000000000/0000000003"

                AdType.REWARDED_EDITOR_AD -> "ca-app-pub-0000000000000000/0000000005"

                AdType.REWARDED_DAILY_PREMIUM -> "ca-app-pub-0000000000000000/0000000004"
            }
    }
}
