/*
 * Watches activity starts and the process coming to the foreground, and asks AppOpenManager to
 * show an ad on the remembered activity. onActivityStarted stores the activity only while the
 * interval has passed and no ad is showing. The process-level onStart then shows on that activity,
 * skipping the starting, file-redirect and billing screens. onActivityDestroyed drops the
 * reference when that activity goes away.
 */
package app.appopen

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.gartera.trebedit.OpenDeviceFilesRedirectActivity
import com.gartera.trebedit.StartingActivity
import com.gartera.trebedit.core.service.billing.ui.BillingActivity

class ForegroundTracker(application: Application, private val appOpenManager: AppOpenManager) : Application.ActivityLifecycleCallbacks,
    DefaultLifecycleObserver {

    /**
     * Last started activity that qualifies for an ad, or null.
     */
    private var currentActivity: Activity? = null

    companion object {
        @Volatile
        var instance: ForegroundTracker? = null
            internal set
    }

    init {
        application.registerActivityLifecycleCallbacks(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    override fun onStart(owner: LifecycleOwner) {
        var activity: Activity? = currentActivity
        if (activity != null) {
            // These screens never get a foreground ad, but the stored reference itself is left
            // unchanged.
            if (activity is StartingActivity || activity is OpenDeviceFilesRedirectActivity || activity is BillingActivity) {
                activity = null
            }
            activity?.let {
                // The empty callback means nothing waits on the outcome of a foreground show.
                appOpenManager.showAdIfAvailable(it, "foreground_state", FileOpenCallback { })
            }
        }
    }


    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
        // When this check fails, the previously stored activity is kept.
        if (appOpenManager.isIntervalPassed() && !appOpenManager.isShowingAd) {
            currentActivity = activity
        }
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        currentActivity?.let {
            // Clears the reference only when the destroyed activity is the stored one; destroying
            // any other activity leaves it in place.
            currentActivity = if (it == activity) null else it
        }

    }

    override fun onCreate(owner: LifecycleOwner) {

    }

    override fun onResume(owner: LifecycleOwner) {
    }

    override fun onPause(owner: LifecycleOwner) {
    }

    override fun onStop(owner: LifecycleOwner) {
    }

    override fun onDestroy(owner: LifecycleOwner) {
    }

}
