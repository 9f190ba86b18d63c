package app.editor.tab

import app.analytics2.AnalyticsTracker
import scripting.ScriptProcessor
import app.locator.ServiceLocator
import app.misc.AdLoadSuccess
import app.services.CrashlyticsServiceImpl
import app.storage.FileStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import R7.b_2
import Q7.a0_2
import Q7.D_2

class TabRegistry(
    private val fileStore: FileStore,
    private val errorReporter: AnalyticsTracker,
    private val settings: CrashlyticsServiceImpl
) {
    // Generated tab ids are kept as a JSON map in this file.
    private val tabIdsFilePath = "tabs/editor_tab_id_provider/generated_tab_ids.json"
    /**
     * SupervisorJob keeps a failure in one task launched here from cancelling the other work in
     * this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val mutex = Mutex()

    /**
     * Loading starts as soon as the registry is built. Callers wait on this deferred instead of
     * reading the file again.
     */
    private val loadJob = scope.async { readTabIdMap() }

    private val entries = mutableMapOf<String, String>()

    companion object {
        @Volatile var instance: TabRegistry? = null
        val sharedCache = ServiceLocator(10)
    }

    init {
        scope.launch {
            readTabIdMap()
        }
    }

    /**
     * A failed read gives an empty map. A parse failure also gives an empty map and is reported.
     */
    suspend fun readTabIdMap(): Map<String, String> {
        val result = fileStore.readTask(tabIdsFilePath)
        return try {
            if (result is AdLoadSuccess) {
                b_2.d.a(D_2(a0_2.a), result.value as String) as Map<String, String>
            } else {
                mutableMapOf()
            }
        } catch (e: Exception) {
            errorReporter.report(ScriptProcessor.fromException(e) { javaClass.simpleName })
            mutableMapOf()
        }
    }

    /**
     * Blocks the calling thread until loading finishes. A path with no entry gives an empty
     * string.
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

    /**
     * Waits for the load first. The remove and the write then run under the mutex, so concurrent
     * removals persist one at a time.
     */
    suspend fun removeTab(tabId: String) {
        awaitLoad()
        mutex.withLock {
            entries.remove(tabId)
            persistTabIds()
        }
    }
}
