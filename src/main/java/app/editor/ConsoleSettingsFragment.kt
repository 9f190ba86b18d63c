/*
 * Edits console preferences for the in-app browser. Six switches load their state from the
 * browser_settings_preferences file, save each change immediately, and then call applySettings to
 * push the change to the live browser through browserRef. Depending on the localhost-for-file-URL
 * setting, applySettings starts the local server or stops it and reloads the page. It then reloads
 * console settings and refreshes console entries when asked. While browserRef is null, the
 * switches still save but nothing changes live; it is cleared on destroy.
 */
package app.editor

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import androidx.fragment.app.Fragment
import app.callbacks.BrowserCallback
import com.gartera.trebedit.R
import app.misc.InsetType
import app.theme.EdgeToEdgeConfig
import app.theme.EdgeToEdgeProvider
import app.theme.SystemBarsController
import insets.applyInsets

class ConsoleSettingsFragment : Fragment() {

    val navigator: SystemBarsController? get() = (activity as? EdgeToEdgeProvider)?.systemBarsController

    /**
     * Assigned in onCreateView; reading it before then throws.
     */
    lateinit var preferences : SharedPreferences

    /**
     * Set by whoever shows this panel. Its activity is the browser that applySettings drives.
     */
    var browserRef: BrowserCallback? = null

    /**
     * Each flag enables one step, and the steps run in order: file-URL server handling, then a
     * console settings reload, then an entry refresh using the current dark mode. For example, the
     * localhost switch passes (true, true, false), so entries are not refreshed.
     */
    fun applySettings(isNeedToReloadWebView: Boolean, isNeedToReloadSettings: Boolean, isNeedToShowProgress: Boolean) {
        val callback = browserRef
        if (callback != null) {
            val browser = callback.activity

            if (isNeedToReloadWebView) {
                val theUrl = browser.fileUrl!!
                if (theUrl.startsWith("file://")) {
                    // The choice is read back from the browser's prefs rather than passed in, so
                    // those prefs must already hold the value the switch just saved.
                    val useLocalhostForFile = browser.browserPrefs.getBoolean("IS_USE_LOCALHOST_FOR_FILE_URL", false)
                    if (useLocalhostForFile) {
                        val consoleState = browser.consoleState
                        // Starts the server only when none exists or the current one is inactive,
                        // so repeated calls do not start a second server.
                        if (consoleState == null || !consoleState.active) {
                            browser.startLocalServer(browser.getDocumentRoot(), BrowserCallback(browser, 6))
                        }
                    }
                    // Turning the option off stops an active server and loads the file URL
                    // directly; if no server is active, nothing reloads.
                    if (!useLocalhostForFile) {
                        val consoleState = browser.consoleState
                        if (consoleState != null && consoleState.active) {
                            browser.isFullscreenMode = true
                            consoleState.stop()
                            browser.webView.loadUrl(theUrl)
                        }
                    }
                }// end of if (theUrl.startsWith("file://"))

            } // if (isNeedToReloadWebView)

            if (isNeedToReloadSettings)
                // Reloads console settings so that the changed preference takes effect in the
                // running browser.
                browser.loadConsoleSettings()
            if (isNeedToShowProgress)
                browser.refreshConsoleEntries(browser.isConsoleDarkModeEnabled)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_console_settings, container, false)
        preferences = requireContext().getSharedPreferences("browser_settings_preferences", Context.MODE_PRIVATE)

        val cb_informational = rootView.findViewById<Switch>(R.id.cb_console_show_info_message)
        val cb_warning = rootView.findViewById<Switch>(R.id.cb_console_show_warning_message)
        val cb_error = rootView.findViewById<Switch>(R.id.cb_console_show_error_message)
        val cb_preserve_console_log = rootView.findViewById<Switch>(R.id.cb_preserve_console_log)
        val cb_use_localhost_for_file_url = rootView.findViewById<Switch>(R.id.cb_use_localhost_for_file_url)
        val cb_console_dark_mode_enabled = rootView.findViewById<Switch>(R.id.cb_console_dark_mode_enabled)

        //Click on Done btn
        val btn_back = rootView.findViewById<View>(R.id.btn_console_settings_done)
        btn_back.setOnClickListener {
            // Done pops the back stack that holds this panel: the activity's, where both the
            // settings screen and the browser add it.
            parentFragmentManager.popBackStack()
        }

        // Keys that are unset show info and localhost off, and the other four switches on.
        cb_informational.isChecked = preferences.getBoolean("AUTO_SHOW_CONSOLE_INFO_MSG",false)
        cb_warning.isChecked = preferences.getBoolean("AUTO_SHOW_CONSOLE_WARNING_MSG",true)
        cb_error.isChecked = preferences.getBoolean("AUTO_SHOW_CONSOLE_ERROR_MSG",true)
        cb_preserve_console_log.isChecked = preferences.getBoolean("IS_PRESERVE_CONSOLE_LOG_ON_RELOAD",true)
        cb_use_localhost_for_file_url.isChecked = preferences.getBoolean("IS_USE_LOCALHOST_FOR_FILE_URL",false)
        cb_console_dark_mode_enabled.isChecked = preferences.getBoolean("IS_CONSOLE_DARK_MODE_ENABLED", true)

        // Switch states are set above before any listener is attached, so loading saved values
        // neither writes preferences nor calls applySettings.
        cb_informational.setOnCheckedChangeListener { _, isChecked ->
            preferences.edit().putBoolean("AUTO_SHOW_CONSOLE_INFO_MSG", isChecked).apply()
            // apply() writes to disk asynchronously but updates the in-memory value at once.
            applySettings(true, true, true)
        }

        cb_warning.setOnCheckedChangeListener { _, isChecked ->
            preferences.edit().putBoolean("AUTO_SHOW_CONSOLE_WARNING_MSG", isChecked).apply()
            applySettings(true, true, true)
        }

        cb_error.setOnCheckedChangeListener { _, isChecked ->
            preferences.edit().putBoolean("AUTO_SHOW_CONSOLE_ERROR_MSG", isChecked).apply()
            applySettings(true, true, true)
        }

        cb_preserve_console_log.setOnCheckedChangeListener{ _, isChecked ->
            preferences.edit().putBoolean("IS_PRESERVE_CONSOLE_LOG_ON_RELOAD", isChecked).apply()
            applySettings(true, true, true)
        }

        cb_use_localhost_for_file_url.setOnCheckedChangeListener { _, isChecked ->
            preferences.edit().putBoolean("IS_USE_LOCALHOST_FOR_FILE_URL", isChecked).apply()
            // Skips the entry refresh; only the server handling and the settings reload run.
            applySettings(true, true, false)
        }

        cb_console_dark_mode_enabled.setOnCheckedChangeListener { _, isChecked ->
            preferences.edit().putBoolean("IS_CONSOLE_DARK_MODE_ENABLED", isChecked).apply()
            applySettings(true, true, true)
        }

        return rootView
    }

    override fun onDestroy() {
        // Cleared so that this fragment stops holding the browser once it is destroyed.
        browserRef = null
        navigator?.refresh()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on each resume, matching the other settings screens.
        navigator?.apply(EdgeToEdgeConfig(0, false, true))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.spacerhack).applyInsets(InsetType.PADDING, false, false, true, true, false, true, true)
        view.findViewById<View>(R.id.layout_toolbar).applyInsets(InsetType.PADDING, false, false, true, false, true, true, true)
    }
}
