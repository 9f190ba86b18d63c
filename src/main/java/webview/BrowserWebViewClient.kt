package webview

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.webkit.WebViewController
import com.gartera.trebedit.BrowserActivity

/**
 * The browser WebView's client: the browser's page events (the mode 3 of
 * app/editor/MultiModeWebViewClient, which stays out of the build) and the controller's hand-off
 * of tel:, sms:, mailto: ... links to other apps.
 */
class BrowserWebViewClient(
    private val browser: BrowserActivity,
    private val controller: WebViewController
) : WebViewClient() {

    init {
        controller.webViewClient = this
    }

    override fun doUpdateVisitedHistory(view: WebView, url: String?, isReload: Boolean) {
        super.doUpdateVisitedHistory(view, url, isReload)
        browser.cancelPendingTasks()
    }

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        // A missing preference reads as true, so console logs are kept on reload by default.
        if (!browser.browserPrefs.getBoolean("IS_PRESERVE_CONSOLE_LOG_ON_RELOAD", true)) {
            browser.clearConsole()
        }
        if (browser.isOpenedFromEditor) {
            browser.menuIcon.visibility = View.GONE
            BrowserActivity.updateNavigationButtons(browser)
        }
    }

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        // isFullscreenMode is one-shot: history is cleared after the next finished page.
        if (browser.isFullscreenMode) {
            view.clearHistory()
            BrowserActivity.updateNavigationButtons(browser)
            browser.isFullscreenMode = false
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
        // Only unsupported schemes are handed to another app.
        if (errorCode == ERROR_UNSUPPORTED_SCHEME) {
            try {
                browser.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(failingUrl)))
                return
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        super.onReceivedError(view, errorCode, description, failingUrl)
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
        controller.shouldOverrideUrl(view, request.url) { false }
}
