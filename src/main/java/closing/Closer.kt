package closing

import java.util.LinkedHashMap
import java.util.LinkedHashSet

/**
 * Collects AutoCloseable instances so they can be closed together; insertion order is kept.
 */
class Closer {

    @Volatile
    private var closed = false
    private val lock = Any()
    private val keyedCloseables = LinkedHashMap<String, AutoCloseable?>()

    private val closeables = LinkedHashSet<AutoCloseable?>()

    fun addCloseable(closeable: AutoCloseable) {
        // Once closed, a late closeable is closed at once rather than stored, so it is never left
        // open.
        if (closed) {
            closeQuietly(closeable)
        } else {
            // Additions are guarded by lock because LinkedHashSet is not thread-safe.
            synchronized(lock) { closeables.add(closeable) }
        }
    }

    companion object {
        /**
         * Calls [AutoCloseable.close] on the given [closeable]. Does nothing if
         * `closeable` is `null`; any exception thrown from [AutoCloseable.close]
         * is rethrown wrapped in a [RuntimeException].
         */
        fun closeQuietly(closeable: AutoCloseable?) {
            try {
                closeable?.close()
            } catch (e: Exception) {
                throw RuntimeException(e)
            }
        }
    }
}
