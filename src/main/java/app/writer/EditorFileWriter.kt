package app.writer

import app.editor2.EditorFile
import app.io.AccessDenied
import app.io.FileMissing
import app.io.NotWritable
import app.io.UnknownFailure
import app.misc.AdErrorResult
import app.misc.AdLoadState
import app.misc.AdLoadSuccess
import app.misc.FileUtils
import java.nio.charset.Charset
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Writes an editor tab's text to its file.
 */
class EditorFileWriter {

    /**
     * AdLoadSuccess(file) once content is written in charset, or AdErrorResult with why it failed
     * (app.io.FileError, as HandleOutcome tells it): the file is gone, access was refused
     * (SecurityException), the file cannot be opened for writing (read-only), or another exception.
     */
    suspend fun write(content: CharSequence, file: EditorFile, charset: Charset): AdLoadState = withContext(Dispatchers.IO) {
        try {
            val stream = file.openOutputStream2() ?: throw java.nio.file.AccessDeniedException(file.path)
            FileUtils.writeString(content.toString(), stream, charset)
            AdLoadSuccess(file)
        } catch (e: Exception) {
            AdErrorResult(
                when {
                    !file.exists() -> FileMissing
                    e is SecurityException -> AccessDenied
                    e is java.nio.file.AccessDeniedException -> NotWritable
                    else -> UnknownFailure(e)
                }
            )
        }
    }
}
