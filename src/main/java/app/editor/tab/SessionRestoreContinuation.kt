/*
 * Suspends until loadJob finishes; returns none of the loaded data.
 */
package app.editor.tab

internal suspend fun TabRegistry.restoreSession() {
    loadJob.join()
}
