/*
 * Sets up the app process: onCreate rewrites an old font setting, creates the analytics tracker
 * and tab registry early, starts premium handling, applies remote config defaults and a first
 * fetch, starts mobile ads when featureFlags allows them, and publishes shortcuts after the first
 * run. Service fields are lazy, so each factory or supplier runs once, on first read, and remote
 * config work is chained as Tasks rather than awaited.
 */
package com.gartera.trebedit

import app.ads3.AdEligibility
import app.analytics2.AnalyticsTracker
import android.app.Application
import app.billing.PremiumManager
import app.callbacks.ServiceFactory
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.tasks.Tasks
import app.config.ConfigSupplier
import configfetch.ConfigContainer
import configfetch.FetchHandler
import crashlytics.CrashlyticsServiceImpl
import worker.DirectExecutor
import fetch.FetchContinuation
import app.data.LocalDataSource
import fonts.CoroutineResultChecker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import app.startup.AppOpenAdsInitCoroutine
import org.json.JSONException
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import billing.PremiumStatusSource
import l4.c_2
import app.recent.RecentProjectsStore
import remoteconfig.ConfigCallable
import remoteconfig.ConfigContinuation
import remoteconfig.EditorMoreMenuHost
import remoteconfig.SuggestionResult2
import app.startup.AdInitCallbacks
import app.editor.tab.TabRegistry
import app.util.AppHelpers
import java.io.IOException
import java.util.HashMap
import java.util.concurrent.Executor

class TrebEditApp : Application() {

    companion object {
        const val DEFAULT_MODE = 0
    }

    /**
     * Kept as a Lazy object rather than a delegate, so callers read .value; ServiceFactory index 0
     * is built on first read, and both onCreate and getFileRepository cast it to LocalDataSource.
     */
    val systemFilesHandler = lazy(ServiceFactory(this, 0))

    val editorPreferences = lazy(ServiceFactory(this, 1))

    val appSettings = lazy(ServiceFactory(this, 2))

    val clockSource by lazy(ConfigSupplier(4))

    val appIdentity by lazy(ConfigSupplier(5))

    val analyticsTracker = lazy(ServiceFactory(this, 3))

    val crashReporter = lazy(ServiceFactory(this, 4))

    /**
     * Built on first read by invoking index 5 and casting; any other result type throws
     * ClassCastException at that read.
     */
    val themeManager: PremiumStatusSource by lazy { ServiceFactory(this, 5).invoke() as PremiumStatusSource }

    val featureFlags: AdEligibility by lazy { ServiceFactory(this, 6).invoke() as AdEligibility }

    val networkMonitor = lazy(ServiceFactory(this, 7))

    /**
     * Returns the single RecentProjectsStore.instance, creating it with double-checked locking on
     * the companion object.
     */
    fun getFileManager(): RecentProjectsStore {
        val lock = RecentProjectsStore.Companion
        // Used only if this call constructs the store, which then receives this supervisor scope
        // on the default dispatcher.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        val recentProjectsStore = RecentProjectsStore.instance

        if (recentProjectsStore == null) {
            synchronized(lock) {
                val recentProjectsStore2 = RecentProjectsStore.instance
                // Rechecked under the lock so two threads that both saw null construct only one
                // store.
                if (recentProjectsStore2 == null) {
                    val recentProjectsStore3 = RecentProjectsStore(this, scope)
                    RecentProjectsStore.instance = recentProjectsStore3
                    return recentProjectsStore3
                } else {
                    return recentProjectsStore2
                }
            }
        } else {
            return recentProjectsStore
        }
    }

    /**
     * Passes the same three dependencies that onCreate passes to TabRegistry.getInstance.
     */
    fun getFileRepository(): TabRegistry {
        return TabRegistry.getInstance(
            systemFilesHandler.value as LocalDataSource,
            CrashlyticsServiceImpl.getInstance(),
            AnalyticsTracker.getInstance(this)
        )
    }


    override fun onCreate() {
        super.onCreate()

        val editorPreferences = getSharedPreferences("editor_settings_preferences", 0)
        val obsoleteFont = editorPreferences.getString("font_style", null)

        // Only the stored values consolas and monaco are replaced, with the name migrateFontStyle
        // returns; a missing setting or any other font is left as is.
        if (obsoleteFont == "consolas" || obsoleteFont == "monaco") {
            val fontName = CoroutineResultChecker.migrateFontStyle(obsoleteFont)
            editorPreferences.edit().putString("font_style", fontName).apply()
        }

        // Reading the ads init registry makes sure its class is initialized early.
        AdInitCallbacks.initStatus

        // The result is discarded; the call is made so the tracker is created during startup.
        AnalyticsTracker.getInstance(this)

        TabRegistry.getInstance(
            systemFilesHandler.value as LocalDataSource,
            CrashlyticsServiceImpl.getInstance(),
            AnalyticsTracker.getInstance(this)
        )

        PremiumManager.initialize(this)

        val remoteRepository: SuggestionResult2 = c_2.b()

        val configSettings = EditorMoreMenuHost().also { settings ->
            // Reading this makes sure the fetch handler class is initialized.
            FetchHandler.backoffIntervals
            // 3600 seconds is one hour; setUpRemoteConfig copies only this field into the settings
            // it submits.
            settings.minimumFetchIntervalInSeconds = 3600L
        }

        setUpRemoteConfig(remoteRepository, configSettings)

        if (featureFlags.shouldShowAd()) {
            CoroutineScope(Dispatchers.IO).launch {
                MobileAds.initialize(this@TrebEditApp)
            }
            // The app-open ad place: its foreground hook registers on the main thread.
            CoroutineScope(Dispatchers.Main).launch(block = AppOpenAdsInitCoroutine(this@TrebEditApp))
        }

        val firstRun = getSharedPreferences("com.gartera.trebedit", 0).getString("firstRun", "true")
        // Case-sensitive match: a missing key reads as the default true, so shortcuts are
        // published only once firstRun has been stored as false.
        if (firstRun.equals("false", ignoreCase = false)) {
            AppHelpers.publishAppShortcuts(this)
        }
    }

    /**
     * Submits settings, loads defaults from R.xml.default_config into the defaults cache, then
     * starts a fetch, without waiting on any of these Tasks.
     */
    private fun setUpRemoteConfig(configRepository: SuggestionResult2, configSettings: EditorMoreMenuHost) {
        val directExecutor: Executor = DirectExecutor.INSTANCE
        val builtSettings = EditorMoreMenuHost()
        builtSettings.minimumFetchIntervalInSeconds = configSettings.minimumFetchIntervalInSeconds
        val executor = configRepository.executor
        // The returned Task is not kept, so the steps below do not wait for these settings to be
        // applied.
        Tasks.call(executor, ConfigCallable(0, configRepository, builtSettings))

        // Default values come from <entry><key/><value/></entry> elements of the XML resource.
        val map = HashMap<String, String>()
        // A parse or read error stops parsing and keeps the entries already collected; null
        // resources leave the map empty.
        try {
            val resources = configRepository.context.resources
            if (resources != null) {
                val parser = resources.getXml(R.xml.default_config)
                try {
                var key: String? = null
                var value: String? = null
                var currentTag: String? = null

                var eventType = parser.eventType
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    when (eventType) {
                        XmlPullParser.START_TAG -> currentTag = parser.name
                        // For <entry><key>a</key><value>b</value></entry> the map gets a to b; an
                        // entry missing key or value is dropped, and a repeated key keeps the
                        // later value.
                        XmlPullParser.END_TAG -> {
                            if (parser.name == "entry") {
                                if (key != null && value != null) {
                                    map[key] = value
                                }
                                key = null
                                value = null
                            }
                            // Clearing the tag makes whitespace between elements, such as after
                            // </key>, be ignored instead of overwriting key or value.
                            currentTag = null
                        }
                        XmlPullParser.TEXT -> {
                            if (currentTag != null) {
                                when (currentTag) {
                                    "key" -> key = parser.text
                                    "value" -> value = parser.text
                                }
                            }
                        }
                    }
                    eventType = parser.next()
                }
                } finally {
                    parser.close()
                }
            }
        } catch (unused: XmlPullParserException) {
        } catch (unused2: IOException) {
        }

        // The defaults become a JSON object of string pairs; on JSONException defaults is null and
        // the cache is left untouched.
        val defaults = try {
            val builder = ConfigContainer.newBuilder()
            builder.configsJson = JSONObject(map as Map<*, *>)
            builder.build()
        } catch (e: JSONException) {
            Tasks.forResult<Void?>(null)
            null
        }
        if (defaults != null) {
            configRepository.defaultsCache.put(defaults)
                .onSuccessTask(directExecutor) { Tasks.forResult<Void?>(null) }
        }

        val fetchHandler = configRepository.fetchHandler
        // The fetch uses the interval stored in the metadata preferences, or
        // FetchHandler.defaultMinimumFetchInterval when none is stored.
        val minimumFetchInterval = fetchHandler.metadataClient.preferences.getLong(
            "minimum_fetch_interval_in_seconds", FetchHandler.defaultMinimumFetchInterval
        )
        // A copy, so adding the fetch type header leaves fetchHandler.headers unchanged.
        val headers = HashMap(fetchHandler.headers)
        headers["X-Firebase-RC-Fetch-Type"] = "BASE/1"
        // Reads the cache, runs FetchContinuation on the fetch executor, then ConfigContinuation
        // on the repository executor only if the earlier steps succeeded.
        fetchHandler.cache.get()
            .continueWithTask(fetchHandler.executor, FetchContinuation(fetchHandler, minimumFetchInterval, headers))
            .onSuccessTask(directExecutor) { Tasks.forResult<Void?>(null) }
            .onSuccessTask(executor, ConfigContinuation(configRepository))
    }
}
