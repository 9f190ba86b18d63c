/*
 * Empties the retriever's cache directory but keeps the directory itself. It does nothing when the
 * path is not a directory, and swallows deletion errors.
 */
package app.misc

class CacheClearCoroutine(val retriever: LineWidthCache) {
    fun run() {
        val tempDir = retriever.cacheDir
        if (tempDir.isDirectory) {
            try {
                val children = tempDir.listFiles()
                if (children != null) {
                    for (child in children) {
                        child.deleteRecursively()
                    }
                }
            } catch (e: Exception) {
                // Failures while clearing are ignored
            }
        }
    }
}
