/*
 * Shows a file or page in an embedded WebView and wraps it in a browser shell: navigation buttons,
 * a desktop-mode toggle, fullscreen, a premium banner and side fragments for console settings and
 * a device emulator. It also hosts a JavaScript console bottom sheet. Page messages and typed
 * expressions become nested LinearLayout rows tagged by kind, and those rows are later recoloured,
 * filtered or cleared by walking the container's children. When the page came from the editor and
 * a served URL can be resolved, a ConsoleState server is started on the file's folder before the
 * page loads, with a plain URL load as the fallback. onCreate must run first: it binds every
 * lateinit view, reads both preference files and builds webViewController, and most other methods
 * dereference these without checks. WebView permission prompts and file-chooser results pass
 * through the pendingPermissionRequest and fileChooserCallback fields until the matching activity
 * result arrives.
 */
package com.gartera.trebedit

import android.Manifest
import android.animation.LayoutTransition
import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.util.Linkify
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import com.gartera.trebedit.device_emulator.ui.DeviceEmulatorFragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import billing.PremiumStateProvider
import androidx.transition.TransitionManager

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.android.gms.internal.measurement.l0_2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.analytics.FirebaseAnalytics
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentOnAttachListener
import android.view.KeyEvent

import billing.PremiumStatusSource

import app.callbacks.BrowserActionClickListener
import app.callbacks.BrowserCallback
import browser.BrowserChromeListener
import app.callbacks.BrowserConsoleSettingListener
import app.callbacks.BrowserCountDownTimer
import app.callbacks.BrowserEmulatorCallbacks
import app.callbacks.BrowserLiveObserver
import app.callbacks.BrowserRunnable
import app.callbacks.BrowserSlideCallback
import app.callbacks.JsValueCallback
import app.callbacks.PermissionDialogListener

import actions.ShowcaseAction
import builder.WebViewControllerBuilder

import util.EditorTextUtils

import app.editor.MultiModeWebViewClient
import app.editor.ConsoleSettingsFragment
import app.editor.MultiTypeCallback

import app.editor2.EditorFile
import app.editor2.EditorFileProperties

import app.filebrowser.ui.LongClickHandler

import helper.ActivityHelper

import insets.WindowInsetsHelper

import server.ConsoleState

import app.theme.EdgeToEdgeConfig
import app.theme.EdgeToEdgeProvider
import app.theme.SystemBarsController
import app.theme.ThemeAware

import app.dispatchers.AppUtils

import app.misc.BackCallback
import app.misc.InsetType

import viewmodel.BrowserViewModel

import webview.BrowserChromeClient
import webview.BrowserWebViewClient
import app.webkit.WebViewController

import java.lang.ref.WeakReference
import java.util.Locale

/**
 * As an EdgeToEdgeProvider the activity supplies the bar configuration and the
 * SystemBarsController that reads it; both depend on fields that are only set in onCreate.
 */
@SuppressLint("SetJavaScriptEnabled")
class BrowserActivity : AppCompatActivity(), EdgeToEdgeProvider, ThemeAware {

    companion object {
        const val ZERO = 0

        /** Screen name in the analytics events of this screen. */
        const val SCREEN_NAME = "BrowserActivity"

        /**
         * Handles a WebView media request by showing one explanatory dialog per camera or
         * microphone resource. PermissionDialogListener handles the allow button; the deny paths
         * settle the request right here.
         */
        @JvmStatic
        fun handlePermissionRequest(
            activity: BrowserActivity,
            request: PermissionRequest
        ) {
            // A finishing activity cannot show dialogs, so the request is neither stored nor
            // answered here.
            if (activity.isFinishing) return
            // Kept for the permission result callbacks
            activity.pendingPermissionRequest = request
            // A request can carry several resources. For example, [AUDIO, VIDEO] shows the
            // microphone dialog first and then the camera dialog before the loop stops.
            val resources = request.resources
            for (permission in resources) {
                // Resources other than camera and microphone get no dialog and are left to whoever
                // handles the rest of the request.
                if (permission == PermissionRequest.RESOURCE_VIDEO_CAPTURE || permission == PermissionRequest.RESOURCE_AUDIO_CAPTURE) {
                    val dialogView = activity.layoutInflater.inflate(R.layout.layout_simple_permission_dialog, null)
                    val dialogMsgTextView = dialogView.findViewById<TextView>(R.id.dialogMsgTextView)
                    val dialogIconImageView = dialogView.findViewById<ImageView>(R.id.dialogIconImageView)

                    if (permission == PermissionRequest.RESOURCE_VIDEO_CAPTURE) {
                        dialogIconImageView.setImageResource(R.drawable.ic_camera)
                        dialogMsgTextView.text = activity.getString(R.string.permission_camera_message)
                    }
                    else if (permission == PermissionRequest.RESOURCE_AUDIO_CAPTURE) {
                        dialogIconImageView.setImageResource(R.drawable.ic_microphone)
                        dialogMsgTextView.text = activity.getString(R.string.permission_microphone_message)
                    }

                    // The listener receives both the single resource this dialog is about and the
                    // whole resources array of the request.
                    val permissionDialogListener = PermissionDialogListener(activity, permission, resources)
                    // The negative button and a cancel (back, outside tap) deny the pending request.
                    AlertDialog.Builder(activity)
                        .setTitle(R.string.permission_required)
                        .setView(dialogView)
                        .setPositiveButton(R.string.allow, permissionDialogListener)
                        .setNegativeButton(R.string.cancel) { _, _ ->
                            activity.pendingPermissionRequest?.deny()
                            // Clearing the field makes a later onRequestPermissionsResult return
                            // early or skip the grant, because both request codes check for null
                            // first.
                            activity.pendingPermissionRequest = null
                        }
                        .setOnCancelListener {
                            // Back or an outside tap goes through the same path as the negative
                            // button, so a dismissed dialog never leaves the request pending.
                            activity.pendingPermissionRequest?.deny()
                            activity.pendingPermissionRequest = null
                        }
                        .create().show()
                }
                // The loop ends after the first video-capture resource, so resources listed after
                // the camera get no dialog.
                if (permission == PermissionRequest.RESOURCE_VIDEO_CAPTURE)
                    return
                permission == PermissionRequest.RESOURCE_AUDIO_CAPTURE
            }
        }

        /**
         * Looks up the emulator by the same tag that showDeviceEmulator uses in its replace call;
         * the two strings must stay equal.
         */
        @JvmStatic
        fun isDeviceEmulatorVisible(activity: BrowserActivity): Boolean {
            // If another fragment type holds this tag, the cast throws, and the catch turns that
            // into false.
            return try {
                val fragment: Fragment? = activity.supportFragmentManager
                    .findFragmentByTag("DeviceEmulatorFragment") as DeviceEmulatorFragment?
                if (fragment != null && fragment.isVisible) true else false
            }
            catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }

        /**
         * Syncs the back and forward buttons with the WebView history. webViewController must
         * already be built in onCreate, or the !! throws.
         */
        @JvmStatic
        fun updateNavigationButtons(activity: BrowserActivity) {
            // Pending cancelable tasks are refreshed before the buttons change.
            activity.cancelPendingTasks()

            // An unavailable direction stays visible but is dimmed to 30% opacity and disabled, so
            // its click listener cannot fire.
            activity.backButton.alpha = if (activity.webViewController!!.webView.canGoBack()) 1.0f else 0.3f
            activity.backButton.isEnabled = activity.webViewController!!.webView.canGoBack()

            activity.forwardButton.alpha = if (activity.webViewController!!.webView.canGoForward()) 1.0f else 0.3f
            activity.forwardButton.isEnabled = activity.webViewController!!.webView.canGoForward()
        }
    }

    /**
     * The same view is passed to WebViewControllerBuilder in onCreate. Loads and state saving
     * elsewhere go straight to this reference.
     */
    lateinit var webView: WebView
    lateinit var desktopFab: ImageButton
    lateinit var fullscreenLayout: ConstraintLayout
    lateinit var toolbarLayout: ConstraintLayout
    lateinit var fragmentContainer: FrameLayout
    lateinit var backButton: ImageButton
    lateinit var forwardButton: ImageButton
    lateinit var fullscreenButton: ImageButton
    lateinit var titleTextView: TextView
    lateinit var backTextView: TextView
    lateinit var forwardTextView: TextView
    lateinit var titleText: TextView
    lateinit var errorBanner: ConstraintLayout
    lateinit var premiumBanner: ConstraintLayout
    lateinit var closeIcon: ImageView
    lateinit var backIcon: ImageView
    lateinit var menuIcon: ImageView
    lateinit var fileNameTextView: TextView
    lateinit var overlayView: View
    lateinit var consoleSheet: ConstraintLayout
    lateinit var consoleLayout: ConstraintLayout
    lateinit var consoleToggleIcon: ImageView
    lateinit var consoleInputLayout: ConstraintLayout
    lateinit var consoleInput: EditText
    lateinit var consoleSendIcon: ImageView
    lateinit var consoleMessageContainer: LinearLayout
    lateinit var errorCountText: TextView
    lateinit var warningCountText: TextView
    lateinit var infoCountText: TextView
    lateinit var errorLogSwitch: Switch
    lateinit var warningLogSwitch: Switch
    lateinit var infoLogSwitch: Switch
    lateinit var preserveLogSwitch: Switch
    lateinit var consoleHeader: ConstraintLayout
    lateinit var consoleActionText: TextView
    lateinit var consoleClearIcon: ImageView
    /**
     * Created from consoleSheet in onCreate. collapseConsole checks isInitialized because it can
     * be reached before that.
     */
    lateinit var bottomSheetBehavior: BottomSheetBehavior<ConstraintLayout>
    lateinit var moreMenuButtonLayout: ConstraintLayout
    lateinit var navigationBar: ConstraintLayout

    /**
     * Separate preference file holding console options: dark mode, auto-show switches,
     * preserve-log and the localhost-for-file-URL flag.
     */
    lateinit var browserPrefs: SharedPreferences

    /**
     * Same file name that applyLocale opens by itself, so the language code and desktopView live
     * together here.
     */
    lateinit var defaultPrefs: SharedPreferences
    lateinit var viewModel: BrowserViewModel
    lateinit var analytics: FirebaseAnalytics

    /**
     * Non-null only after onCreate creates the controller; an earlier call throws.
     */
    override fun getSystemBarsController(): SystemBarsController = systemBars!!

    override fun applyOverrideConfiguration(
        overrideConfiguration: Configuration?
    ) {

        // Below API 25, the night-mode bits are removed from the incoming override so that the
        // base configuration's night mode is not replaced.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            // Example: a uiMode of NORMAL|NIGHT_YES keeps NORMAL and drops NIGHT_YES; other bits
            // are untouched.
            overrideConfiguration?.uiMode = overrideConfiguration!!.uiMode and Configuration.UI_MODE_NIGHT_MASK.inv()
        }

        super.applyOverrideConfiguration(overrideConfiguration)


    }

    /**
     * Two configurations are possible. With the console expanded (systemBarsHidden), the flags
     * follow the console's dark mode and sheet state; otherwise the fixed transparent
     * configuration from onCreate is returned.
     */
    override fun getEdgeToEdgeConfig(): EdgeToEdgeConfig {
        if (systemBarsHidden) {
            val isDarkMode = isConsoleDarkModeEnabled
            // consoleLight is true only in light console mode with the sheet fully expanded. Dark
            // mode or a collapsed sheet gives false.
            val consoleLight = !isDarkMode && bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED
            // Despite its name, this flag only mirrors the inverse of console dark mode; the sheet
            // state is not consulted.
            val isConsoleHidden = !isDarkMode
            // Only create a new config object when values actually differ
            if (cachedStatusBarConfig == null ||
                cachedStatusBarConfig!!.isLightConsoleStatusBar != isConsoleHidden ||
                cachedStatusBarConfig!!.isLightEditorStatusBar != consoleLight
            ) {
                // Rebuilt only when one of the two flags changed, so repeated refreshes with the
                // same state return the same object.
                cachedStatusBarConfig = EdgeToEdgeConfig(
                    Color.TRANSPARENT,
                    consoleLight,
                    isConsoleHidden
                )
            }
            return cachedStatusBarConfig!!
        }

        // Set in onCreate; calling earlier throws at the !!.
        return fixedBarsConfig!!
    }

    /**
     * Taken from the application in onCreate and later cast to PremiumStateProvider to observe the
     * premium state flow.
     */
    @JvmField var premiumStatusSource: PremiumStatusSource? = null
    @JvmField var systemBars: SystemBarsController? = null
    /**
     * Transparent bars with both light flags false; returned whenever systemBarsHidden is false.
     */
    @JvmField var fixedBarsConfig: EdgeToEdgeConfig? = null
    /**
     * Last configuration built for expanded-console mode; reused while its flags match.
     */
    @JvmField var cachedStatusBarConfig: EdgeToEdgeConfig? = null

    /**
     * Result of WebViewControllerBuilder.build() in onCreate. Most methods use it with !!, so they
     * are only valid after that line.
     */
    @JvmField var webViewController: WebViewController? = null

    /**
     * Held until onActivityResult receives request code 100, where it is answered once and
     * cleared.
     */
    @JvmField var fileChooserCallback: ValueCallback<Array<Uri>>? = null
    @JvmField var customViewCallback: WebChromeClient.CustomViewCallback? = null
    /**
     * Holds the string "true" or "false" rather than a boolean. It is read from defaultPrefs, and
     * desktopMode flips it to "false" only in memory.
     */
    @JvmField var desktopModeFirstEnabled: String? = null
    @JvmField var fileUrl: String? = null
    /**
     * Either supplied by the intent extra or computed once by resolveFileUrl; the base URL and
     * document root are derived from it.
     */
    @JvmField var resolvedFileUrl: String? = null
    @JvmField var whereFrom: String? = null
    /**
     * Caches for getLocalBaseUrl and getDocumentRoot; null or empty forces recomputation.
     */
    @JvmField var localBaseUrlCache: String? = null
    @JvmField var documentRootCache: String? = null
    /**
     * The WebView request waiting on a dialog or a runtime permission result; the deny paths and
     * request code 2 reset it to null.
     */
    @JvmField var pendingPermissionRequest: PermissionRequest? = null
    @JvmField var currentMode: String? = null
    @JvmField var pendingFlag = false
    /**
     * Current local server instance; startLocalServer replaces it, and onPause (when finishing)
     * and onDestroy stop it.
     */
    @JvmField var consoleState: ConsoleState? = null
    @JvmField var countDownTimer: BrowserCountDownTimer? = null

    @JvmField var isFullscreenMode = false
    @JvmField var isMoreMenuShowing = false

    /**
     * Set when the premium banner is shown.
     */
    @JvmField var isBrowserFullscreen = false

    /** The console's settings panel (console_layout) is open. */
    @JvmField var isConsoleExpanded = false

    @JvmField var restoreFlag = false
    /**
     * True while the console is treated as expanded. It is changed only through setConsoleExpanded
     * and picks which branch getEdgeToEdgeConfig takes.
     */
    @JvmField var systemBarsHidden = false

    /**
     * Per-type counters shown in the console header; clearConsole resets all three to 0.
     */
    @JvmField var errorCount = 0
    @JvmField var warningCount = 0
    @JvmField var infoCount = 0

    /**
     * filterConsoleMessages sets filterAll to false and stores the chosen filter; onCreate starts
     * consoleFilter at 5.
     */
    @JvmField var filterAll = true
    @JvmField var consoleFilter = 0

    /**
     * Light-mode row backgrounds per message type, loaded from resources in onCreate. Dark mode
     * ignores them.
     */
    @JvmField var errorColor = 0
    @JvmField var warningColor = 0
    @JvmField var infoColor = 0
    @JvmField var userMessageColor = 0

    /**
     * Created in onCreate through ActivityHelper; cancelPendingTasks refreshes both and is
     * null-safe before then.
     */
    @JvmField var cancelableTaskA: BackCallback? = null
    @JvmField var cancelableTaskB: BackCallback? = null



    /**
     * Toggles desktop view based on the stored desktopView flag, so each click flips it.
     */
    fun desktopMode(view: View?) {
        if (defaultPrefs.getBoolean("desktopView", false)) {
            setDesktopMode(false)
        }
        else {
            setDesktopMode(true)
            // The analytics bundle is built only when desktop view is turned on; turning it off
            // sends nothing.
            val b = Bundle()
            b.putString(FirebaseAnalytics.Param.ITEM_NAME, "desktop view")
            b.putString(FirebaseAnalytics.Param.ITEM_ID, "desktop_view")
            b.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button pressed")
            analytics.a(b, FirebaseAnalytics.Event.SELECT_CONTENT)
        }
        // The first enable from the editor starts a 3-unit BrowserCountDownTimer once. The
        // in-memory flag then blocks repeats until the activity is recreated.
        if (desktopModeFirstEnabled == "true" && whereFrom == "editor") {
            BrowserCountDownTimer(this, 3, false).start()
            desktopModeFirstEnabled = "false"
        }
    }

    /**
     * Closes the activity rather than navigating the WebView history.
     */
    fun goBack(view: View?) {
        finish()
    }

    /**
     * Missing preference counts as dark mode.
     */
    val isConsoleDarkModeEnabled: Boolean
        get() = browserPrefs.getBoolean("IS_CONSOLE_DARK_MODE_ENABLED", true)

    /**
     * Only STATE_HIDDEN counts as hidden; collapsed or expanded both count as showing.
     */
    val isConsoleHidden: Boolean
        get() = bottomSheetBehavior.state == BottomSheetBehavior.STATE_HIDDEN

    val isOpenedFromEditor: Boolean
        get() = whereFrom == "editor"

    /**
     * Opens the preference file by name instead of using defaultPrefs, because onCreate calls it
     * before defaultPrefs is assigned.
     */
    fun applyLocale() {
        val prefs = getSharedPreferences("com.gartera.trebedit", MODE_PRIVATE)
        val languageCode = prefs.getString("language_code", "notSet")
        // A missing or "notSet" code falls back to English; for example, a stored "de" gives
        // Locale("de").
        val lang = if (languageCode == "notSet") "en" else languageCode!!

        val locale = Locale(lang)
        Locale.setDefault(locale)

        val resources = resources
        val config = Configuration(resources.configuration)
        config.setLocale(locale)
        // The activity's own resources are updated, so strings fetched after this call use the
        // chosen locale.
        resources.updateConfiguration(config, resources.displayMetrics)
    }

    /**
     * Recolours the fixed console chrome for dark or light mode; existing message rows are handled
     * by refreshConsoleEntries.
     */
    fun applyConsoleTheme(darkMode: Boolean) {

        // These views are looked up on every call instead of being kept in fields; all must exist
        // in browser_activity.
        val errorCountHeader = findViewById<TextView>(R.id.errorCountHeader)
        val warningCountHeader = findViewById<TextView>(R.id.warningCountHeader)
        val infoCountHeader = findViewById<TextView>(R.id.infoCountHeader)
        val consoleHeaderIcon = findViewById<ImageView>(R.id.consoleHeaderIcon)
        val clearAllLogsIcon = findViewById<ImageView>(R.id.clearAllLogsIcon)
        val infoLogDescription = findViewById<TextView>(R.id.infoLogDescription)
        val infoLogLabel = findViewById<TextView>(R.id.infoLogLabel)
        val clearAllLogsLabel = findViewById<TextView>(R.id.clearAllLogsLabel)
        val preserveLogDescription = findViewById<TextView>(R.id.preserveLogDescription)
        val consolePanelDivider = findViewById<View>(R.id.consolePanelDivider)
        val consoleInputTopSpace = findViewById<View>(R.id.consoleInputTopSpace)

        // Panels / Header
        consoleHeader.setBackgroundColor(resources.getColor(if (darkMode) R.color.cerulean else R.color.blazeshine))
        consoleSheet.setBackgroundColor(resources.getColor(if (darkMode) R.color.cerulean else R.color.blazeshine))

        // Text
        errorCountText.setTextColor(resources.getColor(if (darkMode) R.color.light_gray else R.color.cinder_gray))
        warningCountText.setTextColor(resources.getColor(if (darkMode) R.color.light_gray else R.color.cinder_gray))
        infoCountText.setTextColor(resources.getColor(if (darkMode) R.color.light_gray else R.color.cinder_gray))

        consoleInput.setTextColor(resources.getColor(if (darkMode) R.color.white else R.color.meteorite_blue))
        consoleInput.setHintTextColor(resources.getColor(if (darkMode) R.color.faded_gray else R.color.meteorite_blue_hint))

        errorCountHeader.setTextColor(resources.getColor(if (darkMode) R.color.console_slate_white else R.color.dove_gray))
        warningCountHeader.setTextColor(resources.getColor(if (darkMode) R.color.console_slate_white else R.color.dove_gray))
        infoCountHeader.setTextColor(resources.getColor(if (darkMode) R.color.console_slate_white else R.color.dove_gray))
        consoleActionText.setTextColor(resources.getColor(if (!darkMode) R.color.guppie_blue else R.color.cerulean))

        // background colors
        consoleActionText.backgroundTintList = ColorStateList.valueOf(resources.getColor(if (darkMode) R.color.dark_cerulean else R.color.blazeshine_dark))
        consolePanelDivider.backgroundTintList = ColorStateList.valueOf(resources.getColor(if (darkMode) R.color.dark_cerulean else R.color.blazeshine_dark))
        consoleInputTopSpace.backgroundTintList = ColorStateList.valueOf(resources.getColor(if (darkMode) R.color.dark_cerulean else R.color.blazeshine_dark))

        // Icons
        consoleHeaderIcon.imageTintList = ColorStateList.valueOf(resources.getColor(if (darkMode) R.color.smoke_white else R.color.guppie_blue))
        consoleToggleIcon.setImageTintList(ColorStateList.valueOf(resources.getColor(if (darkMode) R.color.smoke_white else R.color.guppie_blue)))
        consoleClearIcon.setImageTintList(ColorStateList.valueOf(resources.getColor(if (darkMode) R.color.smoke_white else R.color.guppie_blue)))
        clearAllLogsIcon.imageTintList =
            ColorStateList.valueOf(resources.getColor(if (darkMode) R.color.smoke_white else R.color.guppie_blue))

        // Settings Titles and Labels
        infoLogDescription.setTextColor(resources.getColor(if (darkMode) R.color.pale_lavender else R.color.periwinkle_lavender))
        infoLogLabel.setTextColor(resources.getColor(if (darkMode) R.color.pale_lavender else R.color.periwinkle_lavender))
        clearAllLogsLabel.setTextColor(resources.getColor(if (darkMode) R.color.pale_white else R.color.alice_mist))
        preserveLogDescription.setTextColor(resources.getColor(if (darkMode) R.color.pale_white else R.color.alice_mist))
        preserveLogSwitch.setTextColor(resources.getColor(if (darkMode) R.color.pale_white else R.color.alice_mist))

        errorLogSwitch.setTextColor(resources.getColor(if (darkMode) R.color.mint_snow else R.color.mint_cream))
        infoLogSwitch.setTextColor(resources.getColor(if (darkMode) R.color.mint_snow else R.color.mint_cream))
        warningLogSwitch.setTextColor(resources.getColor(if (darkMode) R.color.mint_snow else R.color.mint_cream))

        consoleSendIcon.setImageTintList(ColorStateList.valueOf(resources.getColor(if (darkMode) R.color.mist_lavender else R.color.purple_mist)))

        // The desktop button floats over the console, so it follows the console palette too.
        desktopFab.backgroundTintList =
            ColorStateList.valueOf(
                resources.getColor(
                    if (darkMode){
                        R.color.bleached_silk
                    } else{
                        R.color.orchid_sky
                    }
                )
            )
        desktopFab.imageTintList =
            ColorStateList.valueOf(
                resources.getColor(
                    if (darkMode){
                        R.color.ghost_white
                    }
                    else{
                        R.color.mauve_lace
                    }
                )
            )
    }

    /**
     * Defaults when unset: errors and warnings on, info off, preserve-on-reload on.
     */
    fun loadConsoleSettings() {
        errorLogSwitch.isChecked = browserPrefs.getBoolean("AUTO_SHOW_CONSOLE_ERROR_MSG", true)
        warningLogSwitch.isChecked = browserPrefs.getBoolean("AUTO_SHOW_CONSOLE_WARNING_MSG", true)
        infoLogSwitch.isChecked = browserPrefs.getBoolean("AUTO_SHOW_CONSOLE_INFO_MSG", false)
        preserveLogSwitch.isChecked =
            browserPrefs.getBoolean("IS_PRESERVE_CONSOLE_LOG_ON_RELOAD", true)
    }

    /**
     * Applies the theme and then walks every existing row, so toggling dark mode also restyles old
     * messages.
     */
    fun refreshConsoleEntries(isDarkMode: Boolean) {
        applyConsoleTheme(isDarkMode)

        // Relies on the row layout built by addConsoleMessage: the row holds the header (icon,
        // text column) and then the divider, and the text column's first child is the message.
        // Rows of any other shape fail the casts.
        for (i in 0 until consoleMessageContainer.childCount) {
            val logEntry = consoleMessageContainer.getChildAt(i) as LinearLayout
            val messageHeader = logEntry.getChildAt(0) as LinearLayout
            val messageArea = messageHeader.getChildAt(1) as LinearLayout
            val messageText = messageArea.getChildAt(0) as TextView
            val bottomDivider = logEntry.getChildAt(1)

            val tag = logEntry.tag.toString()

            // Maps the row tag back to a type index, for the colour choice only.
            val msgType = when (tag) {
                "receivedUserMessage" -> 4
                "info" -> 2
                "error" -> 0
                "userTypedMessage" -> 3
                "warning" -> 1
                else -> -1
            }

            // Example: the tag "warning" gives 1 and then warningColor. Typed input, JavaScript
            // results and unknown tags (3, 4, -1) all use userMessageColor.
            val backgroundColor = when (msgType) {
                0 -> errorColor
                1 -> warningColor
                2 -> infoColor
                else -> userMessageColor
            }

            // In dark mode, every row gets the same background whatever its type; the type colour
            // matters only in light mode.
            if (isDarkMode) {
                messageHeader.setBackgroundColor(resources.getColor(R.color.dark_ev))
                bottomDivider.setBackgroundColor(resources.getColor(R.color.dark_separator))
                messageText.setTextColor(resources.getColor(R.color.bleached_pearl))
                consoleSendIcon.setImageTintList(ColorStateList.valueOf(resources.getColor(R.color.mist_lavender)))
            }
            else {
                messageHeader.setBackgroundColor(backgroundColor)
                bottomDivider.setBackgroundColor(resources.getColor(R.color.fade_gray))
                messageText.setTextColor(resources.getColor(R.color.charcoal_chambray))
                consoleSendIcon.setImageTintList(ColorStateList.valueOf(resources.getColor(R.color.purple_mist)))
            }
        }
    }

    /**
     * Sets the mode on the controller even when it is unavailable, but pushes it to the WebView
     * only when isAvailable.
     */
    fun setDesktopMode(enable: Boolean) {
        with (webViewController!!) {
            desktopMode = enable
            if (isAvailable) setDesktopMode(enable)
        }

        l0_2.m(
            defaultPrefs,
            "desktopView",
            enable
        )

        // The overlay is shown while desktop mode is on and kept invisible otherwise, matching the
        // check in onCreate.
        overlayView.visibility = if (enable) View.VISIBLE else View.INVISIBLE
        // The page is reloaded after every switch, in both directions.
        webViewController!!.webView.reload()
    }

    /**
     * show must not be null because of the !! below. true hides the system bars, shows the
     * floating fullscreen button and removes the toolbar; false does the reverse.
     */
    fun updateSystemBars(show: Boolean?) {
        WindowInsetsHelper.setSystemBarsVisible(this, show != true)
        fullscreenButton.visibility = if (show!!) View.VISIBLE else View.GONE
        toolbarLayout.visibility = if (!show) View.VISIBLE else View.GONE
    }

    /**
     * Marks the console expanded for the bar configuration, then moves the sheet to the collapsed
     * state.
     */
    fun collapseConsole() {
        if (::bottomSheetBehavior.isInitialized) {
            setConsoleExpanded(true)
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    /**
     * Returns early if the button is already visible, so the fade-in does not replay on a visible
     * button.
     */
    fun showDesktopButton() {
        if (desktopFab.visibility == View.VISIBLE) return

        desktopFab.visibility = View.VISIBLE

        YoYo.with(Techniques.FadeIn)
            .duration(200L)
            .playOn(desktopFab)
    }

    /**
     * Without animation, the button is removed immediately. With animation, the fade runs for 200
     * ms and the final visibility is left to BrowserCallback id 4 at the end.
     */
    fun hideDesktopButton(animate: Boolean) {
        if (!animate) {
            desktopFab.visibility = View.GONE
            return
        }
        YoYo.with(Techniques.FadeOut)
            .onEnd(BrowserCallback(this, 4))
            .duration(200L)
            .playOn(desktopFab)
    }

    /**
     * The text depends on whether a subscription JSON is stored; the source argument is not read.
     */
    fun showPremiumBanner(source: String?) {

        val premiumBottomText = premiumBanner.findViewById<TextView>(R.id.premiumBottomText)
        val premiumBannerTitle = premiumBanner.findViewById<TextView>(R.id.premiumBannerTitle)
        val premiumDetailsJson = defaultPrefs.getString("premium_subscription_status_json", "not_set")

        // Example: the default "not_set" shows the get-premium title and button, while any stored
        // JSON shows the update and upgrade texts.
        val isFreeUser = premiumDetailsJson == null || premiumDetailsJson == "not_set"

        premiumBannerTitle.text = if (isFreeUser) getString(R.string.get_premium_title) else getString(R.string.download_update_new_version)

        premiumBottomText.text = if (isFreeUser) getString(R.string.get_premium) else getString(R.string.upgrade_version)

        premiumBanner.visibility = View.VISIBLE
        premiumBanner.animation = AnimationUtils.loadAnimation(
            applicationContext,
            R.anim.banner_slide_in
        )

        // Showing the banner also marks fullscreen browser mode and sets currentMode to
        // "browser_fullscreen".
        isBrowserFullscreen = true
        cancelPendingTasks()
        currentMode = "browser_fullscreen"
    }

    /**
     * Hides an open console without animation, then slides the console settings fragment in over
     * browserFragmentHolder.
     */
    fun showMoreMenu() {
        if (!isConsoleHidden) {
            hideDesktopButton(false)
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }

        val fragmentContainer = findViewById<FrameLayout>(R.id.browserFragmentHolder)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(
            R.anim.slide_in_right,
            R.anim.slide_out_right,
            R.anim.slide_in_right,
            R.anim.slide_out_right
        )

        // A fresh fragment is made on every call; its arguments bundle is empty.
        val consoleSettingsFragment = ConsoleSettingsFragment()

        val args = Bundle()
        consoleSettingsFragment.setArguments(args)
        // Set here for this call. onCreate's attach listener sets it again for fragments the
        // system recreates.
        consoleSettingsFragment.browserRef = BrowserCallback(this, 3)

        // add stacks the fragment on top of whatever is already in the holder, under its class
        // name as tag.
        transaction.add(
            fragmentContainer.id,
            consoleSettingsFragment,
            ConsoleSettingsFragment::class.java.name
        )

        // The back-stack entry lets Back pop the fragment with the reverse slide animation.
        transaction.addToBackStack(null)
        transaction.commit()
    }

    /**
     * Replaces the holder's content with the emulator for previewUrl, using the tag that
     * isDeviceEmulatorVisible searches for.
     */
    fun showDeviceEmulator(previewUrl: String?) {
        val fragmentContainer = findViewById<FrameLayout>(R.id.browserFragmentHolder)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(
            R.anim.slide_in_right,
            R.anim.slide_out_right,
            R.anim.slide_in_right,
            R.anim.slide_out_right
        )

        val deviceEmulatorFragment = DeviceEmulatorFragment.newInstance(previewUrl)

        //pass callback to listen to changes from within the fragment
        deviceEmulatorFragment.setEmulatorCallbacks(BrowserEmulatorCallbacks(this))

        // replace, unlike the add in showMoreMenu, removes the fragments currently in the holder.
        transaction.replace(
            fragmentContainer.id,
            deviceEmulatorFragment,
            "DeviceEmulatorFragment"
        )

        transaction.addToBackStack(null)
        transaction.commit()
    }

    // UTILITIES
    fun startLocalServer(documentRoot: String?, callback: ShowcaseAction): Boolean {
        // Returns false on any exception, and onCreate then loads the URL directly;
        // callback.execute runs only after a successful start.
        return try {
            val activityRef = WeakReference(this)

            // Stop current server instance if it is already running.
            if (consoleState != null && consoleState!!.isRunning) {
                // Only one server is kept; a running one is stopped before the field is replaced.
                consoleState!!.stop()
            }

            // The server is built on an EditorFile for documentRoot with this activity as context.
            consoleState = ConsoleState(EditorFile(documentRoot, activityRef.get()))

            consoleState!!.start()

            callback.execute()

            true
        }
        catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Shows the error banner with a title and message for a given time; the timer gets
     * milliseconds, so seconds = 5 gives 5000.
     */
    fun showTemporaryBanner(seconds: Int, title: String?, message: String?) {
        titleText.text = title
        titleTextView.text = message
        // The title colour is reset on each call, so earlier styling of titleText does not carry
        // over.
        titleText.setTextColor(this.getColor(R.color.pure_white))

        errorBanner.visibility = View.VISIBLE
        errorBanner.animation = AnimationUtils.loadAnimation(
            this,
            R.anim.banner_slide_down
        )
        BrowserCountDownTimer(this, (seconds * 1000).toLong()).start()
    }

    /**
     * Refreshes both cancelable tasks; calls made before onCreate creates them do nothing.
     */
    fun cancelPendingTasks() {
        cancelableTaskA?.refreshEnabled()
        cancelableTaskB?.refreshEnabled()
    }

    fun canUseLocalhost(): Boolean {
        return (!fileUrl!!.startsWith("file://") || this.browserPrefs.getBoolean(
            "IS_USE_LOCALHOST_FOR_FILE_URL", false
        ))
            && (resolveFileUrl() != null) && !resolveFileUrl()!!.isEmpty()
    }

    fun resolveFileUrl(): String? {
        if (resolvedFileUrl == null && fileUrl!!.startsWith("file://") && this.browserPrefs.getBoolean(
                "IS_USE_LOCALHOST_FOR_FILE_URL", false
            )
        ) {
            val currentFile = EditorFile(fileUrl!!, this)
            val parent: EditorFile? = currentFile.getParentFile()
            // A missing or non-existent parent folder leaves the value null, so canUseLocalhost
            // reports false.
            if (parent != null && parent.exists2()) {
                // "<folder>__#TE#__<file name>": the folder is served, the file is the page.
                resolvedFileUrl = parent.path + "__#TE#__" + currentFile.getName()
            }
        }

        return resolvedFileUrl
    }

    /**
     * Cached after the first non-empty result. resolveFileUrl must be non-null here or the !!
     * throws, which canUseLocalhost guards in onCreate.
     */
    fun getLocalBaseUrl(): String? {
        if (localBaseUrlCache == null || localBaseUrlCache!!.isEmpty()) {
            localBaseUrlCache = AppUtils.getSuffixPart(resolveFileUrl()!!)
        }

        return localBaseUrlCache
    }

    /**
     * Same caching and precondition as getLocalBaseUrl; it is passed to startLocalServer as the
     * folder to serve.
     */
    fun getDocumentRoot(): String? {
        if (documentRootCache == null || documentRootCache!!.isEmpty()) {
            documentRootCache = AppUtils.getPrefixPart(resolveFileUrl()!!)
        }

        return documentRootCache
    }

    /**
     * Shows only rows of the chosen type plus typed input and JavaScript results; any other
     * ordinal shows every row.
     */
    fun filterConsoleMessages(newFilter: Int) {
        for (i in 0 until consoleMessageContainer.childCount) {
            val logEntry = consoleMessageContainer.getChildAt(i) as LinearLayout
            val tag = logEntry.tag.toString()

            // The ordinal of newFilter, not the raw value, picks the case. Results 0, 1 and 2
            // match the error, warning and info tags used by addConsoleMessage.
            when (EditorTextUtils.ordinal(newFilter)) {
                0 -> logEntry.visibility =
                    if (tag == "error" || tag == "userTypedMessage" || tag == "receivedUserMessage") View.VISIBLE else View.GONE
                1 -> logEntry.visibility =
                    if (tag == "warning" || tag == "userTypedMessage" || tag == "receivedUserMessage") View.VISIBLE else View.GONE
                2 -> logEntry.visibility =
                    if (tag == "info" || tag == "userTypedMessage" || tag == "receivedUserMessage") View.VISIBLE else View.GONE
                else -> logEntry.visibility = View.VISIBLE
            }

            // These updates sit inside the loop, so with no rows the stored filter and the action
            // label stay unchanged.
            consoleFilter = newFilter
            filterAll = false
            consoleActionText.text = getString(R.string.select_all)
        }
    }

    /**
     * Runs the typed text as JavaScript in the page, or clears the console when the text is a
     * console.clear call.
     */
    fun executeConsoleInput() {
        val command = consoleInput.text.toString()
        // Empty input does nothing, not even a clear.
        if (command.isEmpty()) return

        // Trimming removes control characters and spaces, so "  console.clear();  " still clears;
        // "console.clear( )" does not match and is evaluated.
        if (!command.trim { it <= ' ' }.equals("console.clear();") &&
            !command.trim { it <= ' ' }.equals("console.clear()")
        ) {
            // The echo row is added before evaluation, so it always appears above the asynchronous
            // result.
            addConsoleMessage(
                4,
                0,
                command,
                ""
            )

            val javaScriptExpression = consoleInput.text.toString()
            // evaluateJavascript reports the expression's result to JsValueCallback on the UI
            // thread once the page has run it.
            webView.evaluateJavascript(
                javaScriptExpression,
                JsValueCallback(this)
            )

            // The hint is blanked after the first command, so the console.log example shown by
            // onCreate does not come back.
            consoleInput.hint = ""
            consoleInput.setText("")

            return
        }
        // Reached only for a console.clear command, which empties the panel instead of evaluating
        // anything.
        clearConsole()
    }

    /**
     * Builds a row: a vertical row holding a horizontal header (icon plus text column) followed by
     * a 1-pixel divider, tagged with the type name. refreshConsoleEntries, filterConsoleMessages
     * and addSourceInfo all depend on this shape.
     */
    fun addConsoleMessage(messageType: Int, explicitColor: Int, msg: String?, relatedInfo: String?) {

        val logContainer = LinearLayout(this)
        val messageContainer = LinearLayout(this)
        val messageTextContainer = LinearLayout(this)

        logContainer.orientation = LinearLayout.VERTICAL
        messageContainer.orientation = LinearLayout.HORIZONTAL
        messageTextContainer.orientation = LinearLayout.VERTICAL

        // The padding is in raw pixels, not dp.
        messageContainer.setPadding(messageContainer.paddingLeft, 12, messageContainer.paddingRight, 12)

        val backgroundColor: Int

        // The ordinal of messageType chooses the colour, icon and tag; any other ordinal gets an
        // empty icon and is tagged "info".
        when (EditorTextUtils.ordinal(messageType)) {
            0 -> {
                backgroundColor = errorColor
                val errorIcon = getDrawable(R.drawable.ic_error_2)
                messageContainer.addView(createIconView(errorIcon))
                logContainer.tag = "error"
            }

            1 -> {
                backgroundColor = warningColor
                // This early background is replaced below by the dark-mode or light-mode colour.
                messageContainer.setBackgroundColor(backgroundColor)
                val warningIcon = getDrawable(R.drawable.ic_warning)
                messageContainer.addView(createIconView(warningIcon))
                logContainer.tag = "warning"
            }

            2 -> {
                backgroundColor = infoColor
                val infoIcon = getDrawable(R.drawable.ic_info)
                messageContainer.addView(createIconView(infoIcon))
                logContainer.tag = "info"
            }

            3 -> {
                backgroundColor = userMessageColor
                val userTypedIcon = getDrawable(R.drawable.ic_user_message)
                messageContainer.addView(createIconView(userTypedIcon))
                logContainer.tag = "userTypedMessage"
            }

            6 -> {
                backgroundColor = userMessageColor
                val jsResponseIcon = getDrawable(R.drawable.ic_javascript_response)
                messageContainer.addView(createIconView(jsResponseIcon))
                logContainer.tag = "receivedUserMessage"
            }

            else -> {
                // Unknown types use the user-message colour but the "info" tag, so the info filter
                // shows them.
                backgroundColor = userMessageColor
                messageContainer.addView(createIconView(null))
                logContainer.tag = "info"
            }
        }

        // The text view goes into its own vertical column so that addSourceInfo can add lines
        // under it.
        val messageTextView = createMessageView(msg)
        messageTextContainer.addView(messageTextView)
        messageContainer.addView(messageTextContainer)

        val dividerView = View(this)
        // Divider is 1 pixel high and full width.
        dividerView.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            1 // height
        )

        logContainer.addView(messageContainer)
        logContainer.addView(dividerView)

        // New rows are appended at the bottom of the container.
        consoleMessageContainer.addView(logContainer)

        // Matches refreshConsoleEntries: one background in dark mode, the type colour in light
        // mode.
        if(isConsoleDarkModeEnabled){
            messageContainer.setBackgroundColor(resources.getColor(R.color.dark_ev))
            dividerView.setBackgroundColor(resources.getColor(R.color.dark_separator))
        }
        else{
            messageContainer.setBackgroundColor(backgroundColor)
            dividerView.setBackgroundColor(resources.getColor(R.color.fade_gray))
        }

        // explicitColor is passed on as the line number shown by addSourceInfo, and relatedInfo as
        // the source file.
        try {
            // A tap shows or hides the message's source file and line under it.
            val onTapListener = View.OnClickListener { addSourceInfo(messageTextView, explicitColor, relatedInfo) }

            // The return sits inside the try, so rows of ordinal 3 or 6 keep no click listener.
            val selectedTypes = EditorTextUtils.ordinal(messageType)
            // Messages typed by the user and their results are not clickable
            if (selectedTypes == 3 || selectedTypes == 6) return

            // Focusable in touch mode makes the first tap focus the header rather than click it.
            with (messageContainer) {

                isFocusable = true
                isFocusableInTouchMode = true
                isClickable = true
                setOnClickListener(onTapListener)
            }

            // The text view gets the same listener, because its own long-click handler would
            // otherwise take its touches.
            messageTextView.setOnClickListener(onTapListener)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Toggles the source lines under a message; reference must be a TextView whose parent is the
     * row's text column.
     */
    fun addSourceInfo(reference: View, lineNumber: Int, fileRef: String?) {
        try {
            // The parent is the text column from addConsoleMessage, not the outer row.
            val logContainer = (reference as TextView).parent as LinearLayout

            val layoutTransition = LayoutTransition()
            // With DISAPPEARING off, removed lines vanish at once while added lines still animate
            // in.
            layoutTransition.disableTransitionType(LayoutTransition.DISAPPEARING)

            // The transition is attached once per column, so repeated taps reuse it.
            if (logContainer.layoutTransition == null) {
                logContainer.layoutTransition = layoutTransition
            }

            val dividerView = View(applicationContext)
            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                1
            )
            layoutParams.setMargins(0, 24, 32, 16)
            dividerView.layoutParams = layoutParams
            dividerView.setBackgroundColor(Color.parseColor("#c4c4c4"))

            // Only the message text present (1 child) means collapsed: two views are added
            // (divider and source text), giving 3.
            if (logContainer.childCount <= 1) {
                logContainer.addView(dividerView)

                val sourceInfo = getString(R.string.source_file) + " : " + fileRef + "\n" +
                    getString(R.string.line_number) + " : " + lineNumber
                logContainer.addView(createMessageView(sourceInfo))
            }
            else {
                // Expanded: the divider and the source text at indexes 1 and 2 are removed, going
                // back to 1 child.
                logContainer.removeViews(1, 2)
            }


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // CONSOLE UI MANAGEMENT
    fun createMessageView(message: String?): TextView {
        // Shared by message rows and source lines; the text colour is fixed at creation and later
        // changed only by refreshConsoleEntries.
        val messageView = TextView(this)
        messageView.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        messageView.text = message
        messageView.typeface = ResourcesCompat.getFont(this, R.font.default_font)
        // 11sp text with 8-pixel vertical padding.
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
        messageView.setPadding(
            messageView.paddingLeft,
            8,
            messageView.paddingRight,
            8
        )
        messageView.setTextColor(resources.getColor(if (isConsoleDarkModeEnabled) R.color.bleached_pearl else R.color.charcoal_chambray))
        messageView.setLinkTextColor(Color.parseColor("#67707a"))
        // Web URLs in the text become tappable links in the set link colour.
        Linkify.addLinks(messageView, Linkify.WEB_URLS)
        // Long press goes to LongClickHandler with id 5.
        messageView.setOnLongClickListener(LongClickHandler(this, 5))
        return messageView
    }

    /**
     * Width 40 pixels with height wrapping the drawable; a null icon leaves an empty slot of the
     * same width so the text stays aligned.
     */
    fun createIconView(icon: Drawable?): ImageView {
        val iconView = ImageView(this)
        val layoutParams = LinearLayout.LayoutParams(40, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.marginEnd = 30
        layoutParams.marginStart = 20
        iconView.layoutParams = layoutParams
        iconView.scaleType = ImageView.ScaleType.FIT_CENTER
        iconView.setPadding(
            iconView.paddingLeft,
            iconView.paddingTop,
            iconView.paddingRight,
            iconView.paddingBottom
        )

        if (icon != null) iconView.setImageDrawable(icon)
        return iconView
    }

    /**
     * Resets all three counters, updates the header numbers and empties the rows and the input
     * box.
     */
    fun clearConsole() {
        infoCount = 0
        warningCount = 0
        errorCount = 0

        errorCountText.text = errorCount.toString()
        infoCountText.text = infoCount.toString()
        warningCountText.text = warningCount.toString()

        // The delayed transition animates the removal of all rows.
        TransitionManager.beginDelayedTransition(consoleMessageContainer, null)
        consoleMessageContainer.removeAllViews()
        consoleInput.setText("")
    }

    /**
     * Returns false instead of throwing if the clipboard service or the copy fails; the clip label
     * is "file_path" for any text.
     */
    fun copyToClipboard(copiedText: String?): Boolean {
        return try {
            val copiedInfo = copiedText

            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("file_path", copiedInfo)
            clipboard.setPrimaryClip(clip)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Returns early when the state is unchanged, so the bar controller refreshes only on a real
     * change.
     */
    fun setConsoleExpanded(expanded: Boolean) {
        if (systemBarsHidden == expanded) return

        systemBarsHidden = expanded

        // The refresh reads getEdgeToEdgeConfig, which now takes the other branch.
        systemBars!!.refresh()
    }

    /**
     * Hides the navigation bar and the fullscreen layout, the same pair that onCreate shows when
     * restoring the menu.
     */
    fun hideMoreMenu() {
        navigationBar.visibility = View.GONE
        fullscreenLayout.visibility = View.GONE

        isMoreMenuShowing = false
        cancelPendingTasks()
    }

// LIFECYCLE METHODS
    @SuppressLint("ClickableViewAccessibility")
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView so the inflated layout resolves strings in the chosen
        // language.
        applyLocale()
        setContentView(R.layout.browser_activity)

        analytics = FirebaseAnalytics.getInstance(this)

        defaultPrefs = getSharedPreferences(
            "com.gartera.trebedit",
            MODE_PRIVATE
        )

        browserPrefs = getSharedPreferences(
            "browser_settings_preferences",
            MODE_PRIVATE
        )
        // The application's themeManager is used as the premium source; the observer at the end of
        // onCreate casts it to PremiumStateProvider.
        premiumStatusSource = (application as TrebEditApp).themeManager

        // Transparent bars with both flags false for the normal (console not expanded) state.
        fixedBarsConfig = EdgeToEdgeConfig(
            Color.TRANSPARENT,
            false,
            false
        )
        // Must exist before onResume, which refreshes it with !!.
        systemBars = SystemBarsController(window, this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On API 29 and later, the system's contrast scrim behind the navigation bar is turned
            // off.
            window.isNavigationBarContrastEnforced = false
        }

        webView = findViewById(R.id.editorWebView)
        overlayView = findViewById(R.id.overlayView)

        errorBanner = findViewById(R.id.error_probe)
        titleTextView = findViewById(R.id.error_message)
        titleText = findViewById(R.id.error_title)
        fileNameTextView = findViewById(R.id.file_name)
        backIcon = findViewById(R.id.back)
        moreMenuButtonLayout = findViewById(R.id.moreMenuButton)
        backTextView = findViewById(R.id.goBack)
        forwardTextView = findViewById(R.id.goForward)
        menuIcon = findViewById(R.id.option)

        fullscreenLayout = findViewById(R.id.full_screen_layout)
        navigationBar = findViewById(R.id.navigation_bar)

        backButton = findViewById(R.id.backButton)
        forwardButton = findViewById(R.id.forwardButton)
        desktopFab = findViewById(R.id.desktopFab)
        closeIcon = findViewById(R.id.closeButton)

        fullscreenButton = findViewById(R.id.fullscreen)
        toolbarLayout = findViewById(R.id.toolbar_layout)
        premiumBanner = findViewById(R.id.premiumLayoutContainer)

        fragmentContainer = findViewById(R.id.fragmentContainer)

        // The divider in the navigation bar is shown only when the showDevice resource flag is
        // set.
        findViewById<View>(R.id.navigationBarDivider).visibility =
            if (resources.getBoolean(R.bool.showDevice)) View.VISIBLE else View.GONE

        // Every control routes to BrowserActionClickListener with its own action id; the ids here
        // and below are all different.
        closeIcon.setOnClickListener(BrowserActionClickListener(this, 21))
        fullscreenLayout.setOnClickListener(BrowserActionClickListener(this, 1))
        findViewById<View>(R.id.navigationBarDivider).setOnClickListener(BrowserActionClickListener(this, 2))
        backButton.setOnClickListener(BrowserActionClickListener(this, 3))
        forwardButton.setOnClickListener(BrowserActionClickListener(this, 4))
        findViewById<View>(R.id.homeButton).setOnClickListener(BrowserActionClickListener(this, 5))
        findViewById<View>(R.id.refreshPage).setOnClickListener(BrowserActionClickListener(this, 6))
        findViewById<View>(R.id.more_menu).setOnClickListener(BrowserActionClickListener(this, 7))
        findViewById<View>(R.id.moreMenuOption).setOnClickListener(BrowserActionClickListener(this, 8))
        findViewById<View>(R.id.full_screen).setOnClickListener(BrowserActionClickListener(this, 9))
        findViewById<View>(R.id.moreMenuAction).setOnClickListener(BrowserActionClickListener(this, 22))
        fullscreenButton.setOnClickListener(BrowserActionClickListener(this, 23))
        premiumBanner.findViewById<View>(R.id.closePremiumBanner)
            .setOnClickListener(BrowserActionClickListener(this, 24))
        premiumBanner.findViewById<View>(R.id.premiumBannerTitle)
            .setOnClickListener(BrowserActionClickListener(this, 0))

        // The ViewModel survives recreation, so its fullscreen flag and LiveData carry over
        // rotations.
        viewModel = ViewModelProvider(this)[BrowserViewModel::class.java]

        // Applies the saved fullscreen flag before the LiveData observer is attached.
        updateSystemBars(viewModel.isFullscreenEnabled)

        val browserViewModel = viewModel
        // LiveData is created only once per ViewModel; on recreation the existing instance is
        // observed again.
        if (browserViewModel.liveData == null) {
            browserViewModel.liveData = MutableLiveData()
            browserViewModel.isFullscreenEnabled = false
        }
        browserViewModel.liveData?.observe(this, BrowserLiveObserver(this, 1))


        // Both tasks pair a BrowserCallback with a BrowserRunnable and are refreshed together by
        // cancelPendingTasks.
        cancelableTaskA = ActivityHelper.createCancelableTask(
            this, BrowserCallback(this, 1),
            BrowserRunnable(this, 0)
        )
        cancelableTaskB = ActivityHelper.createCancelableTask(this, BrowserCallback(this, 2),
            BrowserRunnable(this, 1) )
        // Fragments restored after recreation get their browser links again.
        this.supportFragmentManager.addFragmentOnAttachListener(FragmentOnAttachListener { _, fragment ->
            if (fragment is DeviceEmulatorFragment) fragment.setEmulatorCallbacks(BrowserEmulatorCallbacks(this))
            // Gives restored settings fragments the same BrowserCallback id 3 that showMoreMenu
            // sets.
            if (fragment is ConsoleSettingsFragment) fragment.browserRef = BrowserCallback(this, 3)
        })

        val intent = intent
        fileUrl = intent.getStringExtra("filePath")
        // If the intent gives the resolved path, resolveFileUrl returns it as is and skips its own
        // computation.
        resolvedFileUrl = intent.getStringExtra(
            "PARAM_BROWSER_FULL_RELATIVE_PATH"
        )

        if (fileUrl?.startsWith("/") == true) {
            fileUrl = "file://" + fileUrl
        }

        whereFrom = intent.getStringExtra("whereFrom")

        // A missing or empty origin counts as the editor, enabling the editor-only paths below.
        if (whereFrom == null || whereFrom!!.isEmpty()) {
            whereFrom = "editor"
        }


        // Type colours must be loaded before any console row is built, because addConsoleMessage
        // reads them.
        errorColor = resources.getColor(R.color.orange_yellow)
        warningColor = resources.getColor(R.color.turquoise)
        infoColor = resources.getColor(R.color.juniper)
        userMessageColor = resources.getColor(R.color.grayEmperor)

        applyLocale()

        //CONSOLE
        consoleSheet = findViewById(R.id.console_sheet)
        // The behaviour is taken from the sheet's layout params, so consoleSheet must sit inside a
        // CoordinatorLayout.
        bottomSheetBehavior = BottomSheetBehavior.from(consoleSheet)
        consoleLayout = findViewById(R.id.console_layout)

        // SETUP VIEWS
        consoleToggleIcon = findViewById(R.id.consoleToggleIcon)
        consoleInputLayout = findViewById(R.id.console_input_layout)
        consoleMessageContainer = findViewById(R.id.consoleMessageContainer)
        consoleInput = findViewById(R.id.consoleInputText)
        infoCountText = findViewById(R.id.infoCount)
        warningCountText = findViewById(R.id.warningCount)
        errorCountText = findViewById(R.id.errorCount)
        consoleActionText = findViewById(R.id.consoleActionText)
        consoleHeader = findViewById(R.id.consoleHeader)
        errorLogSwitch = findViewById(R.id.errorLogSwitch)
        warningLogSwitch = findViewById(R.id.warningLogSwitch)
        infoLogSwitch = findViewById(R.id.infoLogSwitch)
        preserveLogSwitch = findViewById(R.id.preserveLogSwitch)
        consoleClearIcon = findViewById(R.id.clearConsoleIcon)
        consoleSendIcon = findViewById(R.id.consoleSendIcon)

        // INITIALIZATION
        consoleFilter = 5
        // The settings panel starts invisible but still takes its space in the layout.
        consoleLayout.visibility = View.INVISIBLE

        // The console starts hidden; BrowserSlideCallback then receives each later state change.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        bottomSheetBehavior.addBottomSheetCallback(BrowserSlideCallback(this))

        // The hint shows a console.log call wrapped around the localised sample text.
        consoleInput.hint = "console.log(\"" + getString(R.string.msg_text) + "\")"

        // CONSOLE INTERACTION
        findViewById<View>(R.id.back).setOnClickListener(BrowserActionClickListener(this, 10))
        // Toggle icon and action text get separate action ids 13 and 14.
        findViewById<View>(R.id.consoleToggleIcon).setOnClickListener(BrowserActionClickListener(this, 13))
        findViewById<View>(R.id.consoleActionText).setOnClickListener(BrowserActionClickListener(this, 14))

        // CONSOLE INPUT
        consoleInput.setOnKeyListener { _, keyCode, event ->
            // Enter runs the typed expression on key down and is consumed.
            if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                // Enter runs the input on key down and returns true, so no newline is inserted
                // into the box.
                executeConsoleInput()
                true
            } else false
        }

        // Clear icon, the three per-type rows and the clear-all row each get their own action id,
        // 15 to 19.
        consoleClearIcon.setOnClickListener(BrowserActionClickListener(this, 15))
        findViewById<View>(R.id.errorLogLayout).setOnClickListener(BrowserActionClickListener(this, 16))
        findViewById<View>(R.id.warningLogLayout).setOnClickListener(BrowserActionClickListener(this, 17))
        findViewById<View>(R.id.infoLogLayout).setOnClickListener(BrowserActionClickListener(this, 18))
        findViewById<View>(R.id.clearAllLogsLayout).setOnClickListener(BrowserActionClickListener(this, 19))

        // LOG SETTINGS
        loadConsoleSettings()
        // Listeners are attached after loadConsoleSettings, so restoring the checked states does
        // not fire them.
        infoLogSwitch.setOnCheckedChangeListener(BrowserConsoleSettingListener(this, 3))
        warningLogSwitch.setOnCheckedChangeListener(BrowserConsoleSettingListener(this, 0))
        errorLogSwitch.setOnCheckedChangeListener(BrowserConsoleSettingListener(this, 1))
        preserveLogSwitch.setOnCheckedChangeListener(BrowserConsoleSettingListener(this, 2))
        // The saved dark-mode preference is applied once at start-up.
        applyConsoleTheme(isConsoleDarkModeEnabled)

        // Send runs the typed expression (12); the floating button over the open console switches
        // its dark mode (11).
        findViewById<View>(R.id.consoleSendIcon).setOnClickListener(BrowserActionClickListener(this, 12))
        desktopFab.setOnClickListener(BrowserActionClickListener(this, 11))

        // WEB VIEW
        val controllerBuilder = WebViewControllerBuilder(this, webView)
        // Each WebView setting below is applied only when the controller reports the WebView as
        // available.
        val controller = controllerBuilder.controller
        val isAvailable = controller.isAvailable
        val controllerWebView = controller.webView
        if (isAvailable) {
            // JavaScript must be on for the console input, which runs through evaluateJavascript.
            controllerWebView.settings.javaScriptEnabled = true
        }
        if (controller.isAvailable) {
            controller.configureSettings()
        }
        if (controller.isAvailable) {
            controllerWebView.settings.allowFileAccess = true
        }
        // The stored desktop mode is applied before the first load, so the first page already uses
        // it.
        val desktopView = defaultPrefs.getBoolean("desktopView", false)
        controller.desktopMode = desktopView
        if (controller.isAvailable) {
            controller.setDesktopMode(desktopView)
        }
        val homeLabel = getString(R.string.home)
        val noInternetLabel = getString(R.string.devices_no_internet)
        val sourcePrefix = getString(R.string.source_prefix) + ":"
        // The chrome listener gets localised labels for the home title, the no-internet message
        // and the source prefix.
        val chromeListener = BrowserChromeListener(this, sourcePrefix, homeLabel, noInternetLabel)
        if (controller.isAvailable) {
            controller.webView.webChromeClient = BrowserChromeClient(controller, chromeListener)
        }
        // The client listener is stored on the controller even when the WebView is unavailable; it
        // is wrapped only when available.
        val clientListener = MultiModeWebViewClient(this, 3)
        controller.webViewClient = clientListener
        if (controller.isAvailable) {
            controller.webView.webViewClient = BrowserWebViewClient(clientListener, controller)
        }
        // From this point, webViewController is non-null; the loading code below relies on it.
        webViewController = controllerBuilder.build()

        // Apply insets only where needed
        WindowInsetsHelper.applyInsets(
            findViewById(R.id.consoleSheetContent),
            InsetType.PADDING,
            false, false, true, false, false, true, true
        )

        // The boolean flags choose which sides and inset types each view takes; the console top
        // bar takes more of them than the other views.
        WindowInsetsHelper.applyInsets(findViewById(R.id.consoleTopBar), InsetType.PADDING, true, true, true, true, false, true, true)

        listOf(
            findViewById<View>(R.id.consoleInputLayout),
            findViewById<View>(R.id.header)
        ).forEach { view ->
            WindowInsetsHelper.applyInsets(
                view,
                InsetType.PADDING,
                false, false, true, false, true, false, false
            )
        }

        WindowInsetsHelper.applyInsets(
            fullscreenButton, InsetType.MARGIN,
            false, false, true, true, true, false, false
        )

        // The desktop button and the WebView share one margin setup so that they line up.
        listOf<View>(desktopFab, webView).forEach { view ->
            WindowInsetsHelper.applyInsets(
                view, InsetType.MARGIN,
                false, true, true, false, true, false, false
            )
        }

        WindowInsetsHelper.applyInsets(
            toolbarLayout, InsetType.PADDING,
            false, false, true, true, false, false, false
        )

        WindowInsetsHelper.applyInsets(
            consoleSheet, InsetType.PADDING,
            false, false, false, true, false, true, true
        )

        WindowInsetsHelper.applyInsets(
            navigationBar, InsetType.MARGIN,
            false, false, true, false, true, true, true
        )

        WindowInsetsHelper.applyInsets(
            premiumBanner, InsetType.PADDING,
            false, false, true, false, true, true, true
        )

        // Defaults to "true" so the first desktop-mode enable in a session starts the timer.
        desktopModeFirstEnabled = defaultPrefs.getString("desktopModeFirstEnabled", "true")

        // Editor launches may start fullscreen and may show tips; other launches hide the back and
        // close icons and show the file name.
        if (isOpenedFromEditor) {
            val currentlySavedFlag = intent.getBooleanExtra("isOpenInFullscreenMode", false)
            // The intent's fullscreen flag is applied only on first creation, so a rotation keeps
            // the state the user chose.
            if (currentlySavedFlag && savedInstanceState == null) {
                viewModel.setFullscreen(true)
            }

            val firstTimeSaving = defaultPrefs.getBoolean("isFirstTimeShowSaveToShowUpdate", true)
            val currentlySaved = intent.getBooleanExtra("currentlySaved", false)

            // A file that is not saved yet, on the first such launch, starts timer 1; otherwise
            // the emulator tip timer 2 starts unless already seen or fullscreen was requested.
            if (!currentlySaved && firstTimeSaving) {
                BrowserCountDownTimer(this, 1, false).start()
            }
            else if (!defaultPrefs.getBoolean(
                    "device_emulator_has_user_seen_showcase_msg_in_browser",
                    false
                ) && !currentlySavedFlag
            ) {
                BrowserCountDownTimer(this, 2).start()
            }
        } else {
            // Non-editor launches show the file name instead of the back and close controls.
            backIcon.visibility = View.GONE
            closeIcon.visibility = View.GONE
            val separator = findViewById<View>(R.id.pageHorizontalDivider)
            separator.visibility = View.GONE

            val fileName = intent.getStringExtra("fileName")
            fileNameTextView.text = fileName
        }

        // First launch loads either through the local server or straight from fileUrl.
        if (savedInstanceState == null) {
            // Load for first time
            if (isOpenedFromEditor && canUseLocalhost()) {
                // If the server fails to start, the page falls back to the raw file URL; on
                // success, BrowserCallback id 0 takes over.
                if (!startLocalServer(
                        getDocumentRoot(), BrowserCallback(this, 0)
                    )) {
                    webView.loadUrl(fileUrl!!)
                }
            } else {
                webView.loadUrl(fileUrl!!)
            }
        } else {
            // Restore previous state
            val restoredUrl = savedInstanceState.getString("current_url")
            // After recreation, the server is restarted when possible and MultiTypeCallback gets
            // the saved bundle and URL.
            if (isOpenedFromEditor && canUseLocalhost()) {
                // The direct load below runs only if the server fails and the WebView history
                // cannot be restored either.
                if (!startLocalServer(
                        getDocumentRoot(), MultiTypeCallback(this, savedInstanceState,
                            restoredUrl, 11)
                    ) && webViewController!!.restoreState(savedInstanceState) == null) {
                    webView.loadUrl((restoredUrl ?: fileUrl)!!)
                }
            } else {
                // Without a local server, the saved history is tried first and the URL is loaded
                // only when nothing comes back.
                if (webViewController!!.restoreState(savedInstanceState) == null) {
                    webView.loadUrl((restoredUrl ?: fileUrl)!!)
                }
            }
        }

        // Keeps the overlay in step with the stored desktop mode, as setDesktopMode does on each
        // toggle.
        overlayView.visibility =
            if (defaultPrefs.getBoolean("desktopView", false)) View.VISIBLE else View.INVISIBLE

        // The flag survives only through the saved bundle; a fresh launch always starts with the
        // menu closed.
        isMoreMenuShowing = (savedInstanceState != null
                && savedInstanceState.getBoolean("isMoreMenuShowing", false))

        // Repeats the layout changes of the open menu, mirroring what hideMoreMenu undoes.
        if (isMoreMenuShowing) {
            navigationBar.visibility = View.VISIBLE
            fullscreenLayout.visibility = View.VISIBLE
            isMoreMenuShowing = true
            cancelPendingTasks()
        }

        (premiumStatusSource as PremiumStateProvider).premiumStateFlow.asLiveData().observe(
            this, BrowserLiveObserver(this,
            0)
        )
    }

    /**
     * Request code 1 answers a pending microphone request and code 2 a pending camera request;
     * other codes are ignored.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Without a pending WebView request there is nothing to grant or deny.
        if (requestCode == 1) {
            if (pendingPermissionRequest == null) return

            // Only the first result is checked; an empty array counts as refused.
            val micGranted = grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
            if (micGranted) {
                // Both audio permissions must be granted
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.MODIFY_AUDIO_SETTINGS) == PackageManager.PERMISSION_GRANTED
                ) {
                    // Grants audio capture only when both RECORD_AUDIO and MODIFY_AUDIO_SETTINGS
                    // are held.
                    pendingPermissionRequest!!.grant(
                        arrayOf(
                            PermissionRequest.RESOURCE_AUDIO_CAPTURE
                        )
                    )
                }
            }
            else {
                // A refused first permission denies the whole WebView request.
                pendingPermissionRequest!!.deny()
            }
            return
        }
        // The camera result is checked again through checkSelfPermission instead of trusting
        // grantResults.
        if (requestCode == 2) {
            if (pendingPermissionRequest != null) {
                val granted = ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.CAMERA
                ) == PackageManager.PERMISSION_GRANTED
                if (granted) {
                    pendingPermissionRequest!!.grant(
                        arrayOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE)
                    )
                } else {
                    pendingPermissionRequest!!.deny()
                }
                // The request is cleared after it is settled, so a later result does nothing.
                pendingPermissionRequest = null
            }
        }
    }

    /**
     * Request code 100 carries the file-chooser result for the WebView.
     */
    override fun onActivityResult(
        requestCode: Int, resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)

        // Other request codes pass only to super.
        if (requestCode == 100) {
            try {
                if (fileChooserCallback != null) {
                    // parseResult turns the result into the Uri array, or null when the user
                    // cancelled, and the callback gets that value.
                    fileChooserCallback!!.onReceiveValue(
                        WebChromeClient.FileChooserParams.parseResult(resultCode, data)
                    )
                    // Cleared so the WebView callback is answered only once.
                    fileChooserCallback = null
                    return
                }
            } catch (e: Exception) {
                // A failure while delivering the result shows an upload-failed toast.
                Toast.makeText(this, getString(R.string.upload_failed), Toast.LENGTH_SHORT).show()
                e.printStackTrace()
            }
        }
    }

    override fun onDestroy() {
        applyLocale()

        // The WebView is torn down through the controller before the server stops.
        if (webViewController != null) webViewController!!.destroyWebView()
        // Stop errors are printed and swallowed so that super.onDestroy still runs.
        if (consoleState != null && consoleState!!.isRunning) {
            try {
                consoleState!!.stop()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        super.onDestroy()
    }

    override fun onPause() {
        // The server stops at pause only when the activity is finishing; a pause for rotation or
        // backgrounding keeps it running.
        if (isFinishing && consoleState != null && consoleState!!.isRunning) {
            try {
                consoleState!!.stop()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Re-applies the bar configuration on every resume, using the current systemBarsHidden
        // state.
        systemBars!!.refresh()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves the current URL and the menu flag, both read back in onCreate.
        outState.putString("current_url", webView.url)
        outState.putBoolean("isMoreMenuShowing", isMoreMenuShowing)
        // The WebView history goes into the same bundle, where restoreState looks for it later.
        webView.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    /**
     * Tries the WebView history again after onCreate. Failures are printed and swallowed.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        if (webViewController != null) {
            try {
                webViewController!!.restoreState(savedInstanceState)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
