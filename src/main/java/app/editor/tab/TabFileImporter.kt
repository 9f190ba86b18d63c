/*
 * Hands one file to FileOpenHandler from a coroutine, dropping ordinary exceptions so that a
 * failed open does not crash the caller.
 */
package app.editor.tab

import android.content.Context
import kotlin.coroutines.cancellation.CancellationException
import app.editor2.EditorFile
import app.fileaccess.FileOpenHandler

class TabFileImporter(
    private val context: Context,
    private val tabFile: EditorFile
) {
    // Any failure while handling the file is ignored.
    suspend fun run() = try {
        FileOpenHandler(context).handle(tabFile)
    } catch (e: CancellationException) {
        // Cancellation is rethrown so that the coroutine still stops; the catch below would
        // otherwise absorb it.
        throw e
    } catch (e: Exception) {
    }
}
