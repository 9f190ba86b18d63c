package app.tabs

import app.data.LocalDataSource
import app.misc.AdLoadState
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Reads the tabs' files from the app's file store; operations on one path take that path's lock.
 */
class TabFileManager(private val store: LocalDataSource) {
    @JvmField
    val locks = PathLocks()

    suspend fun read(path: String): AdLoadState = store.readTask(path)

    class PathLocks {
        private val mutexes = HashMap<String, Mutex>()

        suspend fun <T> withLock(path: String, block: suspend () -> T): T {
            val mutex = synchronized(mutexes) { mutexes.getOrPut(path) { Mutex() } }
            return mutex.withLock { block() }
        }
    }
}
