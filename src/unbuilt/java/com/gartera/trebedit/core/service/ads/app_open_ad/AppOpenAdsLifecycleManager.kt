/*
 * Shows an app open ad when the whole process comes back to the foreground, over the activity that
 * last started. The activity callbacks record the most recently started activity, but only while
 * ads may be shown and no ad is on screen. They clear that activity when it is destroyed. The
 * process-level onStart then passes the recorded activity to adsConfig, unless it is one of the
 * excluded screens. Building the object registers both observers and publishes it as the companion
 * instance, so it is meant to be created once, with the application.
 */
package com.gartera.trebedit.core.service.ads.app_open_ad

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.os.Bundle

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

import com.gartera.trebedit.OpenDeviceFilesRedirectActivity
import com.gartera.trebedit.StartingActivity
import com.gartera.trebedit.TrebEditApp
import com.gartera.trebedit.core.service.billing.ui.BillingActivity

import callbacks.AdShowCallback

class AppOpenAdsLifecycleManager(app: TrebEditApp, private val adsConfig: AppOpenAdsConfig) :
    Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {

    private var currentActivity: Activity? = null

    init {
        instance = this
        app.registerActivityLifecycleCallbacks(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {
        // Activities that start while an ad is showing are not recorded, so the screen underneath
        // the ad stays the target for the next foreground event.
        if (!adsConfig.canShowAds() || adsConfig.isShowingAd) return
        currentActivity = activity
    }

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        // The field is only cleared when the destroyed activity is the one recorded; destroying
        // any other activity leaves it unchanged.
        currentActivity = if (currentActivity == activity) null else currentActivity
    }

    override fun onStart(owner: LifecycleOwner) {
        // No app open ad over the splash, file redirect or billing screens
        currentActivity
            ?.let { it.takeIf { it !is StartingActivity && it !is OpenDeviceFilesRedirectActivity && it !is BillingActivity } }
            ?.also { adsConfig.showAdIfAvailable(it, "foreground_state", AdShowCallback()) }
    }

    override fun onCreate(owner: LifecycleOwner) {}

    override fun onResume(owner: LifecycleOwner) {}

    override fun onPause(owner: LifecycleOwner) {}

    override fun onStop(owner: LifecycleOwner) {}

    override fun onDestroy(owner: LifecycleOwner) {}

    companion object {
        /**
         * The only assignment is in init, because the setter is private; the value lives as long
         * as the application that created it.
         */
        @SuppressLint("StaticFieldLeak")
        @Volatile
        var instance: AppOpenAdsLifecycleManager? = null
          private set
    }
}
