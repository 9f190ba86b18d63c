package webview

import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.webkit.WebViewController

/**
 * The browser WebView's client: hands the page events on to the browser's listener (mode 3 of
 * app.editor.MultiModeWebViewClient), and tel:, sms:, mailto: ... links to the controller, which
 * opens them in other apps.
 */
class BrowserWebViewClient(
    private val listener: WebViewClient,
    private val controller: WebViewController
) : WebViewClient() {

    override fun doUpdateVisitedHistory(view: WebView, url: String?, isReload: Boolean) =
        listener.doUpdateVisitedHistory(view, url, isReload)

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) =
        listener.onPageStarted(view, url, favicon)

    override fun onPageFinished(view: WebView, url: String?) = listener.onPageFinished(view, url)

    @Deprecated("Deprecated in Java")
    override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) =
        listener.onReceivedError(view, errorCode, description, failingUrl)

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
        controller.shouldOverrideUrl(view, request.url) { listener.shouldOverrideUrlLoading(view, request) }
}
