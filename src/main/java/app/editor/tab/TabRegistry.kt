/*
 * Keeps a map from tab ids to strings, read once from a JSON file through LocalDataSource and
 * rewritten after each removal. loadJob begins the read on a Default-dispatcher scope as soon as
 * the registry is built. readFileText and removeTab wait for that read to finish. removeTab copies
 * the loaded map into entries once, under the mutex, before it removes an id and writes the file.
 * The companion holds one shared instance.
 */
package app.editor.tab

import app.analytics2.AnalyticsTracker
import app.data.LocalDataSource
import app.misc.AdLoadSuccess
import crashlytics.CrashReport
import crashlytics.CrashlyticsServiceImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

class TabRegistry(
    private val fileStore: LocalDataSource,
    private val errorReporter: CrashlyticsServiceImpl,
    private val settings: AnalyticsTracker
) {
    // Generated tab ids are kept as a JSON map in this file.
    private val tabIdsFilePath = "tabs/editor_tab_id_provider/generated_tab_ids.json"
    /**
     * With SupervisorJob, a failing child coroutine does not cancel the scope or the other
     * children.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    internal val mutex = Mutex()

    internal val loadJob = scope.async { readTabIdMap() }

    internal val entries = mutableMapOf<String, String>()
    /**
     * Set once the loaded map has been copied into entries, so later removals skip that copy.
     */
    private var entriesLoaded = false

    companion object {
        @Volatile var instance: TabRegistry? = null
        val sharedCache = Any()

        /** The one registry of the app; the first call creates it. */
        @JvmStatic
        fun getInstance(fileStore: LocalDataSource, errorReporter: CrashlyticsServiceImpl, settings: AnalyticsTracker): TabRegistry =
            instance ?: synchronized(this) {
                // The second null check inside the lock stops two racing callers from each
                // creating a registry.
                instance ?: TabRegistry(fileStore, errorReporter, settings).also { instance = it }
            }
    }

    init {
        scope.launch {
            readTabIdMap()
        }
    }

    suspend fun readTabIdMap(): Map<String, String> {
        val result = fileStore.readTask(tabIdsFilePath)
        return try {
            // Only a success result is decoded; any other result gives an empty map. A decode
            // failure is reported and also gives an empty map.
            if (result is AdLoadSuccess<*>) {
                Json.decodeFromString(MapSerializer(String.serializer(), String.serializer()), result.value as String)
            } else {
                mutableMapOf()
            }
        } catch (e: Exception) {
            errorReporter.report(CrashReport(e.javaClass.simpleName, e, null))
            mutableMapOf()
        }
    }

    /**
     * runBlocking blocks the calling thread until the load is done; an id with no entry gives "".
     */
    fun readFileText(path: String): String = runBlocking {
        val map = loadJob.await()
        map[path]?.toString() ?: ""
    }

    suspend fun awaitLoad() {
        if (!loadJob.isCompleted) {
            loadJob.await()
        }
    }

    suspend fun persistTabIds() {
        withContext(Dispatchers.IO) {
            fileStore.writeTask(tabIdsFilePath, entries.toMap())
        }
    }

    suspend fun removeTab(tabId: String) {
        awaitLoad()
        mutex.withLock {
            if (!entriesLoaded) {
                // putIfAbsent keeps any value already in entries in place of the loaded one.
                loadJob.await().forEach { (key, value) -> entries.putIfAbsent(key, value) }
                entriesLoaded = true
            }
            entries.remove(tabId)
            // Writing inside the lock saves removals to the file in the order they were made.
            persistTabIds()
        }
    }
}
