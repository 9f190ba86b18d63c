package browser

import android.content.ActivityNotFoundException
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.Toast
import com.gartera.trebedit.BrowserActivity
import com.gartera.trebedit.R

/**
 * The browser screen's page events: console messages go to the console sheet (counted per level,
 * shown by the auto-show settings, kept to the active filter), camera and microphone requests to
 * the permission dialog, file inputs to the system picker (request code 100), full-screen video
 * over the window, and the page title to the header when the page is not the editor's preview
 * ([homeLabel] for an untitled page).
 */
class BrowserChromeListener(
    private val activity: BrowserActivity,
    val sourcePrefix: String,
    val homeLabel: String,
    val noInternetLabel: String
) : WebChromeClient() {

    private var customView: View? = null

    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        val prefs = activity.browserPrefs
        // addConsoleMessage codes: 1 error, 2 warning, 3 info
        val (type, autoShow) = when (consoleMessage.messageLevel()) {
            ConsoleMessage.MessageLevel.ERROR -> {
                activity.errorCount++
                activity.errorCountText.text = activity.errorCount.toString()
                1 to prefs.getBoolean("AUTO_SHOW_CONSOLE_ERROR_MSG", true)
            }
            ConsoleMessage.MessageLevel.WARNING -> {
                activity.warningCount++
                activity.warningCountText.text = activity.warningCount.toString()
                2 to prefs.getBoolean("AUTO_SHOW_CONSOLE_WARNING_MSG", true)
            }
            else -> {
                activity.infoCount++
                activity.infoCountText.text = activity.infoCount.toString()
                3 to prefs.getBoolean("AUTO_SHOW_CONSOLE_INFO_MSG", false)
            }
        }
        activity.addConsoleMessage(type, consoleMessage.lineNumber(), consoleMessage.message(), consoleMessage.sourceId())
        if (!activity.filterAll) activity.filterConsoleMessages(activity.consoleFilter)
        if (autoShow && activity.isConsoleHidden) activity.collapseConsole()
        return true
    }

    override fun onPermissionRequest(request: PermissionRequest) {
        activity.runOnUiThread { BrowserActivity.handlePermissionRequest(activity, request) }
    }

    override fun onPermissionRequestCanceled(request: PermissionRequest) {
        if (activity.pendingPermissionRequest === request) activity.pendingPermissionRequest = null
    }

    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams
    ): Boolean {
        // A chooser still open answers nothing, so its callback is released first.
        activity.fileChooserCallback?.onReceiveValue(null)
        activity.fileChooserCallback = filePathCallback
        return try {
            activity.startActivityForResult(fileChooserParams.createIntent(), 100)
            true
        } catch (e: ActivityNotFoundException) {
            activity.fileChooserCallback = null
            Toast.makeText(activity, activity.getString(R.string.upload_failed), Toast.LENGTH_SHORT).show()
            false
        }
    }

    override fun onReceivedTitle(view: WebView, title: String?) {
        if (!activity.isOpenedFromEditor) {
            activity.fileNameTextView.text = if (title.isNullOrEmpty()) homeLabel else title
        }
    }

    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        customView = view
        activity.customViewCallback = callback
        (activity.window.decorView as ViewGroup).addView(
            view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
    }

    override fun onHideCustomView() {
        customView?.let { (activity.window.decorView as ViewGroup).removeView(it) }
        customView = null
        activity.customViewCallback = null
    }
}
