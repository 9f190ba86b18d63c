/*
 * Fetches a web page's source from a typed address, shows it highlighted in a code view, and lets
 * the user save it as a project file or open it in the editor. onCreate binds the views, opens a
 * recent-projects SQLite table, wires click and key listeners, and restores panel state from the
 * saved bundle, taking the fetched text back from the view model. getSourceCode starts a LoadTask
 * that holds only a weak reference to this activity. The layer flags sourceShowing,
 * saveDialogShowing, moreMenuShowing and isFetching decide what the back callback does, and
 * changes to them are followed by refreshInsets. Interstitial ads are gated by adDisplayed, by the
 * ad eligibility check and by the first-use preference.
 */
package com.gartera.trebedit

import app.ads3.AdEligibility
import app.ads3.AdType
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.database.sqlite.SQLiteDatabase
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import base.BaseActivity
import app.dispatch2.MultiCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.firebase.analytics.FirebaseAnalytics
import com.pddstudio.highlightjs.HighlightJsView
import app.dispatchers.AppUtils
import app.editor.SwitchCheckListener
import app.editor5.TypedDelegate
import app.filemanager.ui.FileManagerDialog
import app.editor2.EditorFile
import helper.ActivityHelper
import highlight.HighlightLanguage
import highlight.HighlightTheme
import ads.rewarded.SourceActivityHolder
import app.util.AppHelpers
import app.callbacks.ExtensionIconWatcher
import app.callbacks.SourceCodeClickListener
import app.callbacks.SourceCodeCountdownTimer
import app.callbacks.SourceCodeKeyListener
import app.tasks2.LoadTask
import insets.WindowInsetsHelper
import app.misc.BackCallback
import app.misc.FileUtils
import app.misc.InsetType
import viewmodel.SuggestionResult2
import androidx.core.widget.doAfterTextChanged
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class SourceCodeActivity : BaseActivity() {

    /**
     * Below API 25 (N_MR1) the night-mode bits of uiMode are masked out before the base class
     * applies the override, so the configuration carries no day/night flag; newer releases pass it
     * through unchanged.
     */
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1)overrideConfiguration.uiMode = overrideConfiguration.uiMode and Configuration.UI_MODE_NIGHT_MASK.inv()
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // Sets the default locale from the stored language code before the layout is inflated.
        applyLocale()
        setContentView(2131558439)
        WindowInsetsHelper.setEdgeToEdge(this, true)
        WindowInsetsHelper.setupSystemBars(this)
        analytics = FirebaseAnalytics.getInstance(this)
        adManager = (application as TrebEditApp).featureFlags
        // The same preferences file is read again inside applyLocale for the language code.
        prefs = getSharedPreferences("com.gartera.trebedit", 0)

        com.bumptech.glide.Glide.with(this).load(2131231369).into(findViewById<ImageView>(2131363487))

        // An ad is preloaded only when ads are allowed and the first-use flag has already been
        // cleared; showInterstitialAd checks the same flag again.
        if(adManager.shouldShowAd() && !prefs.getBoolean("isFirstUsingSourceCodeFeature", true))loadInterstitialAd()

        adDisplayed = false
        pendingOpenEditor = false

        clearButton = findViewById(2131362083)
        clearButton.visibility = View.INVISIBLE
        urlInput = findViewById(2131363783)
        errorText = findViewById(2131362675)
        getSourceButton = findViewById(2131362801)
        progressText = findViewById(2131363297)
        progressBar = findViewById(2131363296)
        sourcePanel = findViewById(2131363231)
        urlLabel = findViewById(2131363228)
        saveDialog = findViewById(2131363237)
        fileNameInput = findViewById(2131362374)
        saveHintText = findViewById(2131362331)
        headerText = findViewById(2131363236)
        moreMenuBackdrop = findViewById(2131363232)
        moreMenuPanel = findViewById(2131363235)

        // All layer flags start false here and are overwritten from the saved bundle further down
        // when the activity is recreated.
        sourceShowing = false
        saveDialogShowing = false
        isFetching = false
        openEditorAfterSave = false
        moreMenuShowing = false

        // windowController is still null at this point, so this call does nothing; it only takes
        // effect after createBackHandler below has run.
        refreshInsets()

        windowController = ActivityHelper.createBackHandler(
            this,
            MultiCallback(this, 29),
            // Back closes the top open layer; during a fetch it asks to cancel first.
            Runnable {
                if (isFetching) confirmExit()
                else if (moreMenuShowing) hideMoreMenu()
                else if (saveDialogShowing) hideSaveDialog()
                else if (sourceShowing) hideSourcePanel()
            }
        )


        // Neither formatter is given a Locale, so both use the default locale that applyLocale has
        // just set; the first yields day, short month and year, the second short weekday with
        // 24-hour time, for the recentProjects columns.
        dateFormat = SimpleDateFormat("d MMM, yyyy")
        timeFormat = SimpleDateFormat("EEE, HH:mm")
        // These go into companion fields, so they can be read without a reference to this
        // activity; sourceNotice joins four strings with a blank line after the first and "i) "
        // and "ii) " before the last two.
        sourceTitle = getString(2131886353)
        sourceNotice = (getString(2131886340) + "\n\n" + getString(2131886359) + "\ni) " + getString(2131886347) + "\nii) " + resources.getString(2131886346) + "\n")
        // The fetch task runs without the activity's context; it shows these on failure.
        invalidUrlMessage = getString(R.string.source_invalid_url)
        fetchErrorMessage = getString(R.string.source_fetch_error)

        // An empty savedFilePath means nothing has been saved yet; openEditor relies on this to
        // ask for a save first.
        savedFilePath = ""
        loadedUrl = ""
        // Falls back to the default workspace path when no storage location was chosen;
        // showSaveDialog stores this value as the tag of saveHintText.
        storageLocation = prefs.getString("projectFileStorageLocation", AppHelpers.getDefaultWorkspacePath(this))
        File(Environment.getExternalStorageDirectory().absolutePath).toString()

        val fileNameIconView = findViewById<ImageView>(2131362375)
        fileNameWatcher = ExtensionIconWatcher(fileNameIconView)

        // The table is created only if missing; id is an INTEGER PRIMARY KEY, so SQLite assigns it
        // when insertRecentProject leaves it out.
        recentDb = openOrCreateDatabase("RecentProjects", Context.MODE_PRIVATE, null)
        recentDb.execSQL("CREATE TABLE IF NOT EXISTS recentProjects (id INTEGER PRIMARY KEY, fileName VARCHAR, filePath VARCHAR, dateCreated VARCHAR, lastUpdated VARCHAR)")

        // The clear button shows while the address field holds text.
        urlInput.doAfterTextChanged { clearButton.visibility = if (it.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE }
        urlInput.setOnKeyListener(SourceCodeKeyListener(this))

        backTimer = SourceCodeCountdownTimer(this, 0)

        // Each view gets the same listener class with a different index, which selects the action
        // inside SourceCodeClickListener; index 7 goes on the button that showMessage shows or
        // hides through isShowKeepFileButton.
        findViewById<View>(2131363486).setOnClickListener(SourceCodeClickListener(this, 0))
        findViewById<View>(2131363229).setOnClickListener(SourceCodeClickListener(this, 1))
        findViewById<View>(2131363238).setOnClickListener(SourceCodeClickListener(this, 2))
        findViewById<View>(2131363234).setOnClickListener(SourceCodeClickListener(this, 3))
        findViewById<View>(2131362386).setOnClickListener(SourceCodeClickListener(this, 4))
        findViewById<View>(2131363236).setOnClickListener(SourceCodeClickListener(this, 5))
        moreMenuBackdrop.setOnClickListener(SourceCodeClickListener(this, 6))
        saveDialog.findViewById<View>(2131362378).setOnClickListener(SourceCodeClickListener(this, 7))

        val showLineNumberSwitch = findViewById<CheckBox>(2131363239)
        // The line-number preference defaults to true and is read again below with the same key to
        // configure the code view.
        showLineNumberSwitch.isChecked = prefs.getBoolean("isShowPageSourceLineNumberEnabled" ,true)
        showLineNumberSwitch.setOnCheckedChangeListener(SwitchCheckListener(this, 3))

        codeView = findViewById(2131363233)
        applyLocale()
        codeView.setTheme(HighlightTheme.ARDUINO_LIGHT)
        codeView.setShowLineNumbers(prefs.getBoolean("isShowPageSourceLineNumberEnabled", true))
        codeView.setHighlightLanguage(HighlightLanguage.JAVA_SCRIPT)
        codeView.setZoomSupportEnabled(true)

        applyLocale()
        // The view model is fetched by hand with the key ViewModelProvider uses by default, so it
        // is the same instance that get(SuggestionResult2::class.java) would return and it
        // survives configuration changes; the fetched source is taken back from here rather than
        // from the bundle.
        val store = viewModelStore
        val factory = defaultViewModelProviderFactory
        val extras = defaultViewModelCreationExtras
        val viewModelProvider = ViewModelProvider(store, factory, extras)
        val modelClass = SuggestionResult2::class
        // canonicalName is null for local and anonymous classes, which cannot be keyed this way.
        val canonicalName = modelClass.java.canonicalName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        viewModel = viewModelProvider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:$canonicalName", modelClass.java)

        val spacedViews = listOf<View>(
            findViewById(2131362797),
            findViewById(2131363230)
        )
        // Both views receive window insets as padding with the same per-side flags; the views
        // below use their own flag sets.
        val paddingType = InsetType.PADDING
        for(view in spacedViews) {
            WindowInsetsHelper.applyInsets(view, paddingType, false, false, true, true, false, true, true)
        }

        val spacedViewsWithDialog = findViewById<View>(2131363488)
        WindowInsetsHelper.applyInsets(spacedViewsWithDialog, paddingType, false, true, true, false, true, true, true)
        WindowInsetsHelper.applyInsets(saveDialog, paddingType, false, true, true, true, true, true, true)

        // The code view and header take insets as margins instead of padding.
        val marginView = InsetType.MARGIN
        WindowInsetsHelper.applyInsets(codeView, marginView, false, false, true, false, true, true, true)
        WindowInsetsHelper.applyInsets(headerText, marginView, false, false, true, false, true, true, true)


        // The nested state is restored only when the source panel was showing, because the save
        // dialog and the menu sit on top of that panel.
        if(savedInstanceState != null){

            sourceShowing = savedInstanceState.getBoolean("isPageSourceDisplayLyShowing")
            if(sourceShowing){

                savedFilePath = savedInstanceState.getString("currentSavedFilePath")?:""
                loadedUrl = savedInstanceState.getString("loadedUrl")?:""

                urlLabel.text = loadedUrl

                // After the view model has been recreated, sourceData can be null; it is then
                // replaced with an empty LiveData, so sourceCode becomes null and the code view
                // receives null.
                if(viewModel.sourceData == null)viewModel.sourceData = MutableLiveData()
                sourceCode = viewModel.sourceData!!.value as String?

                codeView.setSource(sourceCode)
                showSourcePanel()
                // showSaveDialog clears the file-name field, so the typed name is not restored.
                saveDialogShowing = savedInstanceState.getBoolean("isSaveLyShowing")

                if(saveDialogShowing)showSaveDialog()

                openEditorAfterSave = savedInstanceState.getBoolean("isOpenEditorAfterSaving")

                moreMenuShowing = savedInstanceState.getBoolean("isPageSourceMoreMenuLyShowing")
                // The menu is made visible directly, without showing an animation, and
                // refreshInsets lets the back handler see the new layer.
                if(moreMenuShowing){

                    moreMenuBackdrop.visibility = View.VISIBLE
                    moreMenuPanel.visibility = View.VISIBLE
                    moreMenuShowing = true
                    refreshInsets()
                }
            }

            // Restored whether or not the source panel was showing, so an ad already shown is not
            // shown again after rotation.
            adDisplayed = savedInstanceState.getBoolean("hasDisplayedAdToUserAfterViewingPageSource", false)
        }
    }

    /**
     * adRequested allows one load request per activity instance; this class never sets it back to
     * false, so later calls return at once. The load result goes to SourceActivityHolder with
     * index 3.
     */
    fun loadInterstitialAd(){

        if(adRequested)return
        adRequested = true
        AdRequest.Builder().build().also { adRequest ->
            InterstitialAd.load(
                this,
                AdEligibility.getAdUnitId(AdType.INTERSTITIAL_GET_SOURCE_CODE),
                adRequest,
                SourceActivityHolder(this, 3)
            )
        }
    }

    /**
     * Clears the address, hides the clear button and wipes any earlier error text.
     */
    fun clearUrl(view: View) {

        urlInput.setText("")
        clearButton.visibility = View.INVISIBLE
        errorText.text = ""
    }

    fun closeSaveDialogLy(view: View) {
        hideSaveDialog()
    }

    /**
     * Hides the keyboard, validates the address, locks the inputs, starts the fetch task, logs an
     * analytics event, then re-arms the ad state.
     */
    fun getSourceCode(view: View) {

        try {
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(urlInput.windowToken, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        errorText.visibility = View.VISIBLE
        errorText.text = ""

        // sourceCode is emptied before the fetch starts, so an earlier page's text is not kept
        // alongside the new address.
        sourceCode = ""
        loadedUrl = urlInput.text.toString()

        // Only an exactly empty string is rejected; an address of spaces passes on to the task.
        if (loadedUrl == "") {
            errorText.text = resources.getString(2131886348)
            return
        }

        // Both inputs stay disabled here; this method does not re-enable them.
        getSourceButton.isEnabled = false
        urlInput.isEnabled = false
        errorText.text = ""

        val url = loadedUrl

        // The task keeps only a WeakReference to the activity, so it does not keep a destroyed
        // activity reachable; the task is stored in fetchTask so confirmExit and onDestroy can
        // cancel it.
        LoadTask().also { fetchTask ->
            fetchTask.target = WeakReference(this)
            this.fetchTask = fetchTask
        }.apply {
            try {
                fetchTask.execute(url)
                // The keep-screen-on flag is added only if execute did not throw.
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        val bundle = Bundle()
        bundle.putString("item_id", "Get source code")
        bundle.putString("item_name", "get source code")
        bundle.putString("content_type", "button pressed")
        analytics.logEvent("select_content", bundle)


        // Resetting adDisplayed lets the next showInterstitialAd call show an ad; a new load is
        // attempted only when none is loaded, and adRequested can still block it.
        adDisplayed = false
        if(interstitialAd == null)loadInterstitialAd()
    }

    fun goBack(view: View) {

        // While a fetch runs, the back button first goes through confirmExit instead of closing
        // the screen.
        if(isFetching) {
            confirmExit()
            return
        }
        finish()
    }

    fun hideMoreMenu(){

        moreMenuBackdrop.visibility = View.GONE
        moreMenuPanel.visibility = View.GONE
        moreMenuShowing = false
        refreshInsets()
    }

    /**
     * Detaches the watcher that showSaveDialog attaches, so reopening the dialog does not stack
     * listeners, and hides the three message views that showMessage makes visible.
     */
    fun hideSaveDialog(){

        saveDialogShowing = false
        refreshInsets()
        saveDialog.visibility = View.GONE
        fileNameInput.removeTextChangedListener(fileNameWatcher)
        hideKeyboard(fileNameInput)
        saveDialog.findViewById<View>(2131362379).visibility = View.GONE
        saveDialog.findViewById<View>(2131362378).visibility = View.GONE
        saveDialog.findViewById<View>(2131362376).visibility = View.GONE
    }

    fun loadSlideUpAnimation(view: View?) {

        // A null view is ignored; otherwise the view is made visible and given the slide-up
        // animation.
        if(view == null)return
        view.visibility = View.VISIBLE
        view.animation = AnimationUtils.loadAnimation(applicationContext, 2130771999)
    }

    /**
     * Saves sourceCode under storagePath with the typed name. With openEditorAfterSaving false, an
     * existing file is not overwritten; the user is shown a message with the extra button. With it
     * true, the existing file is deleted and rewritten.
     */
    fun saveProject(storagePath: String, openEditorAfterSaving: Boolean) {

        // Permission is requested with code 0 only when it is missing and the path is outside the
        // default workspace; the result handlers act only on code 1, so after a grant the user
        // must press save again.
        if(!AppUtils.hasStoragePermission(this) && (!storagePath.contains(AppHelpers.getDefaultWorkspacePath(this)))) {
            ActivityCompat.requestPermissions(this, arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"), 0)
            return
        }
        // The name is trimmed, so a name made only of spaces counts as empty.
        val fileName = fileNameInput.text.toString().trim()
        if (fileName.isEmpty()) {
            showMessage(this.getString(2131886139), false)
            return
        }
        if (AppUtils.hasFileExtension(fileName)) {
            // Names with an extension are checked for reserved characters first; the message lists
            // the characters that are refused.
            if (FileUtils.containsReservedChar(fileName)) {
                showMessage(getString(2131886150) + " \n'\\\\',  '/',  ':',  '*',  '?',  '\"',  '<',  '>',  '|' .", false)
                return
            }

            // A non-null result means a file with this name already exists at storagePath.
            val file = EditorFile.fromPath(this, storagePath, fileName)
            val success = file != null
            if (success && !openEditorAfterSaving) {
                showMessage(getString(2131886729), true)
                return
            }
            try {
                if (success) file!!.delete2()
                val savedFile: EditorFile? = EditorFile(storagePath, this).createFile(fileName)
                if (savedFile != null) {
                    // The whole source is written as UTF-8 to the new file, and its absolute path
                    // becomes savedFilePath for openEditor.
                    FileUtils.writeString(sourceCode, savedFile.openOutputStream2(), FileUtils.UTF8)
                    savedFilePath = savedFile.absolutePath2
                    Toast.makeText(this@SourceCodeActivity, resources.getString(2131886251), 0).show()
                    // Only non-media files saved without opening the editor get a recentProjects
                    // row; the time string fills the lastUpdated column.
                    if (!FileUtils.isMediaFile(savedFile) && !openEditorAfterSaving) {
                        val dateCreated: String = dateFormat.format(Calendar.getInstance().time)
                        val timeCreated: String = timeFormat.format(Calendar.getInstance().time)
                        insertRecentProject(
                                savedFile.getName() ?: fileName,
                                savedFile.absolutePath2, dateCreated, timeCreated
                        )
                    }
                    // This branch reads the openEditorAfterSave field, set by openEditor when it
                    // asked for a save first, not the parameter; otherwise an interstitial may be
                    // shown.
                    if (openEditorAfterSave) {
                        openEditor()
                    } else {
                        showInterstitialAd()
                    }
                } else {
                    Toast.makeText(this@SourceCodeActivity, resources.getString(2131886178), 0).show()
                }
                // The dialog closes after success and after the null-file toast, but not after an
                // exception, so errors stay visible inside the dialog through showMessage.
                hideSaveDialog()
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
                showMessage(this.getString(2131887013), false)
            } catch (e: IOException) {
                // The exception text is compared after trimming and ignoring case; a message equal
                // to "Permission denied" gets a fixed string, any other shows the exception's own
                // text.
                if(e.message?.trim()?.equals("Permission denied", ignoreCase = true) == true) showMessage(getString(2131886859), false)
                else showMessage(e.localizedMessage, false)
                e.printStackTrace()
            } catch (e: Exception) {
                if(e.message?.trim()?.equals("Permission denied", ignoreCase = true) == true) showMessage(getString(2131886859), false)
                else {
                    Toast.makeText(this, getString(2131886136), Toast.LENGTH_SHORT).show()
                    showMessage(e.localizedMessage, false)
                }
                e.printStackTrace()
            }

            return
        } else {
            // Names with no extension are refused, and the message suggests names built from the
            // stripped name: for "index" it appends "index.html, index.css, index.js", since %1$s
            // reuses the first argument three times.
            var msg = getString(2131886728)
            try {
                msg += " " + String.format("%1\$s.html, %1\$s.css, %1\$s.js", FileUtils.stripReservedChars(fileName))
            } catch ( e: Exception) {
                e.printStackTrace()
            }
            showMessage(msg, false)
        }
    }

    /**
     * Failures from the input method service are only logged.
     */
    fun hideKeyboard(view: EditText) {

        val activity = this
        try {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            val editView = (view)
            val windowToken = editView.windowToken
            imm.hideSoftInputFromWindow(windowToken, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun hideSourcePanel() {

        // Plays the slide-out animation and clears the panel flag before refreshing the back
        // handler.
        sourcePanel.animation = AnimationUtils.loadAnimation(applicationContext, 2130771998)
        sourcePanel.visibility = View.INVISIBLE
        sourceShowing = false
        refreshInsets()

        val decorView = window.decorView
        // Switching off light status bars gives light icons again; showSourcePanel switches them
        // on for the panel.
        WindowCompat.getInsetsController(window, decorView).isAppearanceLightStatusBars = false

        // The ad is shown first and adDisplayed is then cleared, so an ad shown on closing does
        // not block the next one.
        showInterstitialAd()
        adDisplayed = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 opens the storage dialog once permission is present; any other code, or a
        // result without permission, does nothing.
        if(requestCode == 1 && AppUtils.hasStoragePermission(this)) showStorageDialog()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Code 1 comes from showDialogFileManager; code 0 from saveProject is not handled here.
        if(requestCode == 1 && AppUtils.hasStoragePermission(this)) showStorageDialog()
    }

    /**
     * The keys match those read in onCreate; the source text itself is not put in the bundle but
     * kept in the view model.
     */
    override fun onSaveInstanceState(outState: Bundle) {

        outState.putBoolean("isPageSourceDisplayLyShowing", sourceShowing)
        outState.putString("currentSavedFilePath", savedFilePath)
        outState.putString("loadedUrl", loadedUrl)
        outState.putBoolean("isSaveLyShowing", saveDialogShowing)
        outState.putBoolean("isOpenEditorAfterSaving", openEditorAfterSave)
        outState.putBoolean("isPageSourceMoreMenuLyShowing", moreMenuShowing)
        outState.putBoolean("hasDisplayedAdToUserAfterViewingPageSource", adDisplayed)
        super.onSaveInstanceState(outState)
    }

    override fun onStop() {
        applyLocale()
        super.onStop()
    }

    override fun onDestroy() {
        // fetchTask is lateinit and assigned only in getSourceCode, so it is touched only while
        // isFetching is set.
        if(isFetching) {
            cancelRequested = false
            fetchTask.cancel(true)
        }
        // The code view is destroyed and the recent-projects database closed before the base class
        // finishes destruction.
        codeView.destroy()
        recentDb.close()
        applyLocale()
        super.onDestroy()
    }

    fun applyLocale() {

        // A missing value or "not_set" falls back to "en".
        var languageCode = getSharedPreferences("com.gartera.trebedit", 0).getString("language_code", "not_set") ?: "not_set"
        if(languageCode == "not_set")languageCode = "en"

        val locale = Locale(languageCode)
        if (Locale.getDefault() === locale) return
        Locale.setDefault(locale)

        // Updates the application Resources configuration so strings loaded through the
        // application context follow the locale; the second update, with null display metrics, is
        // wrapped so failures are only logged.
        val applicationResources = getApplicationContext().getResources()
        val conf = Configuration(applicationResources.configuration)
        conf.setLocale(locale)
        applicationResources.updateConfiguration(conf, applicationResources.displayMetrics)

        try {
            val cf = getApplicationContext().getResources().configuration
            Locale.setDefault(locale)
            val ncf = Configuration(cf)
            ncf.setLocale(locale)
            getApplicationContext().resources
                    .updateConfiguration(ncf, null)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    fun openEditor() {

        // If a loaded ad is shown, pendingOpenEditor is set and the method returns without opening
        // the editor.
        if(interstitialAd != null) {
            if(showInterstitialAd()) {
                pendingOpenEditor = true
                return
            }
        }

        // With nothing saved yet, the save dialog opens and openEditorAfterSave is set, so the
        // save path in saveProject opens the editor afterwards.
        if(savedFilePath.isEmpty()) {
            Toast.makeText(this, getText(2131886355), Toast.LENGTH_SHORT).show()
            showSaveDialog()
            openEditorAfterSave = true
            return
        }

        val openEditorIntent = Intent(applicationContext, EditorActivity::class.java)
        // REORDER_TO_FRONT brings an existing EditorActivity forward instead of stacking a new
        // one; the extras tell it to open the saved file.
        openEditorIntent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        openEditorIntent.putExtra("openEditorIntentAction", "action_open_file")
        openEditorIntent.putExtra("openEditorIntentFilePath", savedFilePath)
        startActivityIfNeeded(openEditorIntent, 0)
    }

    fun showSourcePanel() {

        sourcePanel.visibility = View.VISIBLE
        sourcePanel.animation = AnimationUtils.loadAnimation(applicationContext, 2130771999)
        headerText.alpha = 1.0f
        sourceShowing = true

        refreshInsets()

        val decorView = window.decorView
        // Dark status bar icons are used while the panel is showing.
        WindowCompat.getInsetsController(window, decorView).isAppearanceLightStatusBars = true

        // Re-dispatch the current window insets to the panel that was just shown
        val rootInsets = ViewCompat.getRootWindowInsets(sourcePanel)
        if (rootInsets != null) {
            ViewCompat.dispatchApplyWindowInsets(sourcePanel, rootInsets)
        }
    }

    fun refreshInsets(){
        // Safe call: does nothing until createBackHandler has assigned windowController.
        windowController?.refreshEnabled()
    }

    fun showSaveDialog(){

        // Paired with the removal in hideSaveDialog; the field cleared below is the same view as
        // fileNameInput.
        fileNameInput.addTextChangedListener(fileNameWatcher)
        findViewById<EditText>(2131362374).setText("")

        // The hint text carries the storage path as its tag.
        saveHintText.text = getString(2131886271)
        saveHintText.tag = storageLocation
        loadSlideUpAnimation(saveDialog)
        saveDialogShowing = true
        refreshInsets()
    }

    fun showDialogFileManager(view: View){

        // Request code 1 is the one the permission and activity result handlers act on, so the
        // storage dialog opens after a grant.
        if(!AppUtils.hasStoragePermission(this)) {
            ActivityCompat.requestPermissions(this, arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"), 1)
            return
        }
        showStorageDialog()
    }

    fun insertRecentProject(fileName: String, filePath: String, dateCreated: String, dateLastModified: String){

        try {

            // The compiled statement is closed by use; bind indices are 1-based, and SQLite
            // matches "datecreated" to the dateCreated column because identifiers ignore case.
            recentDb.compileStatement(
                "INSERT INTO recentProjects (fileName, filePath, datecreated, lastUpdated)" +
                        " VALUES (?, ?, ?, ?)"
            ).use { insertStatement ->

                insertStatement.bindString(1, fileName)
                insertStatement.bindString(2, filePath)
                insertStatement.bindString(3, dateCreated)
                insertStatement.bindString(4, dateLastModified)
                insertStatement.execute()
            }
        }catch (e: Exception){
            // A failed insert is only logged; the file has already been saved by then.
            e.printStackTrace()
        }
    }

    fun showStorageDialog(){

        // The keyboard is hidden before the file manager fragment replaces the container.
        hideKeyboard(fileNameInput)
        val fileDialogLy = FileManagerDialog.newInstance(true)
        // Callbacks from the dialog go to TypedDelegate with index 7.
        fileDialogLy.callbacks = TypedDelegate(this, 7)

        getActivityFragmentManager().let { fragmentManager ->
            fragmentManager.beginTransaction().also { transaction ->
                transaction.setCustomAnimations(2130771999, 2130771998, 2130771999, 2130771998)
                transaction.replace(2131363484, fileDialogLy, fileDialogLy.javaClass.simpleName)
                transaction.addToBackStack(null)
                transaction.commit()
            }
        }
    }

    /**
     * Returns true only when it shows an ad. For example, with adDisplayed false, ads allowed, an
     * ad loaded and the first-use flag false, the ad is shown, adDisplayed becomes true, and later
     * calls return false until getSourceCode or hideSourcePanel clears it.
     */
    fun showInterstitialAd(): Boolean{

        if(adDisplayed || !adManager.shouldShowAd() || interstitialAd == null)return false
        if(prefs.getBoolean("isFirstUsingSourceCodeFeature", true))return false
        interstitialAd?.show(this)?:loadInterstitialAd()
        adDisplayed = true
        return true
    }

    fun showMessage(msg: String?, isShowKeepFileButton: Boolean) {

        // The message view and the last view are always made visible; only the middle button
        // depends on isShowKeepFileButton.
        saveDialog.findViewById<TextView>(2131362379).run {
            text = msg
            visibility = View.VISIBLE
        }

        val visibility = if(isShowKeepFileButton) View.VISIBLE else View.GONE
        saveDialog.findViewById<View>(2131362378).visibility = visibility

        saveDialog.findViewById<View>(2131362376).visibility = View.VISIBLE
    }

    fun confirmExit() {

        // backPressCount counts calls; only the first shows the toast and starts a countdown timer
        // with index 1.
        if(++backPressCount == 1) {
            Toast.makeText(this, resources.getString(2131886357), 0).show()
            SourceCodeCountdownTimer(this, 1, false).start()
        } else{
            cancelRequested = false
        }
        // The cancel is tried on every call; isFetching is cleared and the back handler refreshed
        // only when cancel reports success.
        if(fetchTask.cancel(true)){
            isFetching = false
            refreshInsets()
        }
    }

    lateinit var prefs: SharedPreferences
    lateinit var adManager: AdEligibility
    lateinit var analytics: FirebaseAnalytics
    lateinit var codeView: HighlightJsView
    @JvmField var adDisplayed = false
    @JvmField var adRequested = false
    @JvmField var backPressCount = 0
    @JvmField var cancelRequested = false
    /**
     * Stays null until an ad has loaded; showInterstitialAd and openEditor treat null as no ad
     * available.
     */
    @JvmField var interstitialAd: InterstitialAd? = null
    @JvmField var isFetching = false
    @JvmField var moreMenuShowing = false
    @JvmField var openEditorAfterSave = false
    @JvmField var pendingOpenEditor = false
    @JvmField var saveDialogShowing = false
    @JvmField var sourceShowing = false
    @JvmField var windowController: BackCallback? = null
    lateinit var backTimer: SourceCodeCountdownTimer
    lateinit var clearButton: ImageView
    lateinit var dateFormat: SimpleDateFormat
    lateinit var errorText: TextView
    lateinit var fetchTask: LoadTask
    lateinit var fileNameInput: EditText
    lateinit var fileNameWatcher: ExtensionIconWatcher
    lateinit var getSourceButton: Button
    lateinit var headerText: TextView
    lateinit var loadedUrl: String
    lateinit var moreMenuBackdrop: ConstraintLayout
    lateinit var moreMenuPanel: ConstraintLayout
    lateinit var progressBar: ProgressBar
    lateinit var progressText: TextView
    lateinit var recentDb: SQLiteDatabase
    lateinit var saveDialog: ConstraintLayout
    lateinit var saveHintText: TextView
    lateinit var sourcePanel: ConstraintLayout
    /**
     * Holds the fetched page text written by saveProject; after recreation it comes from the view
     * model and may be null.
     */
    @JvmField var sourceCode: String? = null
    @JvmField var storageLocation: String? = null
    lateinit var timeFormat: SimpleDateFormat
    lateinit var urlInput: EditText
    lateinit var urlLabel: TextView
    lateinit var viewModel: SuggestionResult2
    lateinit var savedFilePath: String

    /**
     * Static strings set in onCreate, readable without a reference to an activity instance.
     */
    companion object {
        @JvmField
        var sourceTitle: String? = null
        @JvmField
        var sourceNotice: String? = null
        @JvmField
        var invalidUrlMessage: String? = null
        @JvmField
        var fetchErrorMessage: String? = null
    }
}
