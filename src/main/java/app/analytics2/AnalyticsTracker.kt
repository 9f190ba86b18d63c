/*
 * Keeps a count of app opens in the app's default-named shared preferences and sends events to
 * Firebase Analytics. getInstance builds one tracker per process. Its constructor counts the
 * current open, then sets a flag so the next incrementOpenCount call does nothing. openCount
 * caches the stored number after its first read or write, and getOpenCount and incrementOpenCount
 * share that cache.
 */
package app.analytics2

import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.core.content.edit
import com.google.firebase.analytics.FirebaseAnalytics

class AnalyticsTracker private constructor(
    private val application: Application
) {
    private var openCount: Int? = null

    private val appPreferences = lazy {
        application.getSharedPreferences(
            application.packageName + "_preferences",
            Context.MODE_PRIVATE
        )
    }

    fun getOpenCount(): Int {
        return openCount ?: appPreferences.value.getInt(
            "NUM_OF_TIMES_APP_HAD_BEEN_OPEN_SINCE_V_3_2_3_INSTALL",
            0
        ).also { openCount = it }
    }

    private var initializing = false

    // Counts this open and makes the next incrementOpenCount() call skip.
    init {
        incrementOpenCount()
        initializing = true
    }

    fun incrementOpenCount() {
        // Only the first call after construction returns here. Clearing the flag lets every later
        // call count.
        if (initializing) {
            initializing = false
            return
        }

        // edit applies the block's changes without commit, and openCount is raised in memory
        // first; for example, a stored 4 becomes 5 in both places.
        appPreferences.value.edit {
            openCount = (openCount ?: appPreferences.value.getInt(
                "NUM_OF_TIMES_APP_HAD_BEEN_OPEN_SINCE_V_3_2_3_INSTALL",
                0
            )) + 1

            putInt("NUM_OF_TIMES_APP_HAD_BEEN_OPEN_SINCE_V_3_2_3_INSTALL", openCount!!)
        }
    }

    /**
     * Categories over 40 characters are dropped with no log. A null itemName is still put in the
     * bundle, but a null value is left out.
     */
    fun logEvent(eventCategory: String, itemName: String?, value: String?) {
        //Limit eventCategory to 40 characters or less.
        if (eventCategory.length > 40) return

        val eventParameters = Bundle()

        eventParameters.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName)

        if (value != null) {
            eventParameters.putString("value", value)
        }

        FirebaseAnalytics.getInstance(application)
            .a(eventParameters, eventCategory)
    }

    companion object {
        @Volatile
        private var instance: AnalyticsTracker? = null
        private val lock = Any()

        /** The one tracker of the app, made (and counting this open) on the first call. */
        @JvmStatic
        fun getInstance(context: Context): AnalyticsTracker =
            instance ?: synchronized(lock) {
                // The second null check inside the lock stops two racing first callers from each
                // building a tracker and counting the open twice.
                instance ?: AnalyticsTracker(context.applicationContext as Application).also { instance = it }
            }
    }
}
