/*
 * Wraps the screen's WebChromeClient. Each overridden callback is forwarded unchanged to listener,
 * and the listener's result is returned. That way console messages, permission prompts, file
 * choosers, titles and full-screen custom views reach the screen.
 */
package webview

import android.net.Uri
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import app.webkit.WebViewController

/**
 * The browser WebView's chrome client: hands each page event to [listener], the screen's own
 * handler, which the controller keeps as its chrome client.
 */
class BrowserChromeClient(
    private val controller: WebViewController,
    private val listener: WebChromeClient
) : WebChromeClient() {

    init {
        // The controller keeps the listener itself, not this wrapper, as its chrome client,
        // starting at construction.
        controller.webChromeClient = listener
    }

    /**
     * The listener's return value decides whether WebView treats the message as handled.
     */
    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean =
        listener.onConsoleMessage(consoleMessage)

    override fun onPermissionRequest(request: PermissionRequest) = listener.onPermissionRequest(request)

    override fun onPermissionRequestCanceled(request: PermissionRequest) =
        listener.onPermissionRequestCanceled(request)

    /**
     * A true result means the listener has taken filePathCallback and must answer it later, as
     * WebChromeClient requires.
     */
    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams
    ): Boolean = listener.onShowFileChooser(webView, filePathCallback, fileChooserParams)

    override fun onReceivedTitle(view: WebView, title: String?) = listener.onReceivedTitle(view, title)

    override fun onShowCustomView(view: View, callback: CustomViewCallback) = listener.onShowCustomView(view, callback)

    override fun onHideCustomView() = listener.onHideCustomView()
}
