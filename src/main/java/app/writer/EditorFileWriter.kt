package app.writer

import app.editor2.EditorFile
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
     * AdLoadSuccess(file) once content is written in charset, or AdErrorResult with the exception
     * (a read-only file cannot be opened for writing: java.nio.file.AccessDeniedException).
     */
    suspend fun write(content: CharSequence, file: EditorFile, charset: Charset): AdLoadState = withContext(Dispatchers.IO) {
        try {
            val stream = file.openOutputStream2() ?: throw java.nio.file.AccessDeniedException(file.path)
            FileUtils.writeString(content.toString(), stream, charset)
            AdLoadSuccess(file)
        } catch (e: Exception) {
            AdErrorResult(e)
        }
    }
}
