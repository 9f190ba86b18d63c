package builder

import android.app.Activity
import android.webkit.WebView
import app.webkit.FileSaver
import app.webkit.WebDownloadListener
import app.webkit.WebViewController
import com.gartera.trebedit.util.webview.bridge.DownloadBridge
import com.gartera.trebedit.util.webview.bridge.PrintBridge
import com.gartera.trebedit.util.webview.bridge.SpeechBridge

/**
 * Builds the browser's [WebViewController]: the caller sets up settings and clients on
 * [controller], then [build] attaches the downloads (download listener and the download bridge),
 * the print bridge and the speech bridge to the WebView.
 */
class WebViewControllerBuilder(private val activity: Activity, webView: WebView) {

    val controller = WebViewController(activity, webView)

    fun build(): WebViewController {
        val webView = controller.webView
        val downloadHandler = FileSaver(activity)
        downloadHandler.listener = controller
        controller.downloadHandler = downloadHandler
        webView.setDownloadListener(WebDownloadListener(controller))

        val downloadBridge = DownloadBridge(downloadHandler)
        controller.bridge = downloadBridge
        webView.addJavascriptInterface(downloadBridge, DOWNLOAD_BRIDGE_NAME)
        webView.addJavascriptInterface(PrintBridge(activity, webView), PRINT_BRIDGE_NAME)
        val speechBridge = SpeechBridge(activity.applicationContext, webView)
        controller.speechBridge = speechBridge
        webView.addJavascriptInterface(speechBridge, SPEECH_BRIDGE_NAME)
        return controller
    }

    companion object {
        /** window.AndroidDownload.downloadBlob(base64, name, mime) / downloadDataUrl(url, name) */
        const val DOWNLOAD_BRIDGE_NAME = "AndroidDownload"

        /** window.AndroidPrint.print() / printWithTitle(title) */
        const val PRINT_BRIDGE_NAME = "AndroidPrint"

        /** window.AndroidSpeech.speak(text) ...; results come back through window.__androidSpeechCallback */
        const val SPEECH_BRIDGE_NAME = "AndroidSpeech"
    }
}
