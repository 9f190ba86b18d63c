/*
 * Runs the editor settings screen. onCreate reads three SharedPreferences stores, sets the
 * switches, sliders and checkable rows from stored values, and attaches listener objects that call
 * back into this activity's public methods. Code, file path, Bootstrap and toolbar-language
 * suggestions, and the custom font, count as on only when isPremiumUser reports a premium state,
 * and premium changes arrive through a lifecycle-bound observer. The activity also edits the
 * editor toolbar: parseToolbarJson fills six per-language string and symbol lists from a saved
 * file or a bundled asset, one adapter shows them by tab, and saveCustomToolbar writes them back
 * as JSON. Custom fonts go from openFontFilePicker through onActivityResult into importCustomFont,
 * which copies the file and stores its path for updateFontSelection.
 */
package com.gartera.trebedit

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.asLiveData
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.callbacks.SettingsAction
import helpers.ActivityHelper
import recent.ToolbarItemAdapter
import billing.CustomToolbarSource
import billing.PremiumStateProvider
import billing.PremiumStatusSource
import app.callbacks.CustomFontListener
import app.callbacks.EditorSettingsClickListener
import app.callbacks.FixedSuggestionTypeListener
import app.callbacks.FloatingSuggestionTypeListener
import app.callbacks.FontSizeSliderListener
import app.callbacks.HiddenToolbarStateListener
import app.callbacks.InconsolataFontListener
import app.callbacks.JetBrainsMonoFontListener
import app.callbacks.MinimizedToolbarStateListener
import app.callbacks.SettingsActiveChecker
import app.callbacks.SettingsSwitchListener
import app.callbacks.SwitchToggleListener
import app.callbacks.VisibleToolbarStateListener
import coroutines.CoroutineResultChecker
import app.dispatchers.AppUtils
import app.editor.DelayedActionTimer
import app.editor.EditorSettingsListener
import app.editor.StateObserver
import app.toolbar.EditorLanguage
import app.toolbar.ToolbarState
import editor.input.EditorFont
import insets.WindowInsetsHelper
import app.misc.ActionHandler
import app.misc.BackCallback
import app.misc.FileUtils
import app.misc.InsetType
import app.util.AppHelpers
import listeners.AutoIndentCheckedListener
import com.google.android.material.slider.Slider
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.gartera.trebedit.ide.editor_toolbar.model.ToolbarItemData
import com.gartera.trebedit.ui.custom_views.CustomizeToolbarTabSelectTv
import com.gartera.trebedit.ui.custom_views.SettingsCheckableTextView
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ScrollView
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import org.json.JSONArray
import org.json.JSONObject
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.FileReader
import java.io.IOException
import java.nio.charset.StandardCharsets

class EditorSettingsActivity : AppCompatActivity(), EditorSettingsListener {
    /**
     * Reset to false near the end of onCreate.
     */
    @JvmField var isToolbarEditPending = false
    /**
     * Set to false by hideCustomizeToolbar when the customize-toolbar panel closes.
     */
    @JvmField var isCustomizeToolbarOpen = false
    /**
     * True while the find/replace panel is up; hideCustomizeToolbar checks it so that closing the
     * customize panel closes this one too, and hideFindReplacePanel clears it.
     */
    @JvmField var isFindReplaceVisible = false
    /**
     * Bound in onCreate through ActivityHelper.bind and null before that, so refreshPremiumState
     * does nothing until then.
     */
    @JvmField var premiumController: BackCallback? = null
    /**
     * Last language passed to updateTabSelection.
     */
    @JvmField var selectedLanguage: EditorLanguage? = null
    /**
     * Tells updateToolbarItems whether to show the string list or the symbol list of a language.
     */
    @JvmField var showStringsTab = false
    @JvmField var isStateRestored = false
    /**
     * When true, hideCustomizeToolbar closes on the first call without the tap-again warning and
     * does not reload the toolbar lists.
     */
    @JvmField var isPreviewMode = false
    /**
     * Folder for imported fonts, built in onCreate under the app's external files directory; it
     * becomes an empty string when that directory can't be resolved, and onActivityResult checks
     * for that before importing.
     */
    lateinit var userFontPath: String
    /**
     * Taken from the isApplySettingToEditorActivity intent extra; markEditorRefreshNeeded acts
     * only when it is true.
     */
    @JvmField var launchedFromEditor = false
    /**
     * Written to and read from the saved instance state, so the premium message can be shown again
     * when the activity is recreated.
     */
    @JvmField var isPremiumMessageShowing = false
    /**
     * Feature name from the last showPremiumFeatureMessage call; onCreate resets it to not_set and
     * then restores it from the saved state if there is one.
     */
    @JvmField var clickedPremiumFeatureName = ""
    /**
     * Shared status labels, loaded once in onCreate; each status TextView shows either this text
     * or disabledText, depending on its stored boolean.
     */
    lateinit var enabledText: String
    lateinit var disabledText: String
    lateinit var toolbarScrollView: ScrollView
    /**
     * Counts hideCustomizeToolbar calls; the call that brings it to exactly 1 only warns, and
     * later calls close the panel.
     */
    @JvmField var closeAttemptCount = 0
    lateinit var analytics: FirebaseAnalytics

    //view
    lateinit var autoIndentStatusText:TextView
    lateinit var lineWrapStatusText:TextView
    lateinit var lineNumberStatusText:TextView
    lateinit var autoCompleteStatusText:TextView
    lateinit var colorSchemeText:TextView
    lateinit var loadLastProjectLabel:TextView
    lateinit var syntaxHighlightingStatusText:TextView
    lateinit var customizeToolbarLayout:ConstraintLayout
    lateinit var findReplaceLayout:ConstraintLayout
    lateinit var findEditText:EditText
    lateinit var replaceEditText:EditText
    lateinit var codeSuggestionStatusText:TextView
    lateinit var premiumFeatureLayout:ConstraintLayout
    lateinit var tabSpacingValueLabel:TextView
    lateinit var textSizeValueLabel:TextView
    lateinit var bootstrapStatusText:TextView
    lateinit var emptyToolbarItem:ToolbarItemData
    lateinit var codeSuggestionSwitch: Switch
    lateinit var filePathSuggestionSwitch: Switch
    lateinit var bootstrapClassSwitch: Switch
    lateinit var toolbarLanguageSuggestionSwitch: Switch
    lateinit var inconsolataFontView: SettingsCheckableTextView
    lateinit var toolbarLanguageMatchSwitch: Switch
    lateinit var customFontView: SettingsCheckableTextView
    lateinit var fixedTypeView: SettingsCheckableTextView
    lateinit var dynamicTypeView: SettingsCheckableTextView
    lateinit var visibleStateView: SettingsCheckableTextView
    lateinit var minimizedStateView: SettingsCheckableTextView
    lateinit var hiddenStateView: SettingsCheckableTextView
    lateinit var jetBrainsMonoFontView: SettingsCheckableTextView
    lateinit var htmlTabView: CustomizeToolbarTabSelectTv
    lateinit var cssTabView:CustomizeToolbarTabSelectTv
    lateinit var jsTabView:CustomizeToolbarTabSelectTv
    /**
     * One adapter serves all six toolbar lists; updateToolbarItems swaps which list it shows.
     */
    lateinit var toolbarItemAdapter: ToolbarItemAdapter
    @JvmField var itemLayoutManager: ItemTouchHelper? = null
    /**
     * Six lists, one for each language and strings/symbols tab pair; onCreate creates them empty,
     * parseToolbarJson clears and refills them in place, and buildToolbarJson serializes them.
     */
    lateinit var htmlStringItems:ArrayList<ToolbarItemData>
    lateinit var htmlSymbolItems:ArrayList<ToolbarItemData>
    lateinit var cssStringItems:ArrayList<ToolbarItemData>
    lateinit var cssSymbolItems:ArrayList<ToolbarItemData>
    lateinit var jsStringItems:ArrayList<ToolbarItemData>
    lateinit var jsSymbolItems:ArrayList<ToolbarItemData>

    //sharedPref
    lateinit var appPreferences:SharedPreferences
    /**
     * Holds most settings on this screen: switches, sliders, font style and path, color scheme and
     * default toolbar state.
     */
    lateinit var editorSettingsPreferences:SharedPreferences
    /**
     * Here it only holds has_user_customised_toolbar, which decides whether loadCustomToolbarData
     * reads the saved toolbar file.
     */
    lateinit var editorToolbarPreferences:SharedPreferences
    /**
     * onCreate reads its value as a Lazy that wraps the SharedPreferences holding the undo-history
     * restore flag.
     */
    lateinit var preferencesHolder:ActionHandler

    //premium component
    lateinit var subscriptionComponent: PremiumStatusSource
    /**
     * Points the shared adapter at the list for the given language and the current tab, then
     * redraws the whole list. Example: CSS with showStringsTab false shows cssSymbolItems.
     */
    fun updateToolbarItems(language: EditorLanguage) {
        when (language) {
            EditorLanguage.HTML -> {
                toolbarItemAdapter.items = if (showStringsTab) htmlStringItems else htmlSymbolItems
                toolbarItemAdapter.notifyDataSetChanged()
            }
            EditorLanguage.CSS -> {
                toolbarItemAdapter.items = if (showStringsTab) cssStringItems else cssSymbolItems
                toolbarItemAdapter.notifyDataSetChanged()
            }
            EditorLanguage.JS -> {
                toolbarItemAdapter.items = if (showStringsTab) jsStringItems else jsSymbolItems
                toolbarItemAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Asks the bound premium controller to recompute its state; this runs after the premium
     * message, the customize panel or the find/replace panel changes visibility.
     */
    fun refreshPremiumState() {
        premiumController?.refreshEnabled()
    }

    fun setCustomizeRowsHidden(hidden: Boolean) {
        // hidden gives 8 (View.GONE) and otherwise 0 (View.VISIBLE); the same value goes to eight
        // fixed rows. onCreate passes isPremiumUser().
        val visibility = if (hidden) 8 else 0
        findViewById<View>(2131363281).visibility = visibility
        findViewById<View>(2131363282).visibility = visibility
        findViewById<View>(2131363280).visibility = visibility
        findViewById<View>(2131363283).visibility = visibility
        findViewById<View>(2131363279).visibility = visibility
        findViewById<View>(2131363284).visibility = visibility
        findViewById<View>(2131363285).visibility = visibility
        findViewById<View>(2131363286).visibility = visibility
    }

    /**
     * Copies a picked font into directory and records its path. If the folder can't be created, a
     * toast shows and the method returns false. The file's extension must match one of the font
     * extensions, ignoring case; otherwise the loop ends and the toast after it returns false. The
     * first matching extension runs the copy and returns, so the loop body runs at most once.
     */
    fun importCustomFont(uri: Uri?, directory: String): Boolean {
        var success = true
        val folder = File(directory)
        if (!folder.exists() && !folder.mkdirs()) {
            Toast.makeText(
                    this@EditorSettingsActivity,
                    getString(2131886136),
                    0
            ).show()
            return false
        }
        // A failing name lookup is only logged; the import goes on with the fallback name.
        val fileName = try {
            FileUtils.getFileName(this, uri)
        } catch (error: Exception) {
            error.printStackTrace()
            ""
        }
        val destinationFile = File(directory, fileName)
        val candidateName = destinationFile.name
        val untitledFile = FileUtils.UNTITLED_FILE
        // Example: a file named Mono.TTF passes if getFileExtension yields TTF, because the
        // comparison below ignores case; a name ending in .zip matches nothing and reaches the
        // toast after the loop.
        val fontExtensions = listOf("ttf", "otf", "fnt", "woff", "woff2", "amfm", "ttc")
        val requestedExtension = AppUtils.getFileExtension(candidateName, true)
        for (extension in fontExtensions) {
            if (!requestedExtension.equals(extension, true)) {
                continue
            }
            // The copy goes to a temporary file first, so importing the same font again replaces
            // the existing file only after a complete copy.
            val tempFile = File(directory, "$candidateName.tmp")
            try {
                // uri!! throws when no URI came back. That error, like any copy error, is caught
                // below, sets success to false and leads to the temporary file being deleted.
                contentResolver.openInputStream(uri!!).use { inputStream ->
                    FileOutputStream(tempFile).use { outputStream ->
                        val buffer = ByteArray(1024)
                        if (inputStream != null) {
                            // Reads 1024-byte chunks until read returns 0 or less, and writes only
                            // the bytes actually read, so the last short chunk is not padded.
                            while (true) {
                                val bytesRead = inputStream.read(buffer)
                                if (bytesRead <= 0) break
                                outputStream.write(buffer, 0, bytesRead)
                            }
                        }
                    }
                }
            } catch (error: Exception) {
                error.printStackTrace()
                success = false
            }
            // If the first rename fails, an existing file with the target name is deleted and the
            // rename is tried once more; success then reflects that second attempt.
            if (success && !tempFile.renameTo(destinationFile)) {
                if (destinationFile.exists()) {
                    destinationFile.delete()
                }
                success = tempFile.renameTo(destinationFile)
            }
            // A failed copy or rename removes the partial temporary file.
            if (!success) {
                tempFile.delete()
            }
            if (success) {
                // Only a completed import updates custom_font_path, which updateFontSelection
                // checks before showing the custom font row.
                editorSettingsPreferences.edit().putString("custom_font_path", destinationFile.path).apply()
            }
            return success
        }
        // Reached only when the extension matched none of the font extensions.
        Toast.makeText(
                this@EditorSettingsActivity,
                getString(2131886389),
                0
        ).show()
        return false
    }

    /**
     * Maps the stored scheme name to its label. A missing key reads as deepBlue, and any unknown
     * name keeps the initial label, which is the same one midnight uses.
     */
    fun updateColorSchemeLabel() {
        val scheme = editorSettingsPreferences.getString("syntax_highlighting_selected_scheme", "deepBlue") ?: "deepBlue"
        var label = getString(2131886384)
        when (scheme) {
            "midnight" -> label = getString(2131886384)
            "spaceGrey" -> label = getString(2131886390)
            "deepBlue" -> label = getString(2131886375)
        }
        this@EditorSettingsActivity.colorSchemeText.text = label
    }

    /**
     * Checks exactly one of the three state views and stores the matching name, which onCreate
     * maps back to a ToolbarState on the next launch.
     */
    fun setDefaultToolbarState(state: ToolbarState) {
        visibleStateView.setChecked(state == ToolbarState.VISIBLE)
        minimizedStateView.setChecked(state == ToolbarState.MINIMIZED)
        hiddenStateView.setChecked(state == ToolbarState.HIDDEN)
        val value = when (state) {
            ToolbarState.VISIBLE -> "TOOLBAR_STATE_VISIBLE"
            ToolbarState.MINIMIZED -> "TOOLBAR_STATE_MINIMIZED"
            ToolbarState.HIDDEN -> "TOOLBAR_STATE_HIDDEN"
        }
        editorSettingsPreferences.edit().putString("editor_toolbar_default_state", value).apply()
    }

    /**
     * Unchecks all three font views, saves the font's stored name under font_style, then checks
     * only the chosen view, so exactly one row ends up checked.
     */
    fun applyFontStyle(font: EditorFont) {
        val fontViews = arrayOf(inconsolataFontView, jetBrainsMonoFontView, customFontView)
        for (view in fontViews) {
            view.setChecked(false)
        }
        val storedValue = when (font) {
            EditorFont.INCONSOLATA -> "inconsolata"
            EditorFont.JETBRAINS_MONO -> "jetbrains_mono"
            EditorFont.CUSTOM_FONT -> "customFont"
        }
        editorSettingsPreferences.edit().putString("font_style", storedValue).apply()
        when (font) {
            EditorFont.INCONSOLATA -> inconsolataFontView.setChecked(true)
            EditorFont.JETBRAINS_MONO -> jetBrainsMonoFontView.setChecked(true)
            EditorFont.CUSTOM_FONT -> customFontView.setChecked(true)
        }
    }

    /**
     * Shows the premium prompt. Its texts depend on whether any premium_subscription_status_json
     * value other than not_set is stored, which is a separate test from isPremiumUser. The method
     * then marks the message as showing, refreshes the premium controller, keeps the feature name
     * for state saving and logs the click to analytics.
     */
    fun showPremiumFeatureMessage(feature:String) {
        val message = premiumFeatureLayout.findViewById<TextView>(2131362311)
        val action = premiumFeatureLayout.findViewById<TextView>(2131362312)
        var premiumSubs = appPreferences.getString("premium_subscription_status_json", "not_set")

        var isSubscribed = false
        if (premiumSubs!= null && premiumSubs != "not_set") {
            isSubscribed = true
        }

        if(isSubscribed) {
            action.text = getString(2131886943)
            message.text = getString(2131886913)
        } else {
            action.text = getString(2131886949)
            message.text = getString(2131886914)
        }

        // The layout becomes visible with a fade-in through showViewWithAnimation.
        showViewWithAnimation(premiumFeatureLayout)

        isPremiumMessageShowing = true

        refreshPremiumState()

        clickedPremiumFeatureName = feature

        AppHelpers.logContentSelection(analytics, "Premium feature clicked", feature)
    }

    /**
     * Writes all six toolbar lists as JSON to the toolbar list path and sets
     * has_user_customised_toolbar to true, which makes loadCustomToolbarData prefer this file over
     * the bundled defaults.
     */
    fun saveCustomToolbar() {

        val toolbarFile = File(AppHelpers.getToolbarListPath(this))

        try {
            // create file if does not exist
            if (!toolbarFile.exists()) {
                val parentDir = toolbarFile.parentFile
                // If a missing parent folder can't be created, or the file can't be created after
                // it, the customised flag is cleared so later loads use the defaults, and a toast
                // is shown.
                if (!parentDir.exists() && (!parentDir.mkdirs() || !toolbarFile.createNewFile())) {
                    val pref = editorToolbarPreferences.edit()
                    pref.putBoolean("has_user_customised_toolbar", false)
                    pref.apply()

                    Toast.makeText(
                        this@EditorSettingsActivity,
                        getString(2131886136),
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }
            }

            // The text comes from buildToolbarJson, whose keys match the ones parseToolbarJson
            // reads.
            FileUtils.writeStringToFile(
                toolbarFile,
                buildToolbarJson(),
                FileUtils.UTF8
            )

            val pref = editorToolbarPreferences.edit()
            // The flag is set only after the write returns without an exception.
            pref.putBoolean("has_user_customised_toolbar", true)
            pref.apply()
        }
        catch (e:IOException) {
            e.printStackTrace()
        }
    }

    //button click actions
    fun closeCustomizeToolbarLy(view: View) {
        hideCustomizeToolbar()
    }
    fun goBack(view: View) {
        finish()
    }
    /**
     * The first call outside preview mode only shows the tap-again toast and starts a
     * DelayedActionTimer. Any later call, or any call in preview mode, hides the panel, closes
     * find/replace if it is open, clears the open flag and refreshes the premium state.
     */
    fun hideCustomizeToolbar() {
        closeAttemptCount++

        if(closeAttemptCount == 1 && !isPreviewMode) {
            Toast.makeText(this@EditorSettingsActivity, resources.getString(R.string.tap_again_to_close_customize_toolbar_ly), Toast.LENGTH_SHORT).show()

            DelayedActionTimer(this@EditorSettingsActivity, 6).start()
            return
        }

        customizeToolbarLayout.visibility = View.GONE

        // hide find replace too
        if (isFindReplaceVisible) {
            hideFindReplacePanel()
        }

        isCustomizeToolbarOpen = false

        refreshPremiumState()

        if(! isPreviewMode) {
            // Reloading rebuilds the six lists from the saved file or the assets, which replaces
            // any edits not yet written by saveCustomToolbar.
            loadCustomToolbarData()
            toolbarItemAdapter.notifyDataSetChanged()
        }

    }
    /**
     * Hides the panel, clears both fields and its flag, refreshes the premium state, then hides
     * the soft keyboard if a view has focus; errors from the keyboard step are only logged.
     */
    fun hideFindReplacePanel() {
        findReplaceLayout.visibility = View.GONE
        findEditText.setText("")
        replaceEditText.setText("")
        isFindReplaceVisible = false

        refreshPremiumState()

        try {
            // close keyboard if editText in focus
            val focusedView = currentFocus
            if (focusedView != null) {
                val inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(focusedView.windowToken, 0)
            }
        }
        catch (e:Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Serializes each list with Gson using ToolbarItemListToken's type, then parses each result
     * into a JSONArray so the six lists nest as arrays, not quoted strings, under the keys
     * parseToolbarJson reads. For the round trip to work, the serialized items must use the names
     * displayed_text and inserted_text. Any error is logged and an empty string is returned.
     */
    fun buildToolbarJson():String {
        try {
            val html_strings = Gson().toJson(htmlStringItems, ToolbarItemListToken().type)
            val html_symbols = Gson().toJson(htmlSymbolItems, ToolbarItemListToken().type)
            val css_strings = Gson().toJson(cssStringItems, ToolbarItemListToken().type)
            val css_symbols = Gson().toJson(cssSymbolItems, ToolbarItemListToken().type)
            val js_strings = Gson().toJson(jsStringItems, ToolbarItemListToken().type)
            val js_symbols = Gson().toJson(jsSymbolItems, ToolbarItemListToken().type)

            val html_strings_json = JSONArray(html_strings)
            val html_symbols_json = JSONArray(html_symbols)
            val css_strings_json = JSONArray(css_strings)
            val css_symbols_json = JSONArray(css_symbols)
            val js_strings_json = JSONArray(js_strings)
            val js_symbols_json = JSONArray(js_symbols)

            val obj = JSONObject()

            obj.put("html_strings", html_strings_json)
            obj.put("html_symbols", html_symbols_json)
            obj.put("css_strings", css_strings_json)
            obj.put("css_symbols", css_symbols_json)
            obj.put("js_strings", js_strings_json)
            obj.put("js_symbols", js_symbols_json)

            return obj.toString()
        }
        catch (e:Exception) {
            e.printStackTrace()
            return ""
        }
    }

    /**
     * Handles the font picker's result. A resultCode of -1 is the platform's RESULT_OK, and a null
     * intent is ignored. If userFontPath is unusable a toast shows; otherwise a successful import
     * selects customFont, and updateFontSelection applies it, falling back to Inconsolata for a
     * non-premium user.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PICK_FONT_REQUEST_CODE && data != null && resultCode == -1) {
            val fontUri = data.data
            try {
                if (userFontPath.isEmpty()) {
                    Toast.makeText(
                            this@EditorSettingsActivity,
                            getString(2131886136),
                            Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                // Import errors that importCustomFont doesn't catch itself end in the combined
                // toast below.
                val imported = importCustomFont(fontUri, userFontPath)
                if (imported) {
                    Toast.makeText(
                            this@EditorSettingsActivity,
                            getString(2131886378),
                            Toast.LENGTH_SHORT
                    ).show()
                    // font_style is saved before updateFontSelection runs so that it reads the new
                    // choice.
                    editorSettingsPreferences.edit().putString("font_style", "customFont").apply()
                    updateFontSelection()
                }
            } catch (e: Exception) {
                Toast.makeText(
                        this@EditorSettingsActivity,
                        getString(2131886136) + "\n" + getString(2131886303),
                        Toast.LENGTH_LONG
                ).show()
                e.printStackTrace()
            }
        }
    }

    /**
     * Order matters here. Views and preferences are bound before any listener is attached, and
     * premiumController is bound before the saved premium message is restored, because showing it
     * calls refreshPremiumState.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131558434)

        WindowInsetsHelper.setSystemBarsVisible(this@EditorSettingsActivity, true)

        WindowInsetsHelper.applyEdgeToEdge(this@EditorSettingsActivity)


        analytics = FirebaseAnalytics.getInstance(this)
        preferencesHolder = ActionHandler(this)

        //initialize component
        subscriptionComponent = (application as TrebEditApp).themeManager

        //sharedPref
        appPreferences = this.getSharedPreferences("com.gartera.trebedit", Context.MODE_PRIVATE)
        // Three separate stores: appPreferences for app-wide values such as language_code and the
        // premium status JSON, the editor settings store, and the toolbar store.
        editorSettingsPreferences = this.getSharedPreferences("editor_settings_preferences", Context.MODE_PRIVATE)
        editorToolbarPreferences = this.getSharedPreferences("editor_toolbar_preferences", Context.MODE_PRIVATE)

        val intent = intent
        // Later read by markEditorRefreshNeeded.
        launchedFromEditor = intent.getBooleanExtra("isApplySettingToEditorActivity", false)
        enabledText = getString(2131886176)
        disabledText = getString(2131886169)

        val autoSaveSwitch = findViewById<Switch>(2131362439)
        val autoIndentSwitch = findViewById<Switch>(2131362436)
        val lineWrapSwitch = findViewById<Switch>(2131362482)
        val lineNumberSwitch = findViewById<Switch>(2131362478)
        val autoShowColorPicker = findViewById<Switch>(2131362442)
        val enableAutoComplete = findViewById<Switch>(2131362432)
        val enableSyntaxHighlighting = findViewById<Switch>(2131362504)
        val isRestoreHistory = findViewById<Switch>(2131362493)
        codeSuggestionSwitch = findViewById(2131362450)
        filePathSuggestionSwitch = findViewById(2131362465)
        bootstrapClassSwitch = findViewById(2131362446)
        toolbarLanguageSuggestionSwitch = findViewById(2131362490)
        toolbarLanguageMatchSwitch = findViewById(2131362471)
        val loadLastOpenedProjectSwitch = findViewById<Switch>(2131362486)
        val tabSpacingSlider = findViewById<Slider>(2131362506)
        val textSizeSlider = findViewById<Slider>(2131362509)

        this@EditorSettingsActivity.colorSchemeText = findViewById<TextView>(2131362503)
        this@EditorSettingsActivity.syntaxHighlightingStatusText = findViewById<TextView>(2131362502)
        this@EditorSettingsActivity.autoCompleteStatusText = findViewById<TextView>(2131362431)
        this@EditorSettingsActivity.lineWrapStatusText = findViewById<TextView>(2131362481)
        this@EditorSettingsActivity.lineNumberStatusText = findViewById<TextView>(2131362477)
        this@EditorSettingsActivity.autoIndentStatusText = findViewById<TextView>(2131362435)
        this@EditorSettingsActivity.codeSuggestionStatusText = findViewById<TextView>(2131362449)
        this@EditorSettingsActivity.bootstrapStatusText = findViewById<TextView>(2131362445)
        inconsolataFontView = findViewById(2131362474)
        jetBrainsMonoFontView = findViewById(2131362475)
        customFontView = findViewById(2131362452)
        dynamicTypeView = findViewById(2131362468)
        fixedTypeView = findViewById(2131362467)
        tabSpacingValueLabel = findViewById<TextView>(2131362508)
        textSizeValueLabel = findViewById<TextView>(2131362511)
        loadLastProjectLabel = findViewById<TextView>(2131362485)
        premiumFeatureLayout = findViewById<ConstraintLayout>(2131362390)
        findReplaceLayout = findViewById<ConstraintLayout>(2131362283)
        customizeToolbarLayout = findViewById<ConstraintLayout>(2131362204)
        findEditText = findViewById<EditText>(2131362282)
        replaceEditText = findViewById<EditText>(2131362286)
        htmlTabView = findViewById(2131362285)
        cssTabView = findViewById(2131362281)
        jsTabView = findViewById(2131362287)
        toolbarScrollView = findViewById<ScrollView>(2131362618)
        visibleStateView = findViewById(2131362461)
        minimizedStateView = findViewById(2131362459)
        hiddenStateView = findViewById(2131362458)


        //initialize other
        autoSaveSwitch.isChecked = editorSettingsPreferences.getBoolean("auto_save", true)
        // Each plain setting follows one pattern: a status label from the stored boolean (default
        // true), the switch checked from the same key, a change listener, and a row click handed
        // to SwitchToggleListener with that switch.
        autoSaveSwitch.setOnCheckedChangeListener(SettingsSwitchListener(this, 5))
        findViewById<View>(2131362438).setOnClickListener(SwitchToggleListener(autoSaveSwitch, 0))

        this@EditorSettingsActivity.autoIndentStatusText.text = if (editorSettingsPreferences.getBoolean("auto_indent", true)) enabledText else disabledText
        autoIndentSwitch.isChecked = editorSettingsPreferences.getBoolean("auto_indent", true)
        autoIndentSwitch.setOnCheckedChangeListener(AutoIndentCheckedListener(this, 1))
        findViewById<View>(2131362434).setOnClickListener(SwitchToggleListener(autoIndentSwitch, 3))

        this@EditorSettingsActivity.lineWrapStatusText.text = if (editorSettingsPreferences.getBoolean("line_wrap", true)) enabledText else disabledText
        lineWrapSwitch.isChecked = editorSettingsPreferences.getBoolean("line_wrap", true)
        lineWrapSwitch.setOnCheckedChangeListener(SettingsSwitchListener(this, 6))
        findViewById<View>(2131362480).setOnClickListener(SwitchToggleListener(lineWrapSwitch, 4))

        this@EditorSettingsActivity.lineNumberStatusText.text = if (editorSettingsPreferences.getBoolean("line_number", true)) enabledText else disabledText
        lineNumberSwitch.isChecked = editorSettingsPreferences.getBoolean("line_number", true)
        lineNumberSwitch.setOnCheckedChangeListener(SettingsSwitchListener(this, 7))
        findViewById<View>(2131362476).setOnClickListener(SwitchToggleListener(lineNumberSwitch, 5))

        autoShowColorPicker.isChecked = editorSettingsPreferences.getBoolean("auto_show_color_picker", true)
        autoShowColorPicker.setOnCheckedChangeListener(SettingsSwitchListener(this, 8))
        findViewById<View>(2131362441).setOnClickListener(SwitchToggleListener(autoShowColorPicker, 6))

        this@EditorSettingsActivity.autoCompleteStatusText.text = if (editorSettingsPreferences.getBoolean("auto_complete", true))
                                                                        enabledText else disabledText
        enableAutoComplete.isChecked = editorSettingsPreferences.getBoolean("auto_complete", true)
        enableAutoComplete.setOnCheckedChangeListener(SettingsSwitchListener(this, 9))
        findViewById<View>(2131362430).setOnClickListener(SwitchToggleListener(enableAutoComplete, 7))

        this@EditorSettingsActivity.syntaxHighlightingStatusText.text = if (editorSettingsPreferences.getBoolean("is_syntax_highlighting_enabled", true))
                                                                            enabledText else disabledText
        enableSyntaxHighlighting.isChecked = editorSettingsPreferences.getBoolean("is_syntax_highlighting_enabled", true)
        enableSyntaxHighlighting.setOnCheckedChangeListener(SettingsSwitchListener(this, 10))
        findViewById<View>(2131362499).setOnClickListener(SwitchToggleListener(enableSyntaxHighlighting, 8))

        // The code, file path, Bootstrap and toolbar-language switches show as on only for premium
        // users, whatever is stored; their rows use EditorSettingsClickListener instead of
        // toggling the switch directly.
        this@EditorSettingsActivity.codeSuggestionStatusText.text = if (isCodeSuggestionEnabled()) enabledText else disabledText
        codeSuggestionSwitch.isChecked = isCodeSuggestionEnabled()
        codeSuggestionSwitch.setOnCheckedChangeListener(SettingsSwitchListener(this, 11))
        findViewById<View>(2131362448).setOnClickListener(EditorSettingsClickListener(this, 0))

        // The file path switch uses the same premium-and-stored-value rule inline instead of
        // through a helper.
        filePathSuggestionSwitch.isChecked = isPremiumUser() && editorSettingsPreferences.getBoolean("file_path_suggestion", true)
        filePathSuggestionSwitch.setOnCheckedChangeListener(SettingsSwitchListener(this, 12))
        findViewById<View>(2131362464).setOnClickListener(EditorSettingsClickListener(this, 1))

        this@EditorSettingsActivity.bootstrapStatusText.text = if (isBootstrapSuggestionEnabled()) enabledText else disabledText
        bootstrapClassSwitch.isChecked = isBootstrapSuggestionEnabled()
        bootstrapClassSwitch.setOnCheckedChangeListener(SettingsSwitchListener(this, 0))
        findViewById<View>(2131362444).setOnClickListener(EditorSettingsClickListener(this, 20))

        loadLastProjectLabel.text = if (editorSettingsPreferences.getBoolean("load_last_opened_project", true)) enabledText else disabledText
        loadLastOpenedProjectSwitch.isChecked = editorSettingsPreferences.getBoolean("load_last_opened_project", true)
        loadLastOpenedProjectSwitch.setOnCheckedChangeListener(SettingsSwitchListener(this, 1))
        findViewById<View>(2131362484).setOnClickListener(SwitchToggleListener(loadLastOpenedProjectSwitch, 1))

        toolbarLanguageSuggestionSwitch.isChecked = isToolbarLanguageSuggestionEnabled()
        toolbarLanguageSuggestionSwitch.setOnCheckedChangeListener(SettingsSwitchListener(this, 2))
        findViewById<View>(2131362488).setOnClickListener(EditorSettingsClickListener(this, 2))

        // Set from the same is_suggestion_match_toolbar_language value as the switch above.
        toolbarLanguageMatchSwitch.isChecked = isToolbarLanguageSuggestionEnabled()
        toolbarLanguageMatchSwitch.setOnCheckedChangeListener(SettingsSwitchListener(this, 3))
        findViewById<View>(2131362469).setOnClickListener(EditorSettingsClickListener(this, 19))

        // Reads from the preferences wrapped by preferencesHolder, not the editor store, and
        // defaults to false, unlike the switches above.
        isRestoreHistory.isChecked = ((preferencesHolder.value as Lazy<*>).value as SharedPreferences).getBoolean("is_restore_undo_history_from_last_session", false)
        isRestoreHistory.setOnCheckedChangeListener(SettingsSwitchListener(this, 4))
        findViewById<View>(2131362492).setOnClickListener(SwitchToggleListener(isRestoreHistory, 2))

        // Tab spacing defaults to 4; the slider takes it as a float and the label as an integer.
        tabSpacingSlider.value = editorSettingsPreferences.getInt("tab_Spacing", 4).toFloat()
        tabSpacingValueLabel.text = editorSettingsPreferences.getInt("tab_Spacing", 4).toString()
        tabSpacingSlider.addOnChangeListener(FontSizeSliderListener(this, 0))

        // The default text size is 16 or 14 depending on a boolean resource. The label adds pt, so
        // a stored 18 shows as 18pt.
        val defaultTxtSize = if (this.resources
                .getBoolean(2131034120)) 16 else 14
        textSizeSlider.value = editorSettingsPreferences.getInt("text_size", defaultTxtSize).toFloat()
        textSizeValueLabel.text = editorSettingsPreferences.getInt("text_size", defaultTxtSize).toString() + "pt"
        textSizeSlider.addOnChangeListener(FontSizeSliderListener(this, 1))

        updateFontSelection()

        jetBrainsMonoFontView.setOnSelectedChangeListener(JetBrainsMonoFontListener(this))

        inconsolataFontView.setOnSelectedChangeListener(InconsolataFontListener(this))

        customFontView.setOnSelectedChangeListener(CustomFontListener(this))

        findViewById<View>(2131362453).setOnClickListener(EditorSettingsClickListener(this, 3))
        findViewById<View>(2131362496).setOnClickListener(EditorSettingsClickListener(this, 4))

        // The fixed and dynamic views get opposite values of is_suggestion_type_fixed, so exactly
        // one starts checked; a missing key checks the dynamic view.
        fixedTypeView.setChecked(editorSettingsPreferences.getBoolean("is_suggestion_type_fixed", false))
        fixedTypeView.setOnSelectedChangeListener(FixedSuggestionTypeListener(this))
        findViewById<View>(2131362497).setOnClickListener(EditorSettingsClickListener(this, 5))

        dynamicTypeView.setChecked(! editorSettingsPreferences.getBoolean("is_suggestion_type_fixed", false))
        dynamicTypeView.setOnSelectedChangeListener(FloatingSuggestionTypeListener(this))

        // A missing key defaults to the visible state.
        // The stored name is read the way the symbol toolbar reads it; an unknown name is visible.
        val defaultToolbarState = when (editorSettingsPreferences.getString("editor_toolbar_default_state", "TOOLBAR_STATE_VISIBLE")) {
            "TOOLBAR_STATE_HIDDEN" -> ToolbarState.HIDDEN
            "TOOLBAR_STATE_MINIMIZED" -> ToolbarState.MINIMIZED
            else -> ToolbarState.VISIBLE
        }
        // setDefaultToolbarState also writes the resolved name back, so an unknown stored name is
        // replaced by TOOLBAR_STATE_VISIBLE.
        setDefaultToolbarState(defaultToolbarState)

        visibleStateView.setOnSelectedChangeListener(VisibleToolbarStateListener(this))
        minimizedStateView.setOnSelectedChangeListener(MinimizedToolbarStateListener(this))
        hiddenStateView.setOnSelectedChangeListener(HiddenToolbarStateListener(this))

        findViewById<View>(2131362500).setOnClickListener(EditorSettingsClickListener(this, 6))

        this@EditorSettingsActivity.updateColorSchemeLabel()

        findViewById<View>(2131363344).setOnClickListener(EditorSettingsClickListener(this, 7))
        findViewById<View>(2131362454).setOnClickListener(EditorSettingsClickListener(this, 8))

        //premium
        findViewById<View>(2131362309).setOnClickListener(EditorSettingsClickListener(this, 9))
        premiumFeatureLayout.findViewById<View>(2131362312).setOnClickListener(EditorSettingsClickListener(this, 10))

        // From here on, refreshPremiumState reaches this controller.
        premiumController = ActivityHelper.bind(this@EditorSettingsActivity, SettingsActiveChecker(this), SettingsAction(this, 1))

        // apply window insets as padding
        val nestedScrollView = findViewById<View>(R.id.nested_sc_viw)
        // Insets are applied as padding to the main scroll view, the toolbar scroll view, the
        // premium layout and the customize panel, each with its own set of flags.
        WindowInsetsHelper.applyViewInsets(nestedScrollView, InsetType.PADDING, false, false, true, true, false, true, true)

        val gridAwareViews = listOf(toolbarScrollView, premiumFeatureLayout)

        for (view in gridAwareViews) {
            WindowInsetsHelper.applyViewInsets(
                view,
                InsetType.PADDING,
                false,
                false,
                true,
                false,
                true,
                true,
                true,
            )
        }

        WindowInsetsHelper.applyViewInsets(
            customizeToolbarLayout,
            InsetType.PADDING,
            false,
            true,
            true,
            true,
            true,
            true,
            true,
        )

        isToolbarEditPending = false

        emptyToolbarItem = ToolbarItemData("","")


        //setup custom text style
        try {
            // getExternalFilesDir can return null when shared storage is unavailable; the
            // resulting exception is caught below and leaves userFontPath empty.
            userFontPath = this.getExternalFilesDir(null).path + "/user_font"
        }
        catch (e:Exception) {
            e.printStackTrace()
            userFontPath = ""
        }

        // hide these rows for premium users
        setCustomizeRowsHidden(isPremiumUser())

        //restore premium message
        clickedPremiumFeatureName = "not_set"
        // Restoring only after premiumController is bound lets showPremiumFeatureMessage refresh
        // it.
        if (savedInstanceState != null) {
            isPremiumMessageShowing = savedInstanceState.getBoolean(
                    "isPremiumFeatureMsgLyShowing",
                    false
            )
            clickedPremiumFeatureName = savedInstanceState.getString(
                    "clickedPremiumFeatureName",
                    "not_set"
            )
            //showing premium msg after activity killed
            if (isPremiumMessageShowing) {
                showPremiumFeatureMessage(clickedPremiumFeatureName)
            }
        }

        //initialize toolbar data
        htmlStringItems = ArrayList()
        // The lists exist only from this point, so toolbar methods must not run earlier in
        // onCreate; the delayed action below is posted after they are created.
        htmlSymbolItems = ArrayList()
        cssStringItems = ArrayList()
        cssSymbolItems = ArrayList()
        jsStringItems = ArrayList()
        jsSymbolItems = ArrayList()

        val intentSettingsTypeStr = getIntent().getStringExtra(
                "EDITOR_SETTINGS_TYPE"
        )

        if(intentSettingsTypeStr != null && intentSettingsTypeStr.isNotEmpty()) {

            // A launch with EDITOR_SETTINGS_TYPE_EDITOR_TOOLBAR posts SettingsAction(this, 0) to
            // run one second later on this thread's looper.
            if (intentSettingsTypeStr == "EDITOR_SETTINGS_TYPE_EDITOR_TOOLBAR") {
                Handler().postDelayed(SettingsAction(this, 0), 1000L)
            }
        }

        //listen premium state changes
        (subscriptionComponent as PremiumStateProvider).premiumStateFlow.asLiveData().observe(this@EditorSettingsActivity,
                StateObserver(this,2))
    }

    /**
     * A grant for the storage request (result 0, PERMISSION_GRANTED) is checked once more through
     * ContextCompat, and then the font picker that openFontFilePicker put off is opened.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == STORAGE_PERMISSION_REQUEST_CODE && grantResults.size > 0 && grantResults[0] == 0) {
            //user granted the permission
            if (ContextCompat.checkSelfPermission(
                    this@EditorSettingsActivity,
                    "android.permission.WRITE_EXTERNAL_STORAGE"
                ) == 0
            ) {
                // pick font file
                openFontFilePicker()
            }
        }
    }

    /**
     * These keys match the ones onCreate reads back when savedInstanceState is not null.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        //save premium message status
        outState.putBoolean("isPremiumFeatureMsgLyShowing", isPremiumMessageShowing)
        outState.putString("clickedPremiumFeatureName", clickedPremiumFeatureName)
        super.onSaveInstanceState(outState)
    }

    /**
     * Reads the bundled default toolbar JSON in one read into a buffer sized by available(). Any
     * error is logged and null is returned; parseToolbarJson then fails on that and catches the
     * error.
     */
    fun readDefaultToolbarJson(): String? {
        return try {
            val inputStream = assets.open("toolbar/toolbar_data_list.json")
            val buffer = ByteArray(inputStream.available())
            inputStream.read(buffer)
            inputStream.close()
            String(buffer, StandardCharsets.UTF_8)
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }
    }

    /**
     * Shows the custom font row only when custom_font_path names a file that exists. The stored
     * style is normalized and mapped to a font, and unknown values mean Inconsolata. A custom font
     * without premium also becomes Inconsolata, and because applyFontStyle saves its argument,
     * that replaces the stored value: font_style customFont on a non-premium account ends as
     * inconsolata.
     */
    fun updateFontSelection() {
        val fontStyle = editorSettingsPreferences.getString("font_style", "not_set")
        val customFontPath = editorSettingsPreferences.getString("custom_font_path", "not_set")

        if (customFontPath != null && !customFontPath.equals("not_set", true)) {
            val customFontFile = File(customFontPath)
            customFontView.visibility = if (customFontFile.exists()) 0 else 8
        } else {
            customFontView.visibility = 8
        }

        val normalizedFontStyle = CoroutineResultChecker.normalize(fontStyle)
        var selectedFont = EditorFont.INCONSOLATA
        when (normalizedFontStyle) {
            "inconsolata" -> selectedFont = EditorFont.INCONSOLATA
            "jetbrains_mono" -> selectedFont = EditorFont.JETBRAINS_MONO
            "customFont" -> selectedFont = EditorFont.CUSTOM_FONT
        }

        if(selectedFont == EditorFont.CUSTOM_FONT && ! isPremiumUser()) {
            selectedFont = EditorFont.INCONSOLATA
        }

        applyFontStyle(selectedFont)
    }

    /**
     * Returns false for non-premium users whatever is stored; with premium, a missing key counts
     * as on. The two methods below use the same rule.
     */
    fun isBootstrapSuggestionEnabled(): Boolean {
        return isPremiumUser() && editorSettingsPreferences.getBoolean("bootstrap_class_suggestion", true)
    }

    fun isCodeSuggestionEnabled(): Boolean {
        return isPremiumUser() && editorSettingsPreferences.getBoolean("is_code_suggestion_enabled", true)
    }

    fun isToolbarLanguageSuggestionEnabled(): Boolean {
        return isPremiumUser() && editorSettingsPreferences.getBoolean("is_suggestion_match_toolbar_language", true)
    }

    /**
     * Premium means the provider's current state is a CustomToolbarSource instance.
     */
    fun isPremiumUser(): Boolean {
        return (subscriptionComponent as PremiumStateProvider).getState() is CustomToolbarSource
    }

    /**
     * Makes the view visible and attaches the fade-in animation; a null view does nothing.
     */
    fun showViewWithAnimation(view: View?) {
        if (view != null) {
            view.visibility = View.VISIBLE
            view.animation = AnimationUtils.loadAnimation(applicationContext, R.anim.fade_in_300)
        }
    }

    /**
     * Chooses the JSON source: the saved toolbar file when the customised flag is set and the file
     * exists and is not empty, otherwise the bundled asset. In each case parseToolbarJson rebuilds
     * all six lists.
     */
    fun loadCustomToolbarData() {
        if (editorToolbarPreferences.getBoolean("has_user_customised_toolbar", false)) {
            val toolbarFile = File(AppHelpers.getToolbarListPath(this@EditorSettingsActivity))
            if (toolbarFile.exists() && toolbarFile.length() != 0L) {
                //load the config
                var savedJson = ""
                try {
                    val br = BufferedReader(FileReader(toolbarFile))
                    var line: String?
                    val sb = StringBuilder()
                    // Lines are joined back with a newline after each one.
                    while ((br.readLine().also { line = it }) != null) {
                        sb.append(line)
                        sb.append("\n")
                    }
                    br.close()
                    savedJson = sb.toString()
                } catch (e1: Exception) {
                    // A read error is only logged, and parseToolbarJson then gets whatever
                    // savedJson holds.
                    e1.printStackTrace()
                }
                parseToolbarJson(savedJson)
            } else {
                parseToolbarJson(readDefaultToolbarJson())
            }
        } else {
            //read from assets/toolbar/toolbar_data_list.json
            val defaultJson = readDefaultToolbarJson()
            parseToolbarJson(defaultJson)
        }
    }

    /**
     * Clears all six lists first, so a null or malformed string leaves them empty or partly
     * filled, and the exception is only logged. Each item must have displayed_text and
     * inserted_text. The html:snippet entry has its placeholders filled from language_code
     * (default en) and a page title string, and gets a new display text.
     */
    fun parseToolbarJson(jsonString: String?) {
        try {
            this@EditorSettingsActivity.htmlStringItems.clear()
            this@EditorSettingsActivity.htmlSymbolItems.clear()
            this@EditorSettingsActivity.cssStringItems.clear()
            this@EditorSettingsActivity.cssSymbolItems.clear()
            this@EditorSettingsActivity.jsStringItems.clear()
            this@EditorSettingsActivity.jsSymbolItems.clear()
            val jSONObject = JSONObject(jsonString)
            val htmlStringsJson = jSONObject.getJSONArray("html_strings")
            val htmlSymbolsJson = jSONObject.getJSONArray("html_symbols")
            val cssStringsJson = jSONObject.getJSONArray("css_strings")
            val cssSymbolsJson = jSONObject.getJSONArray("css_symbols")
            val jsStringsJson = jSONObject.getJSONArray("js_strings")
            val jsSymbolsJson = jSONObject.getJSONArray("js_symbols")
            for (i in 0 until htmlStringsJson.length()) {
                val item = htmlStringsJson.getJSONObject(i)
                var displayedText = item.getString("displayed_text")
                var insertedText = item.getString("inserted_text")
                if (displayedText == "html:snippet") {
                    val locale = appPreferences.getString("language_code", "en")
                    val pageTitle = getString(2131886227)
                    // Example: the inserted text lang="*LANGUAGE_CODE_KEY" with language_code fr
                    // becomes lang="fr".
                    insertedText = insertedText.replace("*LANGUAGE_CODE_KEY", locale ?: "en")
                    insertedText = insertedText.replace("*PAGE_TITLE_KEY", pageTitle)
                    displayedText = "html:" + getString(2131886259)
                }
                htmlStringItems.add(ToolbarItemData(displayedText, insertedText))
            }
            for (i in 0 until htmlSymbolsJson.length()) {
                val item2 = htmlSymbolsJson.getJSONObject(i)
                htmlSymbolItems.add(ToolbarItemData(item2.getString("displayed_text"), item2.getString("inserted_text")))
            }
            for (i in 0 until cssStringsJson.length()) {
                val item3 = cssStringsJson.getJSONObject(i)
                cssStringItems.add(ToolbarItemData(item3.getString("displayed_text"), item3.getString("inserted_text")))
            }
            for (i in 0 until cssSymbolsJson.length()) {
                val item4 = cssSymbolsJson.getJSONObject(i)
                cssSymbolItems.add(ToolbarItemData(item4.getString("displayed_text"), item4.getString("inserted_text")))
            }
            for (i in 0 until jsStringsJson.length()) {
                val item5 = jsStringsJson.getJSONObject(i)
                jsStringItems.add(ToolbarItemData(item5.getString("displayed_text"), item5.getString("inserted_text")))
            }
            for (i in 0 until jsSymbolsJson.length()) {
                val item6 = jsSymbolsJson.getJSONObject(i)
                jsSymbolItems.add(ToolbarItemData(item6.getString("displayed_text"), item6.getString("inserted_text")))
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Only when the screen was opened from the editor, sets EditorActivity's static
     * isSyntaxRefreshPending flag; any exception is logged.
     */
    fun markEditorRefreshNeeded() {
        if (this@EditorSettingsActivity.launchedFromEditor) {
            try {
                EditorActivity.isSyntaxRefreshPending = true
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Without storage permission, this requests it and returns, and onRequestPermissionsResult
     * calls back here once it is granted. Otherwise it opens a picker for a single file of any
     * type: the PICK_DATA file-manager intent when some activity resolves it, else the standard
     * GET_CONTENT picker. Results arrive in onActivityResult. Because any type is allowed,
     * importCustomFont's extension check is what rejects non-font files.
     */
    fun openFontFilePicker() {
        if (!AppUtils.hasStoragePermission(this@EditorSettingsActivity)) {
            ActivityCompat.requestPermissions(this, arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"), STORAGE_PERMISSION_REQUEST_CODE)
            return
        }
        val contentIntent = Intent("android.intent.action.GET_CONTENT")
        contentIntent.addCategory("android.intent.category.OPENABLE")
        contentIntent.putExtra("android.intent.extra.ALLOW_MULTIPLE", false)
        contentIntent.type = "*/*"
        val samsungPickerIntent = Intent("com.sec.android.app.myfiles.PICK_DATA")
        samsungPickerIntent.putExtra("CONTENT_TYPE", "*/*")
        samsungPickerIntent.addCategory("android.intent.category.OPENABLE")
        samsungPickerIntent.putExtra("android.intent.extra.ALLOW_MULTIPLE", false)
        if (packageManager.resolveActivity(samsungPickerIntent, 0) != null) {
            try {
                startActivityForResult(samsungPickerIntent, PICK_FONT_REQUEST_CODE)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        } else {
            try {
                startActivityForResult(contentIntent, PICK_FONT_REQUEST_CODE)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    companion object {
        const val ZERO_DEFAULT = 0
        /**
         * Request code that onActivityResult matches for the font picker.
         */
        private const val PICK_FONT_REQUEST_CODE = 0
        /**
         * Request code that onRequestPermissionsResult matches for the storage permission.
         */
        private const val STORAGE_PERMISSION_REQUEST_CODE = 0

        /**
         * Marks only the given language's tab as selected, records the language in the activity
         * and refreshes the adapter through updateToolbarItems.
         */
        @JvmStatic
        fun updateTabSelection(activity: EditorSettingsActivity, language: EditorLanguage) {
            activity.htmlTabView.setIsSelected(language == EditorLanguage.HTML)
            activity.cssTabView.setIsSelected(language == EditorLanguage.CSS)
            activity.jsTabView.setIsSelected(language == EditorLanguage.JS)
            activity.selectedLanguage = language
            activity.updateToolbarItems(language)
        }
    }
}
