package com.gartera.trebedit.util.webview.bridge

import android.app.Activity
import android.content.Context
import android.print.PrintAttributes
import android.print.PrintManager
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.gartera.trebedit.R
import org.json.JSONObject

/**
 * Print calls do nothing unless the context is an Activity, because the job is started through
 * runOnUiThread.
 */
class PrintBridge(
    private val context: Context,
    private val webview: WebView
) {
    companion object {
        private const val TAG = "PrintBridge"
    }

    // JavaScript interface for triggering print - no parameters needed
    @JavascriptInterface
    fun print() {
        (context as? Activity)?.runOnUiThread { createWebPrintJob() }
    }

    // JavaScript interface for triggering print with custom job name
    @JavascriptInterface
    fun printWithTitle(title: String) {
        (context as? Activity)?.runOnUiThread { createWebPrintJob(title) }
    }

    // Creates WebView print job using PrintManager and create adapter
    private fun createWebPrintJob(jobName: String = context.getString(R.string.print_job_name)) {
        try {
            val printManager = context.getSystemService(Context.PRINT_SERVICE) as PrintManager
            val printAdapter = webview.createPrintDocumentAdapter(jobName)

            // Include timestamp in job name
            val timestamp = System.currentTimeMillis()
            // The adapter keeps the plain name. Only the queued job gets the millisecond suffix,
            // e.g. "Report_<millis>".
            val finalJobName = "${jobName}_$timestamp"

            printManager.print(
                finalJobName,
                printAdapter,
                PrintAttributes.Builder().build()
            )
        } catch (e: Exception) {
            val errorMessage = context.getString(R.string.error_print_job_failed, e.message)
            // Quoting turns the message into a JavaScript string literal, so quotes or newlines in
            // it cannot break the script.
            val escapedMessage = JSONObject.quote(errorMessage)
            // Sends the error to the WebView's JavaScript console
            webview.post { webview.evaluateJavascript("console.error($escapedMessage);", null) }
        }
    }
}
