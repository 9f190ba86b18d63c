package com.google.ads.mediation

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import app.appopen.AppOpenManager
import java.util.Date

/**
 * The app-open ad's full-screen callback: records when the ad showed, and when it closes (or
 * cannot show) releases the waiting callbacks and loads the next ad.
 */
class d_2(private val manager: AppOpenManager, private val reaction: String) : FullScreenContentCallback() {

    override fun onAdShowedFullScreenContent() {
        manager.application.getSharedPreferences("com.gartera.trebedit", 0).edit()
            .putLong("last_app_open_ad_show_time", Date().time).apply()
    }

    override fun onAdDismissedFullScreenContent() {
        done()
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        done()
    }

    private fun done() {
        manager.appOpenAd = null
        manager.isShowingAd = false
        manager.flushCallbacks()
        manager.loadAd(manager.application)
    }
}
