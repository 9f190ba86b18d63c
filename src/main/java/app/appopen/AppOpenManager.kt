/*
 * Decides whether an app-open ad may be shown, keeps at most one loaded ad with its load time, and
 * shows it on request. Eligibility combines the ad manager's verdict, two remote config values and
 * the session open count. The interval check adds a minimum gap since the last show time stored in
 * preferences. Loads report back through AppOpenLoadCallback, which sets appOpenAd, isLoadingAd
 * and loadTime. Each call to showAdIfAvailable queues a FileOpenCallback, and the queue is flushed
 * at once when no ad is shown.
 */
package app.appopen

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import app.ads3.AdEligibility
import app.ads3.AdType
import app.analytics2.AnalyticsTracker
import app.startup.AdNetwork
import app.startup.AdRemovalCoroutine
import app.startup.AdInitCallbacks
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.appopen.AppOpenAd
import l4.c_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Date

class AppOpenManager(
    private val adManager: AdEligibility,
    private val sessionCounter: AnalyticsTracker, application: Application,
) {

    companion object {
        /**
         * 4 × 3,600,000 ms = 14,400,000 ms; loadAd and showAdIfAvailable both treat an ad older
         * than this as stale.
         */
        internal const val FOUR_HOURS_IN_MILLISECONDS = 3600000L * 4
    }

    val application: Application
    private val preferences: SharedPreferences
    /**
     * Callbacks waiting on a show attempt; flushCallbacks runs them and then empties the list.
     */
    private val pendingCallbacks = ArrayList<FileOpenCallback>()

    var appOpenAd: AppOpenAd? = null
        internal set
    var isLoadingAd = false
        internal set
    var isShowingAd = false
        internal set
    var loadTime: Long = 0L
        internal set

    init {
        this.application = application
        this.preferences = application.getSharedPreferences(
            "com.gartera.trebedit",
            Context.MODE_PRIVATE
        )
        // Preloads only when eligible at construction; otherwise a later showAdIfAvailable call
        // starts the load once eligibility holds.
        if (isAdEligible()) {
            fetchAdConfig()
        }
    }

    private fun fetchAdConfig() {
        val network = AdNetwork.GOOGLE_MOBILE_ADS
        // The Boolean argument is ignored; the lambda always loads with the application context.
        val onNetworkReady: (Boolean) -> Unit = { loadAd(this.application) }
        if (AdInitCallbacks.initStatus[network] == true) {
            onNetworkReady(true)
            return
        }
        // Queue the callback until the ad network reports that it is initialized
        AdInitCallbacks.pending.getOrPut(network) { ArrayList() }.add(onNetworkReady)
        CoroutineScope(Dispatchers.Default).launch(block = AdRemovalCoroutine(onNetworkReady))
    }

    fun isAdEligible(): Boolean {
        val shouldShow = adManager.shouldShowAd()
        // Either the ad manager or the remote flag can veto the ad, and the open-count threshold
        // is read only after both pass.
        if (!shouldShow || !c_2.b().getBoolean("app_open_ad_enabled")) {
            return false
        }
        // Example: with a required count of 3, opens 1 and 2 are rejected and the ad becomes
        // eligible from the third open, since the comparison is >=.
        val requiredCount = c_2.b().getLong("required_app_open_count_for_app_open_ad")
        return sessionCounter.getOpenCount() >= requiredCount
    }

    fun isIntervalPassed(): Boolean {
        if (!isAdEligible()) return false
        val lastAdShowTime = preferences.getLong("last_app_open_ad_show_time", 0L)
        // With no recorded show, the stored value is the default 0, so the interval counts as
        // passed.
        if (lastAdShowTime == 0L) return true

        val config = c_2.b()
        val minIntervalMins = config.getLong("min_interval_between_app_open_ad_mins")
        val currentTime = Date().time

        // Example: a 30-minute setting gives 1,800,000 ms; a show 20 minutes ago fails the check,
        // and one 30 or more minutes ago passes.
        return (currentTime - lastAdShowTime) >= (minIntervalMins * 60 * 1000L)
    }

    fun loadAd(context: Context) {
        // Returns early while a load is in flight or a cached ad is under four hours old, so at
        // most one request runs at a time.
        if (isLoadingAd || (appOpenAd != null && (Date().time - loadTime) < FOUR_HOURS_IN_MILLISECONDS)) {
            return
        }
        isLoadingAd = true
        val request = AdRequest.Builder().build()
        try {
            val adUnitId = AdEligibility.getAdUnitId(AdType.APP_OPEN_AD)
            AppOpenAd.load(context, adUnitId, request, AppOpenLoadCallback(this))
        } catch (e: Exception) {
            // Clears the flag so that a failure to start the request does not block later loads.
            isLoadingAd = false
        }
    }


    /**
     * Runs the queued callbacks in insertion order, then empties the queue.
     */
    fun flushCallbacks() {
        val iterator = pendingCallbacks.iterator()
        while (iterator.hasNext()) {
            val callback = iterator.next()
            callback.onComplete()
        }
        pendingCallbacks.clear()
    }

    fun showAdIfAvailable(appContext: Activity, reaction: String, fileOpenCallback: FileOpenCallback) {
        // Queued before any check, so a call made while an ad is showing still gets its callback
        // later.
        pendingCallbacks.add(fileOpenCallback)
        if (isShowingAd) {
            return
        }
        // A missing, stale or too-recent ad is not shown: callbacks run at once and a fresh load
        // is tried if eligible.
        if (appOpenAd == null || (Date().time - loadTime) >= FOUR_HOURS_IN_MILLISECONDS || !isIntervalPassed()) {
            flushCallbacks()

            if (isAdEligible()) {
                loadAd(application)
            }
            return
        }
        appOpenAd?.fullScreenContentCallback = com.google.ads.mediation.d_2(this, reaction)
        appOpenAd?.let {
            // Set before show, so a second request made during the show returns early at the
            // isShowingAd check.
            isShowingAd = true
            it.show(appContext)
        }
    }

}
