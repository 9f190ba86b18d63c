/*
 * Saves files sent by page JavaScript. downloadDataUrl splits a data URL and passes the payload
 * and MIME type to downloadBlob, which decodes the base64 bytes, sanitizes the file name and hands
 * both to the shared FileSaver. Each entry point works on its own new thread. Any failure becomes
 * an error message posted to the saver's listener.
 */
package com.gartera.trebedit.util.webview.bridge

import android.util.Base64
import android.webkit.JavascriptInterface
import com.gartera.trebedit.R
import app.misc.PlainText
import app.misc.TextWithArgs
import app.misc.UiText
import app.tasks.TaskDispatcher
import app.webkit.FileSaver

class DownloadBridge(private val downloadHandler: FileSaver) {

    companion object {
        private const val TAG = "DownloadBridge"

        /** DispatchTask's kind 0: saves the file that a data URL holds. */
        @JvmStatic
        fun launchDataUrlDownload(dataUrl: String, bridge: DownloadBridge, fileName: String) = bridge.downloadDataUrl(dataUrl, fileName)
    }

    private fun notifyDownloadMessage(message: UiText) {
        // With no listener set, the message is dropped; otherwise a TaskDispatcher of kind 0x6,
        // carrying the listener and message, is posted to the listener's WebView.
        downloadHandler.listener?.let { listener ->
            listener.webView.post(TaskDispatcher(0x6, listener, message))
        }
    }

    @JavascriptInterface
    fun downloadBlob(base64Data: String, fileName: String, mimeType: String) {
        // Decodes and saves the file on a background thread
        val saveTask = Runnable {
            try {
                // Malformed base64 makes decode throw IllegalArgumentException, which the catch
                // reports; a null exception message is shown as an empty string.
                val binaryData = Base64.decode(base64Data, Base64.DEFAULT)
                val safeFileName = FileSaver.sanitizeFileName(fileName)

                downloadHandler.saveFile(binaryData, safeFileName, mimeType)
            } catch (e: Exception) {
                notifyDownloadMessage(TextWithArgs(R.string.wv_download_error, PlainText(e.message ?: "")))
            }
        }
        Thread(saveTask).start()
    }

    @JavascriptInterface
    fun downloadDataUrl(dataUrl: String, fileName: String) {
        // Splits the data URL into its MIME type and base64 payload on a background thread
        val saveTask = Runnable {
            try {
                // "data:image/png;base64,AAAA" splits into two parts and gives "image/png".
                // "data:,abc" has no ';' and so falls back to application/octet-stream. A payload
                // that contains another comma fails the size check.
                val dataUrlParts = dataUrl.split(",")
                if (dataUrlParts.size != 2) {
                    throw IllegalArgumentException("Invalid data URL format")
                }

                val metadata = dataUrlParts[0]
                val base64Data = dataUrlParts[1]
                val mimeType = if (metadata.contains(":") && metadata.contains(";")) {
                    val start = metadata.indexOf(":") + 1
                    val end = metadata.indexOf(";")
                    metadata.substring(start, end)
                } else {
                    "application/octet-stream"
                }

                // downloadBlob starts its own thread, so this thread only parses.
                downloadBlob(base64Data, fileName, mimeType)
            } catch (e: Exception) {
                notifyDownloadMessage(TextWithArgs(R.string.wv_download_error, PlainText(e.message ?: "")))
            }
        }
        Thread(saveTask).start()
    }
}
