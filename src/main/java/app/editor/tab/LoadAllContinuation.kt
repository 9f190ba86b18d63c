/*
 * Reads the stored id-to-path map, merges it into entries and returns it.
 */
package app.editor.tab

internal suspend fun TabRegistry.loadAll(): Map<String, String> {
    return readTabIdMap().also { entries.putAll(it) }
}
