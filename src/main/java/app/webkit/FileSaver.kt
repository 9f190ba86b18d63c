package app.webkit

import app.misc.PlainText
import app.misc.TextWithArgs
import app.misc.UiText
import app.misc.UiTextRes
import app.tasks.TaskDispatcher

import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.os.Environment
import android.provider.MediaStore

import com.gartera.trebedit.R

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Handles saving files down to the user's storage.
 */
class FileSaver(
    val context: Context
) {
    var listener: WebViewController? = null

    /**
     * Posts a [message] to the WebView listener.
     */
    fun postMessage(message: UiText) {
        // Posted through the WebView so the message runs on its thread; dropped once listener is
        // null, as after destroyWebView.
        listener?.let { it.webView.post(TaskDispatcher(6, it, message)) }
    }

    /**
     * Saves bytes into the public Downloads folder.
     *
     * @param bytes    The byte array of the file content.
     * @param fileName The sanitized file name.
     * @param mimeType The file's MIME type.
     */
    @Throws(IOException::class)
    fun saveFile(bytes: ByteArray, fileName: String, mimeType: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val contentValues = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
                // IS_PENDING 1 keeps the entry hidden from other apps until the bytes are written
                // and it is reset to 0 below.
                put(MediaStore.MediaColumns.IS_PENDING, 1)
            }

            val resolver = context.contentResolver
            val uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues)

            uri?.let {
                try {
                    resolver.openOutputStream(it)?.use { outputStream ->
                        outputStream.write(bytes)
                    }
                } catch (e: Exception) {
                    resolver.delete(it, null, null)
                    throw e
                }

                contentValues.clear()
                contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0)
                resolver.update(it, contentValues, null, null)

                postMessage(TextWithArgs(R.string.saved_to_downloads, PlainText(fileName)))
            } ?: run {
                // insert returned no Uri, so nothing was written.
                postMessage(UiTextRes(R.string.failed_to_create_file))
            }
        } else {
            // Legacy saving logic
            val downloadsDir =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            if (!downloadsDir.exists()) downloadsDir.mkdirs()

            var finalFile = File(downloadsDir, fileName)
            var counter = 1
            // Appends _1, _2, ... before the extension until the name is free: report.pdf becomes
            // report_1.pdf, then report_2.pdf; a name without a dot such as notes becomes notes_1.
            while (finalFile.exists()) {
                val nameWithoutExt = fileName.substringBeforeLast(".")
                val ext =
                    if (fileName.contains(".")) ".${fileName.substringAfterLast(".")}" else ""
                finalFile = File(downloadsDir, "${nameWithoutExt}_${counter}${ext}")
                counter++
            }

            FileOutputStream(finalFile).use { it.write(bytes) }

            postMessage(TextWithArgs(R.string.saved_to_downloads, PlainText(finalFile.name)))
        }
    }

    companion object {
        /**
         * Sanitizes a filename to ensure it is safe for local storage.
         *
         * @param fileName The raw filename to sanitize.
         * @return A sanitized filename safe for file system operations.
         */
        fun sanitizeFileName(fileName: String): String {
            // Example: " a:b?c " becomes "a_b_c", then "a_b_c.bin"; a name of only spaces becomes
            // "download.bin". The result always contains a dot.
            var cleanName = fileName.replace("[\\\\/:*?\"<>|]".toRegex(), "_").trim()
            if (cleanName.isBlank()) cleanName = "download"
            if (!cleanName.contains(".")) cleanName += ".bin"
            return cleanName
        }
    }
}
