package app.reader

import app.editor2.EditorFile
import app.misc.AdErrorResult
import app.misc.AdLoadState
import app.misc.AdLoadSuccess
import java.nio.charset.Charset
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reads an editor tab's file as text.
 */
class EditorFileReader {

    /**
     * AdLoadSuccess with the file's text decoded in encoding, or AdErrorResult with the exception
     * when the file cannot be opened or read.
     */
    suspend fun decodeFile(file: EditorFile, encoding: Charset): AdLoadState = withContext(Dispatchers.IO) {
        try {
            val stream = file.openInputStream2() ?: throw java.io.FileNotFoundException(file.path)
            AdLoadSuccess(stream.use { String(it.readBytes(), encoding) })
        } catch (e: Exception) {
            AdErrorResult(e)
        }
    }
}
