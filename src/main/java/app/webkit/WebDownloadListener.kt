/*
 * Routes each WebView download by URL scheme and reports the outcome as a posted message instead
 * of throwing. One FileSaver is created lazily and kept on the controller, so later downloads
 * reuse it. blob: URLs are dropped silently. data: URLs are decoded in memory and written through
 * FileSaver.saveFile. Every other URL is queued with the system DownloadManager.
 */
package app.webkit

import app.misc.PlainText
import app.misc.TextWithArgs

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.util.Base64
import android.webkit.DownloadListener
import android.webkit.URLUtil

import com.gartera.trebedit.R

import java.net.URLDecoder

/**
 * Custom [DownloadListener] that handles:
 * - blob: URLs -> ignored
 * - data: URLs -> decoded & saved directly into public Downloads folder
 * - Other URLs -> DownloadManager
 * - Reports success/failure through [FileSaver.postMessage]
 */
class WebDownloadListener(
    private val controller: WebViewController
) : DownloadListener {

    override fun onDownloadStart(
        url: String,
        userAgent: String,
        contentDisposition: String,
        mimeType: String,
        contentLength: Long
    ) {
        // The saver is created before the scheme checks, so even an ignored blob: URL installs it.
        // Linking it to the controller lets postMessage reach the WebView, and storing it lets
        // destroyWebView detach it later.
        val downloader = controller.downloadHandler ?: FileSaver(controller.context).also {
            it.listener = controller
            controller.downloadHandler = it
        }

        // Nothing is saved or reported for blob: URLs.
        if(url.startsWith("blob:")) return

        if (url.startsWith("data:")) {
            try {
                // Only the first comma splits the header from the payload; any later commas stay
                // in the data.
                val commaIndex = url.indexOf(',')
                if (commaIndex == -1) throw IllegalArgumentException("Malformed data URL")

                val header = url.substring(0, commaIndex)
                val encodedData = url.substring(commaIndex + 1)

                // For example, header "data:text/plain;charset=utf-8" gives "text/plain". A header
                // with no type, such as "data:;base64", falls back to the mimeType argument and
                // then to application/octet-stream.
                val realMime = header.removePrefix("data:")
                    .substringBefore(";")          // remove ;charset, ;base64, etc.
                    .substringBefore(",")          // remove everything after first comma
                    .ifBlank { mimeType.ifBlank { "application/octet-stream" } }

                // The ;base64 marker is matched anywhere in the header and in any letter case.
                val isBase64 = header.contains(";base64", ignoreCase = true)

                // Bad base64 or bad percent escapes throw IllegalArgumentException, caught below.
                // Plain data (ASCII, as the WebView escapes the rest) is percent-decoded byte for
                // byte through ISO-8859-1; "+" is kept, as a data URL does not use it for a space.
                val bytes = if (isBase64) {
                    Base64.decode(encodedData, Base64.DEFAULT)
                } else {
                    // For example, payload "a+b%20c" becomes "a%2Bb%20c" and decodes to the bytes
                    // of "a+b c".
                    URLDecoder.decode(encodedData.replace("+", "%2B"), "ISO-8859-1")
                        .toByteArray(Charsets.ISO_8859_1)
                }

                val rawName = URLUtil.guessFileName(url, contentDisposition, realMime)
                val safeFileName = FileSaver.sanitizeFileName(rawName)
                // Write errors thrown by saveFile fall into the catch below and become a failure
                // message.
                downloader.saveFile(bytes, safeFileName, realMime)

            } catch (e: Exception) {
                // An exception without a message yields an empty argument.
                downloader.postMessage(
                    TextWithArgs(
                        R.string.failed_to_save_args, PlainText(e.message ?: "")
                    )
                )
            }

        } else {
            // Regular http/https download
            val context = downloader.context
            try {
                val rawName = URLUtil.guessFileName(url, contentDisposition, mimeType)
                val safeFileName = FileSaver.sanitizeFileName(rawName)

                // The title and the destination use the same sanitized name, so the notification
                // shows the requested file name.
                val request = DownloadManager.Request(Uri.parse(url)).apply {
                    setMimeType(mimeType)
                    addRequestHeader("User-Agent", userAgent)
                    setDescription(context.getString(R.string.downloading))
                    setTitle(safeFileName)
                    // Completion is shown only through this system notification; this class gets
                    // no callback when the download finishes.
                    setNotificationVisibility(
                        DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                    )
                    setDestinationInExternalPublicDir(
                        Environment.DIRECTORY_DOWNLOADS,
                        safeFileName
                    )
                }

                val downloadManager =
                    context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                downloadManager.enqueue(request)

                // This message is posted as soon as the request is queued, before any bytes
                // arrive. The returned download id is not kept.
                downloader.postMessage(
                    TextWithArgs(R.string.download_started_args, PlainText(safeFileName))
                )

            } catch (e: Exception) {
                downloader.postMessage(
                    TextWithArgs(R.string.download_failed_args, PlainText(e.message ?: ""))
                )
            }
        }
    }
}
