/*
 * Receives the result of an app-open ad load and writes it into the owning AppOpenManager,
 * clearing its loading flag whether the load succeeds or fails.
 */
package app.appopen

import prefs.PreferenceUtils
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

class AppOpenLoadCallback(val owner: AppOpenManager) : AppOpenAd.AppOpenAdLoadCallback() {

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        owner.isLoadingAd = false
    }

    override fun onAdLoaded(ad: AppOpenAd) {
        owner.appOpenAd = ad
        owner.isLoadingAd = false
        // loadTime is what AppOpenManager compares against its four-hour freshness window.
        owner.loadTime = PreferenceUtils.currentTimeMillis()
    }
}
