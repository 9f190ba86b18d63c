/*
 * Wraps one WebView with the helpers attached to it and tears them down when its lifecycle owner
 * is destroyed. configureSettings and setDesktopMode adjust the WebView's settings and user agent.
 * shouldOverrideUrl hands phone, message and mail links to other apps and defers every other link
 * to the caller's default. The bridge, download handler and client fields are assigned from
 * outside. destroyWebView clears isAvailable and detaches the download handler.
 */
package app.webkit

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebBackForwardList
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.gartera.trebedit.R
import com.gartera.trebedit.util.webview.bridge.DownloadBridge
import com.gartera.trebedit.util.webview.bridge.SpeechBridge

/**
 * Controls the behaviour of a WebView hosted in an activity or fragment.
 */
class WebViewController(
    val context: Context,
    @JvmField val webView: WebView,
) : DefaultLifecycleObserver {
    @JvmField
    var desktopMode = false
    @JvmField
    var pendingLoad: Boolean = false
    /**
     * These are compared with the URI's scheme exactly as written, so only these lowercase forms
     * match.
     */
    val externalSchemes = setOf("tel", "sms", "smsto", "mms", "mmsto", "mailto")

    var bridge: DownloadBridge? = null
    var downloadHandler: FileSaver? = null
    var speechBridge: SpeechBridge? = null
    var webViewClient: WebViewClient? = null
    var webChromeClient: WebChromeClient? = null

    /**
     * False once the WebView is destroyed, so callers leave it alone from then on.
     */
    var isAvailable = true

    override fun onDestroy(owner: LifecycleOwner) {
        destroyWebView()
    }

    /**
     * Shuts down the speech bridge, destroys the WebView and detaches the download handler.
     */
    fun destroyWebView() {
        // Cleared before teardown starts, so callers that check it stop using the WebView.
        isAvailable = false
        speechBridge?.shutdown()
        webView.stopLoading()
        // Clears the disk cache as well as the memory cache before destroy. The WebView must not
        // be used after destroy.
        webView.clearCache(true)
        webView.destroy()
        // With no listener, later postMessage calls on the saver do nothing.
        downloadHandler?.listener = null
    }

    fun restoreState(bundle: Bundle): WebBackForwardList? = webView.restoreState(bundle)

    fun setDesktopMode(enabled: Boolean) {
        desktopMode = enabled
        val settings = webView.settings
        // A wide viewport with overview mode lets pages lay out at desktop width and zoom out to
        // fit the screen.
        settings.loadWithOverviewMode = desktopMode
        settings.useWideViewPort = desktopMode
        // For example, "(Linux; Android 14; Pixel) ... Mobile Safari" becomes "(Linux; X11; Linux
        // x86_64 14; Pixel) ... Safari". Turning the mode off resets the agent to the default and
        // discards any custom string set elsewhere.
        settings.userAgentString = if (desktopMode) {
            settings.userAgentString
                .replace("Android", "X11; Linux x86_64")
                .replace("Mobile", "")
        } else {
            WebSettings.getDefaultUserAgent(context)
        }
    }

    /**
     * Configures the WebView's settings.
     */
    fun configureSettings() {
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true

            allowFileAccess = true
            allowContentAccess = true
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = false

            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            cacheMode = WebSettings.LOAD_DEFAULT
        }
    }

    /**
     * Handles URLs that should be opened by external apps.
     */
    fun shouldOverrideUrl(
        view: WebView?,
        uri: Uri,
        default: () -> Boolean
    ): Boolean {
        if (uri.scheme in externalSchemes) {
            // With no view, the link is still consumed and nothing is launched.
            val context = view?.context ?: return true

            // ACTION_SENDTO limits the choice to apps that handle mailto links.
            val intent = when (uri.scheme) {
                "mailto" -> Intent(Intent.ACTION_SENDTO, uri)
                else -> Intent(Intent.ACTION_VIEW, uri)
            }

            try {
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(
                    context, context.getString(R.string.error_open_link), Toast.LENGTH_SHORT
                ).show()
            } catch (e: Exception) {
                Toast.makeText(context, context.getString(R.string.error), Toast.LENGTH_SHORT).show()
            }

            // Returns true even when the launch failed, so the WebView never tries to load these
            // schemes itself.
            return true
        }

        // Fall back to the default handling
        return default()
    }
}
