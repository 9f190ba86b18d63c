package app.editor

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.text.InputFilter
import android.text.Selection
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.ViewModelStore
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.editor.tab.BaseTabFragment2
import base.EditorTabContract
import billing.CustomToolbarSource
import billing.PremiumStateProvider
import billing.PremiumStatusSource
import callbacks.DismissCallback
import callbacks.UiViewModelInitializer
import colorpicker.ChangeListener
import colorpicker.ColorWheelView
import colorpicker.PickerStyleable
import colors.ColorStrings
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.google.firebase.analytics.FirebaseAnalytics
import com.gartera.trebedit.BrowserActivity
import com.gartera.trebedit.EditorActivity
import com.gartera.trebedit.TrebEditApp
import com.gartera.trebedit.ide.code_editor.core.CodeEditor
import com.gartera.trebedit.ide.code_editor.presentation.Editor
import com.gartera.trebedit.ide.code_editor.presentation.notification.EditorNotificationView
import com.gartera.trebedit.ide.editor_toolbar.EditorToolbar
import com.gartera.trebedit.ide.tabs.model.EditorTabItem
import com.gartera.trebedit.ui.custom_views.TrebSnackBar
import com.gartera.trebedit.ui.custom_views.UnderlineTextView
import com.gartera.trebedit.ui.custom_views.find_and_replace.FindAndReplaceView
import com.gartera.trebedit.ui.custom_views.find_and_replace.model.ReplaceAllData
import com.thedeanda.lorem.LoremIpsum
import common.CallbackAdapter
import common.KeyboardLayoutListener
import common.LayoutListenerHolder
import common.NotificationLiveData
import app.misc.FileUtils
import common.TabViewModelInitializer
import console.JsConsoleFragment
import contracts.PermissionContract
import coroutines.CoroutineLauncher
import dialogs.DialogBuilder
import dialogs.SwatchClickListener
import editor.model.EditItem
import editor.input.EditorInputFilter
import editorui.EditorScrollListener
import editorui.ReloadEvent
import editorui.TextChangeTask
import enums.EnumOrdinals
import events.EventObserver
import events.SingleLiveEvent
import factories.FactoryBuilder
import app.editor2.EditorFile
import paints.PaintFactory
import pickerdialog.ColorDialogBuilder
import pickerdialog.PositiveButtonListener
import prefs.PreferenceUtils
import rendering.RendererFactory
import runners.ConsoleReadyCallback
import settings.SettingsViewModel
import sliders.LightSlider
import sliders.OpacitySlider
import stores.StoreHolder
import app.suggestion.CodeSuggestionAdapter as CodeSuggestionManager
import app.suggestion.SuggestionType as SuggestionListState
import app.suggestion.SuggestionContext as SuggestionState
import app.suggestionlist.SuggestionAdapter
import app.tabs.TabItem as TabInfo
import tasks.DelayedTask
import app.toolbar.EditorLanguage
import toolbarui.ToolbarItemAdapter
import app.dispatchers.AppUtils
import viewmodel.EditorUiViewModel
import app.editor4.EditorViewModel
import viewmodel.PauseSaveJob
import viewmodel.PermissionReloadJob
import viewmodel.ReloadFileJob
import viewmodel.RenameSaveJob
import viewmodel.RunSaveJob
import java.io.File
import java.io.FileInputStream
import java.io.ObjectInputStream
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashSet
import java.util.Locale

/**
 * Registered for component callbacks in onAttach and unregistered in onDetach, so onTrimMemory
 * only fires while the fragment is attached to a context.
 */
open class EditorFragment : BaseTabFragment2(), EditorTabContract, ComponentCallbacks2 {
    @JvmField
    val permissionLauncher = registerForActivityResult(PermissionContract(0), EditorCallbacks(this, 0))
    @JvmField var loremIpsum: LoremIpsum? = null
    @JvmField var settingsViewModel: SettingsViewModel? = null
    @JvmField var editor: Editor? = null
    @JvmField var editorViewModel: EditorViewModel? = null
    @JvmField var editorUiViewModel: EditorUiViewModel? = null
    /**
     * Combined root-plus-relative path used for the breadcrumb. updatePathBar splits it with
     * AppUtils.getRootPath and getRelativePath, and resets it to an empty string (also in
     * arguments) when it cannot be resolved, so null and empty both mean "no breadcrumb".
     */
    @JvmField var fullRelativePath: String? = null
    @JvmField var isStateRestored = false
    @JvmField var findClearButton: ImageButton? = null
    @JvmField var gotoLineClearButton: ImageButton? = null
    @JvmField var gotoLineConfirmButton: ImageButton? = null
    @JvmField var replaceAllButton: ImageView? = null
    @JvmField var replaceButton: ImageView? = null
    @JvmField var closeFindButton: ImageView? = null
    @JvmField var panelTouchListener: PanelTouchListener? = null
    @JvmField var contentLayout: ConstraintLayout? = null
    @JvmField var pathBreadcrumb: LinearLayout? = null
    @JvmField var consoleContainer: FragmentContainerView? = null
    @JvmField var consoleContainerRight: FragmentContainerView? = null
    @JvmField var consoleContainerBottom: FragmentContainerView? = null
    @JvmField var progressIndicator: LinearProgressIndicator? = null
    @JvmField var progressBackground: FrameLayout? = null
    @JvmField var nextMatchLayout: ConstraintLayout? = null
    @JvmField var previousMatchLayout: ConstraintLayout? = null
    @JvmField var findResultBox: ConstraintLayout? = null
    @JvmField var findInputBody: ConstraintLayout? = null
    @JvmField var fileNameView: TextView? = null
    @JvmField var replaceToggle: ConstraintLayout? = null
    /**
     * Cached from a boolean resource in onAttach. isLargeScreenLayout falls back to this value
     * when the fragment has no context.
     */
    @JvmField var isLargeScreen: Boolean = false
    @JvmField var lastTouchX: Float = 0f
    @JvmField var lastTouchY: Float = 0f
    @JvmField var rootView: View? = null
    /**
     * Created once in onCreateView from editorPath and then mutated in place by updateEditorFile
     * through setFilePath. The same instance is handed to the Editor view, so both always see the
     * same path.
     */
    @JvmField var editorFile: EditorFile? = null
    /**
     * Filled lazily by consoleTag(); read it through that method rather than directly.
     */
    @JvmField var consoleFragmentTag: String? = null
    @JvmField var gotoLineInput: EditText? = null
    @JvmField var editorToolbar: EditorToolbar? = null
    @JvmField var findReplaceBar: ConstraintLayout? = null
    @JvmField var findInputHeader: ConstraintLayout? = null
    @JvmField var replaceLayout: ConstraintLayout? = null
    @JvmField var findIndicatorBox: ConstraintLayout? = null
    @JvmField var findTextWatcher: EditorTextWatcher? = null
    /**
     * An empty value counts as unset: getFilePath then falls back to the arguments bundle.
     */
    @JvmField var editorPath: String? = ""
    @JvmField var findAndReplaceButton: ImageView? = null
    @JvmField var nextMatchButton: ImageView? = null
    @JvmField var previousMatchButton: ImageView? = null
    @JvmField var expandFindButton: ImageView? = null
    @JvmField var colorPickerButton: ImageView? = null
    @JvmField var findAndReplaceView: FindAndReplaceView? = null
    @JvmField var findAndReplaceIndicator: ImageView? = null
    @JvmField var verticalSuggestionList: RecyclerView? = null
    @JvmField var horizontalSuggestionList: RecyclerView? = null
    @JvmField var codeSuggestionManager: CodeSuggestionManager? = null
    /**
     * App-wide preferences. This file holds the language code read by applyAppLocale, the
     * first-tab hint flag used by insertTab and the console position used by runCode.
     */
    @JvmField var appPreferences: SharedPreferences? = null
    /**
     * Editor preferences, read by the suggestion checks, isSuggestionTypeFixed, getTabSpaces and
     * the default toolbar state.
     */
    @JvmField var editorSettings: SharedPreferences? = null
    @JvmField var gotoLineButton: ConstraintLayout? = null
    @JvmField var findBox: ConstraintLayout? = null
    @JvmField var matchCaseToggle: UnderlineTextView? = null
    @JvmField var regexToggle: UnderlineTextView? = null
    /**
     * Seeded from the regex and match-case toggles in onViewCreated before their change listeners
     * are attached.
     */
    @JvmField var isRegexSelected = false
    @JvmField var isMatchCaseSelected = false
    @JvmField var firebaseAnalytics: FirebaseAnalytics? = null
    @JvmField var gotoLineLayout: ConstraintLayout? = null
    @JvmField var isFindAndReplaceOpen: Boolean = false
    @JvmField var notificationView: EditorNotificationView? = null

    @JvmField var codeEditor: CodeEditor? = null
    @JvmField var findInput: EditText? = null
    @JvmField var hasPickedColor: Boolean = false
    @JvmField var selectedColor: Int = -9138433

    @JvmField var editorTextWatcher: EditorTextWatcher? = null

    /**
     * Cancelled by onDetach and slideOutPanel, but only while isTimerRunning is true; code that
     * starts the timer must set that flag or the cancel is skipped.
     */
    @JvmField var countDownTimer: CountDownTimer? = null
    @JvmField var isTimerRunning: Boolean = false
    @JvmField var snackBar: TrebSnackBar? = null
    /**
     * Holds the observed root view and the current KeyboardLayoutListener, so onPause and onResume
     * can remove exactly the listener that was added. Created in onCreateView, which therefore
     * must precede onResume.
     */
    @JvmField var layoutListenerHolder: LayoutListenerHolder? = null
    /**
     * Set to the application's themeManager. The suggestion checks and the premium observer cast
     * it to PremiumStateProvider.
     */
    @JvmField var userStateSource: PremiumStatusSource? = null
    /**
     * Kept so runCode can reuse a console that is still attached instead of adding a new fragment.
     */
    @JvmField var consoleFragment: JsConsoleFragment? = null

    final override fun onFileChangedExternally() {
        // With a loaded document, false is passed to isSaved and the changed-on-disk notice is
        // shown, unless the file-not-exist notice is already up, so the two notices never stack.
        // Without a loaded document, true is pushed into needsReload for its observer instead, and
        // nothing is marked unsaved.
        val access = editorViewModel!!
        if (access.hasEditorFile()) {
            access.isSaved.j(false)
            if (!access.notificationManager.isShowing("notification_file_not_exist")) {
                access.showFileChangedNotice()
            }
            return
        }
        EditorViewModel.updateLiveData(access.needsReload, true)
    }

    /**
     * The tab base's names for the three file events above and below: changed on disk, saved as
     * (renamed), moved.
     */
    final override fun refreshTabs() = onFileChangedExternally()

    final override fun onTabRenamed(oldPath: String, oldName: String, newName: String) = onFileRenamed(oldPath, oldName, newName)

    /**
     * A move goes to onFilePathChanged, which never saves. A rename goes to onFileRenamed, which
     * may launch a RenameSaveJob.
     */
    final override fun onTabMoved(oldPath: String, parent: String, name: String) = onFilePathChanged(oldPath, parent, name)

    final override fun getPresenter(): TabInfo {
        // editorViewModel is set in onCreateView, so calling this before the view exists throws.
        return editorViewModel!!.getTabInfo()
    }

    final override fun onTabCreate(bundle: Bundle?) {
        // With arguments present but no "editor_path" key, getString's default still gives the
        // untitled path. Without arguments, fullRelativePath is left as it was.
        super.onTabCreate(bundle)
        if (arguments != null) {
            editorPath = arguments!!.getString("editor_path", FileUtils.UNTITLED_FILE.path)
            fullRelativePath = arguments!!.getString("editor_full_relative_path")
            return
        }
        editorPath = FileUtils.UNTITLED_FILE.path
    }

    fun canAccessFile(): Boolean {
        // Every one of the four conditions must hold: a loaded document, a titled file, no pending
        // access request, and a file that exists. Only then is either broad storage permission or
        // per-file access enough. An untitled tab therefore returns false whatever the permissions
        // are.
        val viewModel = editorViewModel!!
        if (viewModel.hasEditorFile() && !viewModel.editorFile.isUntitled() && !viewModel.awaitingAccess && viewModel.editorFile.exists()) {
            val app = viewModel.app
            if (AppUtils.hasStoragePermission(app) || AppUtils.hasFileAccess(viewModel.editorFile, app)) {
                return true
            }
        }
        return false
    }

    final override fun onFilePathChanged(oldPath: String?, newPath: String?, relativePath: String?) {
        // updateEditorFile runs first, so the arguments, toolbar language and path bar already
        // reflect the new path before the view model is updated. Nothing is saved on this path.
        updateEditorFile(newPath, relativePath)

        val access = editorViewModel!!
        val tabItem = EditorTabItem(newPath, relativePath)
        access.tabItem = tabItem
        access.editorFile.setFilePath(tabItem.path)
        // The tab item is replaced and the file path is set before the tab info is published
        // again, so observers read the new name and path.
        access.tabInfo.j(access.getTabInfo())
        if (access.editorFile.exists()) {
            // A stale missing-file state from the old path is cleared only when the new path
            // exists; otherwise the reload flag and notice stay as they were.
            EditorViewModel.updateLiveData(access.needsReload, false)
            access.dismissNotification("notification_file_not_exist")
        }
    }

    /**
     * The editor state is captured before the path changes (an untitled tab, which has no document
     * yet, takes it as its document). A file that is not new is then saved to its new path; a new
     * file is not written.
     */
    final override fun onFileRenamed(oldPath: String?, newPath: String?, relativePath: String?) {
        updateEditorFile(newPath, relativePath)

        val access = editorViewModel!!
        val tabItem = EditorTabItem(newPath, relativePath)
        // Read before the view model changes, while the editor still shows the text under the old
        // name.
        val editorState = codeEditor!!.editorState
        access.tabItem = tabItem
        access.editorFile.setFilePath(tabItem.path)
        access.tabInfo.j(access.getTabInfo())
        if (access.editorFile.exists()) {
            EditorViewModel.updateLiveData(access.needsReload, false)
            access.dismissNotification("notification_file_not_exist")
        }
        if (!access.hasEditorFile() && editorState != null) {
            access.updateState(editorState, false)
        }
        if (!access.editorFile.isUntitled() && access.hasEditorFile() && editorState != null) {
            CoroutineLauncher.launch(access.saveScope, null, RenameSaveJob(access, editorState, null), 3)
        }
    }

    final override fun getFilePath(): String {
        // Priority order: a non-empty field value, then an empty string when there are no
        // arguments, then the argument value with the untitled path as default. For example, an
        // empty editorPath with null arguments returns "".
        val path = editorPath
        if (path != null && !path.isEmpty()) {
            return editorPath!!
        }
        if (arguments == null) {
            return ""
        }
        return arguments!!.getString("editor_path", FileUtils.UNTITLED_FILE.path)
    }

    fun onPermissionResult(requestCode: Int) {
        // Any exception during the check, including the NPE from context!! when the fragment is
        // detached, counts as not granted, and nothing else happens.
        var granted: Boolean
        try {
            granted = AppUtils.hasStoragePermission(context!!)
        } catch (e: Exception) {
            e.printStackTrace()
            granted = false
        }
        if (granted) {
            val access = editorViewModel!!
            val editorState = codeEditor!!.editorState
            access.dismissNotification("notification_request_storage_permission")
            EditorViewModel.updateLiveData(access.permissionRequired, false)
            // Request code 0 reloads the file, but only when no file event is pending. Code 1
            // saves the current editor state. Any other code only dismisses the permission notice
            // and clears permissionRequired.
            if (requestCode != 0) {
                if (requestCode == 1) {
                    access.saveFile(editorState)
                }
            } else if (access.fileEvents.getPending() == null) {
                CoroutineLauncher.launch(androidx.lifecycle.g0_2.h(access), null, PermissionReloadJob(access, null), 3)
            }
        }
    }

    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode and data are ignored: only the permission state at this moment decides what
        // happens.
        onPermissionResult(requestCode)
    }

    final override fun onAttach(context: Context) {
        super.onAttach(context)
        // This is the same boolean resource that later picks the default text size, cached here
        // for use without a context.
        isLargeScreen = context.resources.getBoolean(2131034120)
        context.registerComponentCallbacks(this)
    }

    final override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View {
        // Applied before inflating, so strings resolved during inflation use the chosen language.
        applyAppLocale()
        val view = layoutInflater.inflate(2131558511, viewGroup, false)
        rootView = view

        applyAppLocale()
        if (arguments != null) {
            editorPath = arguments!!.getString("editor_path", FileUtils.UNTITLED_FILE.path)
            fullRelativePath = arguments!!.getString("editor_full_relative_path")
        } else {
            editorPath = FileUtils.UNTITLED_FILE.path
        }
        // editorPath was set just above from the arguments, so the EditorFile always matches the
        // argument path.
        editorFile = EditorFile(editorPath, requireContext())

        userStateSource = (requireActivity().application as TrebEditApp).themeManager
        appPreferences = requireActivity().getSharedPreferences("com.gartera.trebedit", 0)
        editorSettings = requireActivity().getSharedPreferences("editor_settings_preferences", 0)

        firebaseAnalytics = FirebaseAnalytics.getInstance(requireContext())

        layoutListenerHolder = LayoutListenerHolder(0, false)

        // view model stores are kept per tab in the hosting activity
        val viewModelStoreOwner = getMediator() as EditorActivity
        val key = getTabId()
        val map = viewModelStoreOwner.tabViewModelStores as HashMap<String?, ViewModelStore?>
        // Stores are looked up by tab id. A missing entry gets a new ViewModelStore saved in the
        // map, so this tab's view models outlive view recreation for as long as the activity keeps
        // the entry.
        var viewModelStore = map[key]
        if (viewModelStore == null) {
            viewModelStore = ViewModelStore()
            map[key] = viewModelStore
        }
        val tabId = getTabId()
        val tabItem = EditorTabItem(editorPath, fullRelativePath)

        val factoryBuilder = FactoryBuilder(0)
        // The tab id and tab item only reach a newly created view model. If the store already
        // holds one under the key below, that instance is returned and this tab item is not used.
        val definition = TabViewModelInitializer(3, tabId, tabItem)
        factoryBuilder.addInitializer(EditorViewModel::class, definition)
        val factory = factoryBuilder.build()

        val defaultArgs = defaultViewModelCreationExtras
        val viewModelProvider =
            com.google.android.material.datepicker.c_2(viewModelStore, factory, defaultArgs)

        val modelClass = EditorViewModel::class
        // Local and anonymous classes have no qualified name; the same check and message are used
        // for every view model created here.
        val canonicalName = modelClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        // The key follows ViewModelProvider's default-key format of prefix plus canonical class
        // name, so every lookup on this store shares one instance.
        editorViewModel = viewModelProvider.v(
            modelClass,
            "androidx.lifecycle.ViewModelProvider.DefaultKey:" + canonicalName
        ) as EditorViewModel

        // the settings view model is shared with the activity
        val hostActivity = requireActivity()
        val activityProvider = com.google.android.material.datepicker.c_2(
            hostActivity.viewModelStore,
            hostActivity.defaultViewModelProviderFactory,
            hostActivity.defaultViewModelCreationExtras
        )
        val settingsClass = SettingsViewModel::class
        val settingsClassName = settingsClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        settingsViewModel = activityProvider.v(
            settingsClass,
            "androidx.lifecycle.ViewModelProvider.DefaultKey:" + settingsClassName
        ) as SettingsViewModel
        // Observed with viewLifecycleOwner, as are all observers in this method, so they are
        // removed when the view is destroyed and registered again on the next onCreateView.
        settingsViewModel!!.getFullscreenMode().observe(
            viewLifecycleOwner,
            EditorObserver(this, 16)
        )

        val settings = settingsViewModel!!
        // load() must run before observe, because themeSettings stays null until then and the !!
        // below would throw.
        if (settings.themeSettings == null) {
            settings.load()
        }
        settings.themeSettings!!.observe(
            viewLifecycleOwner,
            EditorObserver(this, 17)
        )

        val uiStoreOwner = getMediator() as EditorActivity
        val uiTabId = getTabId()
        // The same per-tab store as above, so the UI view model and the editor view model share
        // one store and are cleared together.
        val uiStores = uiStoreOwner.tabViewModelStores as HashMap<String?, ViewModelStore?>
        var uiViewModelStore = uiStores[uiTabId]
        if (uiViewModelStore == null) {
            uiViewModelStore = ViewModelStore()
            uiStores[uiTabId] = uiViewModelStore
        }
        val uiFactoryBuilder = FactoryBuilder(0)
        val initializer = UiViewModelInitializer(2)
        uiFactoryBuilder.addInitializer(EditorUiViewModel::class, initializer)
        val uiFactory = uiFactoryBuilder.build()
        val uiDefaultArgs = defaultViewModelCreationExtras
        val uiViewModelProvider =
            com.google.android.material.datepicker.c_2(uiViewModelStore, uiFactory, uiDefaultArgs)
        val uiModelClass = EditorUiViewModel::class
        val uiClassName = uiModelClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        editorUiViewModel = uiViewModelProvider.v(
            uiModelClass,
            "androidx.lifecycle.ViewModelProvider.DefaultKey:" + uiClassName
        ) as EditorUiViewModel

        fileNameView = rootView!!.findViewById(2131362565)
        findAndReplaceButton = rootView!!.findViewById(2131362573)

        findReplaceBar = rootView!!.findViewById(2131362581)
        // These five ids are looked up inside the find/replace bar, not in the whole root view.
        replaceToggle = findReplaceBar!!.findViewById(2131362998)
        matchCaseToggle = findReplaceBar!!.findViewById(2131363002)
        regexToggle = findReplaceBar!!.findViewById(2131363001)
        findInput = findReplaceBar!!.findViewById(2131362999)
        findClearButton = findReplaceBar!!.findViewById(2131363000)

        findInputBody = rootView!!.findViewById(2131362622)
        findAndReplaceView = rootView!!.findViewById(2131362615)
        replaceLayout = rootView!!.findViewById(2131362620)
        findIndicatorBox = rootView!!.findViewById(2131362621)
        replaceAllButton = rootView!!.findViewById(2131362623)
        gotoLineLayout = rootView!!.findViewById(2131362596)
        replaceButton = rootView!!.findViewById(2131362619)
        closeFindButton = rootView!!.findViewById(2131362524)
        gotoLineButton = rootView!!.findViewById(2131362601)

        gotoLineInput = rootView!!.findViewById(2131362595)
        verticalSuggestionList = rootView!!.findViewById(2131362567)
        horizontalSuggestionList = rootView!!.findViewById(2131362566)
        nextMatchLayout = rootView!!.findViewById(2131363452)
        previousMatchLayout = rootView!!.findViewById(2131363456)
        findInputHeader = rootView!!.findViewById(2131362580)
        gotoLineConfirmButton = rootView!!.findViewById(2131362597)
        gotoLineClearButton = rootView!!.findViewById(2131362599)
        previousMatchButton = rootView!!.findViewById(2131363457)
        nextMatchButton = rootView!!.findViewById(2131363453)
        findResultBox = rootView!!.findViewById(2131362545)
        findBox = rootView!!.findViewById(2131362624)
        expandFindButton = rootView!!.findViewById(2131362575)
        colorPickerButton = rootView!!.findViewById(2131362574)
        consoleContainer = rootView!!.findViewById(2131362570)
        consoleContainerRight = rootView!!.findViewById(2131362571)
        consoleContainerBottom = rootView!!.findViewById(2131362569)
        contentLayout = rootView!!.findViewById(2131362980)
        pathBreadcrumb = rootView!!.findViewById(2131362600)
        progressIndicator = rootView!!.findViewById(2131362577)
        progressBackground = rootView!!.findViewById(2131362578)
        notificationView = rootView!!.findViewById(2131362593)
        findAndReplaceIndicator = rootView!!.findViewById(2131362579)

        // initialize goto edit text
        gotoLineInput!!.addTextChangedListener(EditorTextWatcher(this, 2))
        // The hint is the localized string with "..." appended; applyAppLocale ran first so the
        // right language is used.
        gotoLineInput!!.hint = getString(2131886104) + "..."

        editor = rootView!!.findViewById(2131362518) as Editor
        val currentEditor = editor!!
        currentEditor.setEditorFile(editorFile)
        currentEditor.customFontHolder = userStateSource
        // The default size is 16 when the large-screen boolean resource is true and 14 otherwise.
        // A saved "text_size" always wins.
        currentEditor.codeEditor.setTextSize(
            currentEditor.preferences.getInt(
                "text_size",
                if (currentEditor.resources.getBoolean(2131034120)) 16 else 14
            ).toFloat()
        )
        currentEditor.applyFontStyle()
        currentEditor.codeEditor.setLineNumberEnabled(currentEditor.preferences.getBoolean("line_number", true))
        currentEditor.codeEditor.setLineWrapEnabled(currentEditor.preferences.getBoolean("line_wrap", true))
        val textChangeTaskManager = currentEditor.codeEditor.textChangeTaskManager
        val textChangeTask = TextChangeTask(currentEditor)
        // onDetach clears this task list and the touch listeners, so everything added here and in
        // the suggestion setup is released together.
        textChangeTaskManager.tasks.add(textChangeTask)
        currentEditor.codeEditor.addTextChangedListener(ChangeListener(currentEditor, 2))
        // Assigning filters replaces the whole array, so any filter the view had before is dropped
        // and only this one remains.
        currentEditor.codeEditor.filters = arrayOf<InputFilter>(EditorInputFilter(currentEditor, 0))
        currentEditor.stateHandler = EditorStateHandler(currentEditor)
        val innerEditor = currentEditor.codeEditor
        val scrollListener = EditorScrollListener(currentEditor)
        (innerEditor.editorScroller.scrollListeners as LinkedHashSet<Any?>).add(scrollListener)

        codeEditor = editor!!.editText
        // From here on the fragment works with the inner edit text; most later methods reach the
        // editor only through this field.
        codeEditor!!.isHostAttached = true

        editor!!.setEditorCallBackListener(CallbackAdapter(this, 5))

        // Kept in a field so onDetach can remove this exact watcher.
        editorTextWatcher = EditorTextWatcher(this, 1)
        codeEditor!!.addTextChangedListener(editorTextWatcher)

        codeEditor!!.setOnKeyListener(EditorKeyListener(this, 0))

        // Initialize and configure the editor toolbar
        editorToolbar = rootView!!.findViewById(2131362522)
        val toolbar = editorToolbar!!
        toolbar.userStateSource = userStateSource
        toolbar.setEditText(codeEditor)
        // The items must be loaded before the adapters below are built from controlItems and
        // symbolItems.
        toolbar.loadItems()

        val toolbarContext = toolbar.toolbarContext
        val controlRowLayoutManager =
            LinearLayoutManager(toolbarContext, LinearLayoutManager.HORIZONTAL, false)
        val symbolRowLayoutManager =
            LinearLayoutManager(toolbarContext, LinearLayoutManager.HORIZONTAL, false)

        toolbar.controlAdapter = ToolbarItemAdapter(toolbarContext, toolbar.controlItems, true)
        toolbar.symbolAdapter = ToolbarItemAdapter(toolbarContext, toolbar.symbolItems, false)

        toolbar.symbolList.layoutManager = symbolRowLayoutManager
        toolbar.controlList.layoutManager = controlRowLayoutManager
        toolbar.controlList.adapter = toolbar.controlAdapter
        toolbar.symbolList.adapter = toolbar.symbolAdapter

        // Both rows report item clicks to the toolbar itself.
        toolbar.symbolAdapter.itemClickListener = toolbar
        toolbar.controlAdapter.itemClickListener = toolbar

        val toolbarState = editorSettings!!.getString("editor_toolbar_default_state", "TOOLBAR_STATE_VISIBLE")
        // A saved instance state wins over the preference. For example, a bundle holding
        // "TOOLBAR_STATE_HIDDEN" restores the hidden state even when the preference says visible.
        // The bundle value is written by onSaveInstanceState.
        if (bundle != null) {
            editorToolbar!!.setToolbarState(EditorToolbar.parseState(bundle.getString("TOOLBAR_STATE", toolbarState)))
        } else {
            editorToolbar!!.setToolbarState(EditorToolbar.parseState(toolbarState))
        }

        // The !! assumes the file always reports an extension.
        updateToolbarLanguage(editorFile!!.getExtension()!!)

        editorToolbar!!.setOnToolbarLanguageChangedListener(EditorCallbacks(this, 6))
        editorToolbar!!.setToolbarCallBacks(holders.Holder(this, 8))

        val verticalLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        verticalSuggestionList!!.layoutManager = verticalLayoutManager
        val horizontalLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        horizontalSuggestionList!!.layoutManager = horizontalLayoutManager

        // code suggestion initialization
        val suggestionContext = context
        val isFixedApiType = isSuggestionTypeFixed()
        // A fixed suggestion type uses the horizontal list and a floating one uses the vertical
        // list; the chosen list also decides the adapter and layout manager below.
        val viewForApiType: RecyclerView? =
            if (isSuggestionTypeFixed()) {
                horizontalSuggestionList
            } else {
                verticalSuggestionList
            }
        val suggestionToolbar = editorToolbar
        val suggestionEditor = editor!!
        val matchToolbarLanguage = isSuggestionMatchToolbarLanguage()
        val manager = CodeSuggestionManager()
        manager.iconSizePx = -1
        manager.context = suggestionContext
        manager.codeEditor = suggestionEditor.editText
        manager.editorToolbar = suggestionToolbar
        manager.recyclerView = viewForApiType
        manager.isTypeFixed = isFixedApiType
        manager.editor = suggestionEditor
        manager.matchToolbarLanguage = matchToolbarLanguage
        // Both adapters wrap this one list, so switching between them needs no copying.
        val suggestions = ArrayList<Any?>()
        manager.suggestions = suggestions
        val horizontalAdapter = SuggestionAdapter(suggestionContext, suggestions, true)
        manager.horizontalAdapter = horizontalAdapter
        val verticalAdapter = SuggestionAdapter(suggestionContext, suggestions, false)
        manager.verticalAdapter = verticalAdapter
        manager.adapter = if (isFixedApiType) horizontalAdapter else verticalAdapter
        manager.recyclerView!!.adapter = manager.adapter
        manager.layoutManager = viewForApiType!!.layoutManager as LinearLayoutManager?
        manager.state = SuggestionState(false, "", SuggestionListState.EMPTY_LIST, "")
        manager.isSuggestionEnabled = true
        val dataFile = File(suggestionContext!!.filesDir.toString() + "/app_data/code_suggestion.treb")
        manager.dataFile = dataFile
        // Creates the data file and its directory when missing. A failure is only logged, and the
        // read below then fails and falls back to an empty map.
        try {
            val parentFile = dataFile.parentFile!!
            if (!parentFile.exists()) {
                parentFile.mkdirs()
            }
            if (!manager.dataFile.exists()) {
                manager.dataFile.createNewFile()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A newly created, empty data file makes ObjectInputStream throw EOFException, and a read
        // that returns null also ends here with an empty map; either way, usageMap is never null
        // afterwards.
        var usageMap: HashMap<*, *>? = HashMap<Any?, Any?>()
        try {
            val stream = FileInputStream(manager.dataFile)
            try {
                val objectStream = ObjectInputStream(stream)
                usageMap = objectStream.readObject() as HashMap<*, *>?
                objectStream.close()
            } finally {
                stream.close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        manager.usageMap = usageMap ?: HashMap<Any?, Any?>()
        manager.isInitialized = true
        // These are class-level flags, shared by every tab. They are set to true here and then
        // overwritten from the settings after setup.
        CodeSuggestionManager.filePathEnabled = true
        CodeSuggestionManager.bootstrapEnabled = true
        CodeSuggestionManager.fontAwesomeEnabled = true
        val language: Int
        // Without toolbar matching, the language code comes from the file extension after
        // lowercasing and trimming. For example, "INDEX.HTML" gives "html", index 3, code 1;
        // "app.js" gives code 3; "style.css" gives code 2; any other extension, including "mjs",
        // gives code 4.
        if (manager.matchToolbarLanguage) {
            language = CodeSuggestionManager.toLanguageCode(manager.getToolbarLanguage())
        } else {
            val extension = AppUtils.getExtension(manager.editor.editorFileName, true)
                .lowercase(Locale.getDefault()).trim { it <= ' ' }
            val extensionIndex = when (extension) {
                "js" -> 0
                "css" -> 1
                "htm" -> 2
                "html" -> 3
                "mhtml" -> 4
                "xhtml" -> 5
                else -> -1
            }
            language = when (extensionIndex) {
                0 -> 3
                1 -> 2
                2, 3, 4, 5 -> 1
                else -> 4
            }
        }
        manager.language = language
        val parent = manager.recyclerView!!.parent as ConstraintLayout
        val bottomConstraints = androidx.constraintlayout.widget.ConstraintSet()
        bottomConstraints.clone(parent)
        bottomConstraints.clear(manager.recyclerView!!.id, 3)
        bottomConstraints.connect(manager.recyclerView!!.id, 4, parent.id, 4)
        val topConstraints = androidx.constraintlayout.widget.ConstraintSet()
        topConstraints.clone(parent)
        topConstraints.clear(manager.recyclerView!!.id, 4)
        topConstraints.connect(manager.recyclerView!!.id, 3, parent.id, 3)
        manager.isDisplayed = false
        manager.isFiltering = false
        CodeSuggestionManager.keywordLabel = suggestionContext.getString(2131886187)
        CodeSuggestionManager.snippetLabel = suggestionContext.getString(2131886195)
        val suggestionWatcher = ChangeListener(manager, 5)
        // The watcher is stored on the manager so onDetach can remove it from the editor.
        manager.textWatcher = suggestionWatcher
        manager.codeEditor.addTextChangedListener(suggestionWatcher)
        val listId = manager.recyclerView!!.id
        val suggestionEditText = manager.codeEditor
        // Forward focus from the editor goes to whichever suggestion list is in use.
        suggestionEditText.nextFocusForwardId = listId
        val clickListener = CallbackAdapter(manager, 27)
        manager.clickListener = clickListener
        manager.adapter.clickListener = clickListener
        val touchEventHandler = suggestionEditText.touchEventHandler
        // Adding the manager to the editor's touch listeners ties it to the editor; onDetach
        // clears this list.
        touchEventHandler.listeners.add(manager)
        // Only the floating (vertical) mode schedules a DelayedTask 1500 ms later. The no-argument
        // Handler binds to the current thread's looper and throws without one, so it is wrapped in
        // try.
        if (!manager.isTypeFixed) {
            try {
                Handler().postDelayed(DelayedTask(manager, 18), 1500L)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        codeSuggestionManager = manager
        manager.setEnabled(isCodeSuggestionEnabled())
        // File-path suggestions also require a local file, on top of the premium and preference
        // checks.
        CodeSuggestionManager.filePathEnabled = isFilePathSuggestionEnabled() && editorFile!!.isLocalFile()
        CodeSuggestionManager.bootstrapEnabled = isBootstrapSuggestionEnabled()
        CodeSuggestionManager.fontAwesomeEnabled = isFontAwesomeSuggestionEnabled()
        codeSuggestionManager!!.setMatchToolbarLanguage(isSuggestionMatchToolbarLanguage())
        codeSuggestionManager!!.callback = StoreHolder(this, 7)

        // Runs after editorFile and fullRelativePath are set, and decides whether a breadcrumb or
        // a plain file name is shown.
        updatePathBar()

        val layoutSettingsOwner = settingsViewModel!!
        if (layoutSettingsOwner.layoutSettings == null) {
            // Same lazy-load rule as for themeSettings: load() must come before the !! below.
            layoutSettingsOwner.load()
        }
        layoutSettingsOwner.layoutSettings!!.observe(
            viewLifecycleOwner,
            EditorObserver(this, 1)
        )

        editorViewModel!!.fileMissing.observe(
            viewLifecycleOwner,
            EditorObserver(this, 7)
        )

        editorViewModel!!.permissionRequired.observe(
            viewLifecycleOwner,
            EditorObserver(this, 8)
        )

        editorViewModel!!.fileAccessRequired.observe(
            viewLifecycleOwner,
            EditorObserver(this, 9)
        )

        // single events are observed through a wrapper kept per observer
        val fileEvents = editorViewModel!!.fileEvents
        val fileEventObserver = EditorObserver(this, 10)
        val fileEventWrapper = EventObserver(fileEventObserver)
        // The wrapper is stored in the event's wrappers map keyed by the original observer, and
        // the wrapper, not the observer, is what gets registered.
        fileEvents.wrappers.put(fileEventObserver, fileEventWrapper)
        fileEvents.observe(viewLifecycleOwner, fileEventWrapper)

        editorViewModel!!.loadState.observe(
            viewLifecycleOwner,
            EditorObserver(this, 11)
        )

        editorViewModel!!.needsReload.observe(
            viewLifecycleOwner,
            EditorObserver(this, 12)
        )

        editorViewModel!!.editorContent.observe(
            viewLifecycleOwner,
            EditorObserver(this, 13)
        )

        editorViewModel!!.tabInfo.observe(
            viewLifecycleOwner,
            EditorObserver(this, 14)
        )

        (editorViewModel!!.notificationManager.notices as NotificationLiveData).observe(
            viewLifecycleOwner,
            EditorObserver(this, 15)
        )

        val messages = editorViewModel!!.notificationManager.messages as SingleLiveEvent<Any?>
        val messageObserver = EditorObserver(this, 2)
        val messageWrapper = EventObserver(messageObserver)
        messages.wrappers.put(messageObserver, messageWrapper)
        messages.observe(viewLifecycleOwner, messageWrapper)

        editorViewModel!!.progress.observe(
            viewLifecycleOwner,
            EditorObserver(this, 3)
        )

        editorViewModel!!.errorMessage.observe(
            viewLifecycleOwner,
            EditorObserver(this, 4)
        )

        android.support.v4.media.session.a_2.d(editorUiViewModel!!.uiStateFlow).observe(
            viewLifecycleOwner,
            EditorObserver(this, 5)
        )

        editorUiViewModel!!.uiEvents.observe(
            viewLifecycleOwner,
            EditorObserver(this, 6)
        )

        // The replace row starts hidden; only the find part of the panel is visible at first.
        replaceLayout!!.visibility = View.GONE

        panelTouchListener = PanelTouchListener(this, 0)

        // This touch listener is also set on the find/replace bar in onViewCreated, so both panels
        // share one instance.
        gotoLineLayout!!.setOnTouchListener(panelTouchListener)

        val highlightBg = codeEditor!!.background
        // The root background is matched only when the editor's background is a plain
        // ColorDrawable; any other drawable leaves the root unchanged.
        if (highlightBg is ColorDrawable) {
            rootView!!.setBackgroundColor(highlightBg.color)
        }

        android.support.v4.media.session.a_2.d((userStateSource as PremiumStateProvider).premiumStateFlow)
            .observe(viewLifecycleOwner, EditorObserver(this, 18))

        return view
    }

    final override fun onDetach() {
        // The locale is applied while the context is still available; applyAppLocale throws on a
        // null context.
        applyAppLocale()

        val editText = codeEditor
        if (editText != null) {
            // Drops the cached rows and offsets, marks the layout as not ready, clears the task
            // and touch-listener lists, and removes the undo manager as a text watcher, so nothing
            // keeps calling into this fragment after it detaches.
            val lineHandler = editText.lineHandler
            lineHandler.rows.clear()
            lineHandler.clearLineCaches()
            lineHandler.clearOffsetCaches()
            lineHandler.layoutReady = false
            lineHandler.visibleRows.clear()
            editText.textChangeTaskManager.tasks.clear()
            editText.touchEventHandler.listeners.clear()
            editText.removeTextChangedListener(editText.undoManager)
        }

        val suggestionManager = codeSuggestionManager
        // Removing the manager's watcher and nulling its callback and pending task stops
        // suggestion work from reaching back into this fragment.
        if (suggestionManager != null) {
            try {
                suggestionManager.codeEditor.removeTextChangedListener(suggestionManager.textWatcher)
                if (suggestionManager.callback != null) {
                    suggestionManager.callback = null
                }
                if (suggestionManager.pendingTask != null) {
                    suggestionManager.pendingTask = null
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        try {
            // Inside try because codeEditor is null when the view was never created; the NPE is
            // only logged.
            codeEditor!!.removeTextChangedListener(editorTextWatcher)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (isTimerRunning) {
            countDownTimer?.cancel()
        }
        findAndReplaceView?.setCallbacks(null)

        // Pairs with the registration in onAttach; it runs before super.onDetach while context is
        // still set.
        if (context != null) context!!.unregisterComponentCallbacks(this)
        super.onDetach()
    }

    final override fun onPause() {
        val viewModel = editorViewModel!!

        val editorState = codeEditor!!.editorState
        // Both a loaded document and a non-null editor state are required. The state goes to the
        // view model and is cached before the autosave decision, and a save job is launched only
        // when autosave is on and there are unsaved changes.
        if (viewModel.hasEditorFile() && editorState != null && viewModel.hasEditorFile()) {
            viewModel.updateState(editorState, false)

            val saveScope = viewModel.saveScope
            viewModel.cacheState(editorState, saveScope)
            if (viewModel.isAutoSaveEnabled() && viewModel.hasUnsavedChanges()) {
                CoroutineLauncher.launch(saveScope, null, PauseSaveJob(viewModel, editorState, null), 3)
            }
        }

        val holder = layoutListenerHolder!!
        // The keyboard listener is removed on pause and added again in onResume, so only the
        // resumed tab reacts to layout changes.
        if (holder.listener != null) {
            try {
                (holder.view as View).viewTreeObserver.removeOnGlobalLayoutListener(holder.listener as KeyboardLayoutListener)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        super.onPause()
    }

    final override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Handled exactly like an activity result: the grant arrays are ignored and permission is
        // checked again directly.
        onPermissionResult(requestCode)
    }

    final override fun onResume() {
        super.onResume()
        val viewModel = editorViewModel!!
        if (viewModel.hasEditorFile()) {
            // The file is refreshed before exists() is read, so a file created or deleted while
            // the tab was paused is seen here.
            viewModel.editorFile.refresh()
            val needsReload = viewModel.needsReload
            // A reload is considered when a reload was requested, access was pending, or the
            // missing-file notice is up, and only if the file now exists. For example, a file
            // deleted and then recreated while paused clears the reload flag and, when access is
            // not blocked, dismisses both notices.
            if ((needsReload.value == true || viewModel.awaitingAccess
                        || viewModel.notificationManager.isShowing("notification_file_not_exist"))
                && viewModel.editorFile.exists()
            ) {
                EditorViewModel.updateLiveData(needsReload, false)
                // The missing and access states are cleared when no access request was pending,
                // when storage permission is now granted, or when this platform does not need that
                // permission.
                if (!viewModel.awaitingAccess || AppUtils.hasStoragePermission(viewModel.app) || !AppUtils.requiresStoragePermission()) {
                    viewModel.awaitingAccess = false
                    EditorViewModel.updateLiveData(viewModel.fileMissing, false)
                    EditorViewModel.updateLiveData(viewModel.tabInfo, viewModel.getTabInfo())
                    if (viewModel.hasEditorFile()) {
                        viewModel.dismissNotification("notification_request_file_access")
                        viewModel.dismissNotification("notification_file_not_exist")
                    } else {
                        viewModel.editorFile.refresh()
                        CoroutineLauncher.launch(androidx.lifecycle.g0_2.h(viewModel), null, ReloadFileJob(viewModel, null), 3)
                        viewModel.onEvent(ReloadEvent.INSTANCE)
                    }
                }
            }
        }

        try {
            val holder = layoutListenerHolder!!
            // Looks up a view in the activity by resource id. If it is missing, the NPE is caught
            // by the outer try and no listener is installed.
            val keyboardCallback = EditorCallbacks(this, 1)
            val view = requireActivity().findViewById<View>(2131363374)
            holder.view = view

            // Any earlier listener is removed before the new one is added, so repeated resumes
            // never stack listeners on the same view.
            if (holder.listener != null) {
                try {
                    view.viewTreeObserver.removeOnGlobalLayoutListener(holder.listener as KeyboardLayoutListener)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            holder.listener = KeyboardLayoutListener(view, keyboardCallback)

            try {
                (holder.view as View).viewTreeObserver.addOnGlobalLayoutListener(holder.listener as KeyboardLayoutListener)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    final override fun onSaveInstanceState(bundle: Bundle) {
        val toolbarState: String
        // Ordinal 1 is written as minimized and 2 as hidden; any other ordinal is saved as
        // visible. onCreateView parses this value back.
        when (editorToolbar!!.state.ordinal) {
            1 -> toolbarState = "TOOLBAR_STATE_MINIMIZED"
            2 -> toolbarState = "TOOLBAR_STATE_HIDDEN"
            else -> toolbarState = "TOOLBAR_STATE_VISIBLE"
        }
        bundle.putString("TOOLBAR_STATE", toolbarState)

        super.onSaveInstanceState(bundle)
    }

    final override fun onTrimMemory(level: Int) {
        // Every trim level except UI_HIDDEN drops the line and offset caches; merely leaving the
        // UI keeps them.
        if (level != ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            val lineHandler = codeEditor!!.lineHandler
            lineHandler.clearLineCaches()
            lineHandler.clearOffsetCaches()
        }
    }

    final override fun onViewCreated(view: View, bundle: Bundle?) {
        applyAppLocale()
        // The undo history state is observed with the view lifecycle, so the observer goes away
        // with the view.
        codeEditor!!.undoManager.historyState.observe(viewLifecycleOwner, EditorObserver(this, 0))
        colorPickerButton!!.setOnClickListener(ActionClickListener(this, 0))
        expandFindButton!!.setOnClickListener(EditorClickListener(this, 8))
        findInputBody!!.setOnClickListener(EditorClickListener(this, 12))
        replaceButton!!.setOnClickListener(EditorClickListener(this, 13))
        closeFindButton!!.setOnClickListener(EditorClickListener(this, 14))
        findAndReplaceView!!.setEditorEditText(codeEditor)
        // onDetach sets these callbacks back to null.
        findAndReplaceView!!.setCallbacks(ReplaceAllCallbacks(this))
        findAndReplaceButton!!.setOnClickListener(EditorClickListener(this, 15))
        replaceToggle!!.setOnClickListener(EditorClickListener(this, 16))
        view.findViewById<View>(2131362576).setOnClickListener(EditorClickListener(this, 17))
        view.findViewById<View>(2131362594).setOnClickListener(EditorClickListener(this, 18))
        view.findViewById<View>(2131363451).setOnClickListener(EditorClickListener(this, 19))
        view.findViewById<View>(2131362598).setOnClickListener(ActionClickListener(this, 1))
        view.findViewById<View>(2131363454).setOnClickListener(EditorClickListener(this, 0))
        gotoLineConfirmButton!!.setOnClickListener(EditorClickListener(this, 1))
        gotoLineClearButton!!.setOnClickListener(EditorClickListener(this, 2))
        nextMatchLayout!!.setOnClickListener(EditorClickListener(this, 3))
        previousMatchLayout!!.setOnClickListener(EditorClickListener(this, 4))
        fileNameView!!.setOnLongClickListener(EditorLongClickListener(this, 0))
        view.findViewById<View>(2131362568).setOnClickListener(EditorClickListener(this, 5))
        view.findViewById<View>(2131362523).setOnClickListener(EditorClickListener(this, 6))
        view.findViewById<View>(2131362525).setOnClickListener(EditorClickListener(this, 7))
        gotoLineButton!!.setOnClickListener(EditorClickListener(this, 9))
        view.findViewById<View>(2131362572).setOnClickListener(EditorClickListener(this, 10))
        notificationView!!.setOnNotificationDismissed(DismissCallback(this, 3))
        findAndReplaceIndicator!!.setOnClickListener(EditorClickListener(this, 11))
        try {
            // If the shared instance cannot be obtained, a fresh LoremIpsum is built with a null
            // seed; a second failure is only logged and loremIpsum stays null.
            loremIpsum = LoremIpsum.getInstance()
        } catch (e: Exception) {
            e.printStackTrace()
            try {
                if (loremIpsum == null) {
                    loremIpsum = LoremIpsum(null as Long?)
                }
            } catch (e2: Exception) {
                e2.printStackTrace()
            }
        }
        findInput!!.hint = getString(2131886270) + "..."
        isRegexSelected = regexToggle!!.getIsSelected()
        isMatchCaseSelected = matchCaseToggle!!.getIsSelected()
        matchCaseToggle!!.setOnSelectedChangeListener(EditorCallbacks(this, 4))
        regexToggle!!.setOnSelectedChangeListener(EditorCallbacks(this, 5))
        findClearButton!!.setOnClickListener(EditorClickListener(this, 21))
        findReplaceBar!!.setOnTouchListener(panelTouchListener)
        val clearButton: View = findClearButton!!
        // The clear button starts half transparent and disabled, together with all its children,
        // until there is text to clear.
        clearButton.alpha = 0.5f
        setEnabledRecursively(clearButton, false)
        // Created here but not attached to any view in this method.
        findTextWatcher = EditorTextWatcher(this, 0)
        snackBar = TrebSnackBar(context)
    }

    fun isBootstrapSuggestionEnabled(): Boolean {
        // Each suggestion switch from here on needs two things: the premium state must be a
        // CustomToolbarSource, and its preference (default true) must be on. If the state is
        // anything else, the switch is off whatever the preference says.
        return ((userStateSource as PremiumStateProvider).state is CustomToolbarSource) && editorSettings!!.getBoolean(
            "bootstrap_class_suggestion",
            true
        )
    }

    fun isFontAwesomeSuggestionEnabled(): Boolean {
        return ((userStateSource as PremiumStateProvider).state is CustomToolbarSource) && editorSettings!!.getBoolean(
            "is_font_awesome_suggestion_enabled",
            true
        )
    }

    fun hasFullRelativePath(): Boolean {
        // Null and empty both count as "no relative path".
        val path = fullRelativePath
        return path != null && !path.isEmpty()
    }

    fun isSuggestionMatchToolbarLanguage(): Boolean {
        return ((userStateSource as PremiumStateProvider).state is CustomToolbarSource) && editorSettings!!.getBoolean(
            "is_suggestion_match_toolbar_language",
            true
        )
    }

    fun isFilePathSuggestionEnabled(): Boolean {
        return ((userStateSource as PremiumStateProvider).state is CustomToolbarSource) &&
                editorSettings!!.getBoolean("file_path_suggestion", true)
    }

    fun isCodeSuggestionEnabled(): Boolean {
        return ((userStateSource as PremiumStateProvider).state is CustomToolbarSource) && editorSettings!!.getBoolean(
            "is_code_suggestion_enabled",
            true
        )
    }

    fun isSuggestionTypeFixed(): Boolean {
        // The preference forces the fixed type. Without it, the activity's boolean resource
        // decides, and having no activity or a failed resource read means not fixed.
        if (!editorSettings!!.getBoolean("is_suggestion_type_fixed", false)) {
            val isFixedByLayout: Boolean = if (activity != null) try {
                activity!!.resources.getBoolean(2131034119)
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
            else false
            if (!isFixedByLayout) return false
        }
        return true
    }

    fun isLargeScreenLayout(): Boolean {
        // Reads the resource live while a context exists; otherwise it returns the value cached in
        // onAttach.
        val contextLocal = context ?: return isLargeScreen
        return contextLocal.resources.getBoolean(2131034120)
    }

    fun applyAppLocale() {
        // A missing preference and "not_set" both fall back to English. Otherwise the stored code
        // becomes the default locale and is pushed into the resources configuration, so getString
        // calls afterwards use it.
        var languageCode = context!!.getSharedPreferences("com.gartera.trebedit", 0)
            .getString("language_code", "not_set")
        if (languageCode == null) {
            languageCode = "not_set"
        }
        val language = if (languageCode == "not_set") "en" else languageCode
        val locale = Locale(language)
        if (Locale.getDefault() !== locale) {
            Locale.setDefault(locale)
            val resources = context!!.resources
            val configuration = Configuration(resources.configuration)
            configuration.setLocale(locale)
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }
    }

    fun updatePathBar() {
        run pathBar@{
            // A breadcrumb needs a non-empty relative path and a titled file. It also needs an
            // existing root and every non-blank segment found through findFile starting from that
            // root. Any failure falls through to the file-name display below.
            if (hasFullRelativePath() && !editorFile!!.isUntitled()) {
                if (hasFullRelativePath()) {
                    val rootPath = AppUtils.getRootPath(if (!hasFullRelativePath()) "" else fullRelativePath!!)
                    val relativePath = AppUtils.getRelativePath(if (!hasFullRelativePath()) "" else fullRelativePath!!)
                    val rootFile = EditorFile(rootPath, context)
                    if (rootFile.exists()) {
                        val parts = relativePath.split(File.separator.toRegex()).dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                        var child: EditorFile? = null
                        try {
                            for (part in parts) {
                                // Blank segments are skipped, and the walk stops at the first
                                // segment that cannot be found, which leaves child null.
                                if (!part.trim { it <= ' ' }.isEmpty()) {
                                    child = if (child == null) {
                                        rootFile.findFile(part)
                                    } else {
                                        child.findFile(part)
                                    }
                                    if (child == null) {
                                        break
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        if (child != null) {
                            pathBreadcrumb!!.visibility = View.VISIBLE
                            fileNameView!!.visibility = View.GONE
                            val segments = AppUtils.getRelativePath(fullRelativePath!!).split(
                                File.separator.toRegex()
                            ).dropLastWhile { it.isEmpty() }.toTypedArray()
                            val breadcrumbScroll = rootView!!.findViewById<View>(2131362604)
                            breadcrumbScroll.visibility = View.VISIBLE
                            breadcrumbScroll.setOnClickListener(EditorClickListener(this, 20))

                            // Old crumbs are removed before rebuilding, so repeated calls do not
                            // duplicate segments.
                            pathBreadcrumb!!.removeAllViews()

                            val layoutInflater = getLayoutInflater()

                            // Each crumb's tag is the root, the "__#TE#__" marker, and the
                            // segments up to and including that crumb, each followed by a
                            // separator. With root R and segments src and index.html, the tags are
                            // "R__#TE#__src/" and "R__#TE#__src/index.html/".
                            val dirPathBuilder = StringBuilder(AppUtils.getRootPath(fullRelativePath!!))
                            dirPathBuilder.append("__#TE#__")
                            for (i in segments.indices) {
                                dirPathBuilder.append(segments[i])
                                dirPathBuilder.append(File.separator)

                                val view = layoutInflater.inflate(2131558541, null)
                                val pathTo = view.findViewById<View>(2131362939) as TextView
                                pathTo.text = segments[i]
                                pathTo.tag = dirPathBuilder.toString()
                                pathBreadcrumb!!.addView(view)
                                // Only the last segment gets the fixed highlight color.
                                if (i == segments.size - 1) {
                                    pathTo.setTextColor(Color.parseColor("#73B2DC"))
                                }
                                pathTo.setOnLongClickListener(EditorLongClickListener(this, 1))
                            }
                            return@pathBar
                        }
                    }
                }
                // An unresolved path is cleared in both the field and the arguments, so later
                // calls and a recreated fragment skip the lookup.
                fullRelativePath = ""
                if (arguments != null) {
                    arguments!!.putString("editor_full_relative_path", "")
                }

                val view = rootView!!.findViewById<View>(2131362604)
                view.visibility = View.GONE
                pathBreadcrumb!!.visibility = View.GONE
                fileNameView!!.visibility = View.VISIBLE
                // An untitled file shows a label string; any other file shows its full path.
                fileNameView!!.text = if (editorFile!!.isUntitled()) getString(2131886304) else editorFile!!.path
            } else {
                val view = rootView!!.findViewById<View>(2131362604)
                view.visibility = View.GONE
                pathBreadcrumb!!.visibility = View.GONE
                fileNameView!!.visibility = View.VISIBLE
                fileNameView!!.text = if (editorFile!!.isUntitled()) getString(2131886304) else editorFile!!.path
            }
        }

        val format = editorFile!!.getExtension()
        // The color picker button is hidden for the listed extensions and shown for all others; an
        // untitled file always shows it.
        when (format) {
            "py", "css", "txt", "json", "sass", "scss" -> colorPickerButton!!.visibility =
                View.GONE

            else -> colorPickerButton!!.visibility = View.VISIBLE
        }
        if (editorFile!!.isUntitled()) colorPickerButton!!.visibility = View.VISIBLE
    }

    fun saveFile(isManual: Boolean) {
        if (isManual) {
            editorViewModel!!.saveFile(codeEditor!!.editorState)
            return
        }
        editorViewModel!!.saveFile(codeEditor!!.editorState)
    }

    fun insertTab() {
        // While editing is disabled, a toast explains why: one message while the file is loading,
        // another otherwise. Nothing is inserted.
        if (editor!!.editingDisabled) {
            Toast.makeText(
                context,
                getString(if (editorViewModel!!.isFileLoading()) 2131886981 else 2131886471),
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        val firstClick = appPreferences!!.getString("tabFirstCLick", "true")
        // The first-use hint is stored as the string "true" or "false", so it appears only once
        // per install of these preferences.
        if ((firstClick ?: "true") == "true") {
            Toast.makeText(context, getString(2131886084), Toast.LENGTH_SHORT).show()
            PreferenceUtils.putString(appPreferences!!, "tabFirstCLick", "false")
        }
        val selectionStart = codeEditor!!.selectionStart
        val tabSpaces = getTabSpaces()
        val length = tabSpaces.length
        // The spaces go in at the selection start and the caret moves past them. For example, with
        // a spacing of 4 and the caret at 10, four spaces are inserted and the caret ends at 14; a
        // selected range is not deleted.
        codeEditor!!.text!!.insert(selectionStart, tabSpaces)
        codeEditor!!.setSelection(selectionStart + length)
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "tab key")
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "tab_key")
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button pressed")
        firebaseAnalytics!!.a(bundle, "select_content")
    }

    fun updateToolbarLanguage(extension: String) {
        val languageIndex = when (extension) {
            "js" -> 1
            "css" -> 0
            "htm" -> 5
            "mjs" -> 2
            "html" -> 3
            "xhtml" -> 4
            else -> -1
        }
        // Only css maps to CSS, and only js and mjs map to JS. Every other extension, including
        // htm, html, xhtml and unknown ones, gets HTML.
        if (languageIndex != 0) {
            if (languageIndex != 1 && languageIndex != 2) {
                editorToolbar!!.setToolbarLanguage(EditorLanguage.HTML)
                return
            }
            editorToolbar!!.setToolbarLanguage(EditorLanguage.JS)
            return
        }
        editorToolbar!!.setToolbarLanguage(EditorLanguage.CSS)
    }

    fun showColorPicker(isNewColor: Boolean?, color: Int) {
        val context = getContext() ?: return
        val colorChooserDialogBuilder = ColorDialogBuilder()
        colorChooserDialogBuilder.showColorEdit = false
        colorChooserDialogBuilder.showColorPreview = false

        val initialSwatches = arrayOfNulls<Int>(5)

        // Dimensions are rounded to the nearest pixel by adding 0.5 before truncating.
        val margin = (context.resources.getDimension(2131165381) + 0.5f).toInt()
        val padding = (context.resources.getDimension(2131165374) + 0.5f).toInt()

        val builder = DialogBuilder(context, 2131951880)
        val dialogLayout = LinearLayout(context)
        dialogLayout.orientation = LinearLayout.VERTICAL
        dialogLayout.gravity = Gravity.CENTER_HORIZONTAL
        dialogLayout.setPadding(margin, padding, margin, 0)

        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            0
        )
        params.weight = 1f

        val colorPickerView = ColorWheelView(context)
        colorPickerView.wheelDensity = 8
        colorPickerView.lightnessLevel = 1f
        colorPickerView.alphaLevel = 1f
        colorPickerView.swatchColors = arrayOfNulls<Int>(5)
        colorPickerView.swatchIndex = 0
        val fillPaint = PaintFactory.newPaint().value
        fillPaint.color = Color.TRANSPARENT
        colorPickerView.fillPaint = fillPaint
        val strokePaint = PaintFactory.newPaint().value
        strokePaint.color = Color.TRANSPARENT
        colorPickerView.strokePaint = strokePaint
        colorPickerView.patternPaint = PaintFactory.newPaint().value
        colorPickerView.changeListeners = ArrayList<Any?>()
        val selectionListeners = ArrayList<Any?>()
        colorPickerView.selectionListeners = selectionListeners
        colorPickerView.inputWatcher = ChangeListener(colorPickerView, 0)
        val attributes = context.obtainStyledAttributes(null, PickerStyleable.attrs)
        // Styled attributes are read with no attribute set, so the defaults passed here apply
        // unless the theme supplies values. Renderer value 1 maps to factory type 2, and every
        // other value maps to type 1.
        colorPickerView.wheelDensity = attributes.getInt(3, 10)
        colorPickerView.startColor = attributes.getInt(4, -1)
        colorPickerView.pickerTextColor = attributes.getInt(10, -1)
        val renderer = attributes.getInt(12, 0)
        val colorRenderer = RendererFactory.create(
            if (renderer != 0) (if (renderer != 1) 1 else 2) else 1
        )
        colorPickerView.alphaSliderId = attributes.getResourceId(1, 0)
        colorPickerView.lightnessSliderId = attributes.getResourceId(6, 0)
        colorPickerView.setRenderer(colorRenderer)
        colorPickerView.setDensity(colorPickerView.wheelDensity)
        colorPickerView.setInitialColor(colorPickerView.startColor, true)
        attributes.recycle()
        colorChooserDialogBuilder.pickerView = colorPickerView
        dialogLayout.addView(colorPickerView, params)

        val dialogParams = builder.dialogParams
        dialogParams.view = dialogLayout
        dialogParams.title = ""

        // Only the first swatch gets the given color; the other four stay null.
        initialSwatches[0] = color
        // This runs after the styled attributes, so renderer type 2 and density 13 replace
        // whatever the attributes chose.
        colorPickerView.setRenderer(RendererFactory.create(2))
        colorPickerView.setDensity(13)
        selectionListeners.add(ColorSelectedListener(this))

        val positiveText = resources.getString(2131886253)
        val colorPickedCallback = ColorPickedCallback(this, isNewColor, context, 0)
        builder.setPositiveButton(positiveText, PositiveButtonListener(colorChooserDialogBuilder, colorPickedCallback))

        builder.setNegativeButton(resources.getString(2131886147), DismissDialogListener(1))

        // Both flags are switched on only now, after being cleared at the start, so the edit field
        // and preview sections below are built.
        colorChooserDialogBuilder.showColorEdit = true
        colorChooserDialogBuilder.showColorPreview = true
        colorPickerView.setColorEditTextColor(-5385770)

        val dialogContext = dialogParams.context
        val selectedIndex = ColorDialogBuilder.getSelectedIndex(initialSwatches)
        colorPickerView.swatchColors = initialSwatches
        colorPickerView.swatchIndex = selectedIndex
        colorPickerView.setInitialColor(initialSwatches[selectedIndex] ?: -1, true)
        colorPickerView.setShowBorder(true)

        val lightnessParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            (dialogContext.resources.getDimension(2131165380) + 0.5f).toInt()
        )
        val lightSliderView = LightSlider(dialogContext)
        lightSliderView.barPaint = PaintFactory.newPaint().value
        lightSliderView.solidPaint = PaintFactory.newPaint().value
        val clearHolder = PaintFactory.newPaint()
        val lightnessClearPaint = clearHolder.value
        lightnessClearPaint.color = Color.WHITE
        val mode = PorterDuff.Mode.CLEAR
        lightnessClearPaint.xfermode = PorterDuffXfermode(mode)
        lightSliderView.clearPaint = lightnessClearPaint
        colorChooserDialogBuilder.lightnessSlider = lightSliderView
        lightSliderView.layoutParams = lightnessParams
        dialogLayout.addView(colorChooserDialogBuilder.lightnessSlider)
        colorPickerView.setLightnessSlider(colorChooserDialogBuilder.lightnessSlider)
        // Both sliders start from the selected swatch's color, the same color the wheel was set
        // to.
        colorChooserDialogBuilder.lightnessSlider!!.setColor(
            initialSwatches[ColorDialogBuilder.getSelectedIndex(initialSwatches)]!!
        )
        colorChooserDialogBuilder.lightnessSlider!!.setShowBorder(true)

        val alphaParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            (dialogContext.resources.getDimension(2131165380) + 0.5f).toInt()
        )
        val alphaSliderView = OpacitySlider(dialogContext)
        alphaSliderView.barPaint = PaintFactory.newPaint().value
        alphaSliderView.solidPaint = PaintFactory.newPaint().value
        alphaSliderView.patternPaint = PaintFactory.newPaint().value
        val alphaClearHolder = PaintFactory.newPaint()
        val alphaClearPaint = alphaClearHolder.value
        alphaClearPaint.color = Color.WHITE
        alphaClearPaint.xfermode = PorterDuffXfermode(mode)
        alphaSliderView.clearPaint = alphaClearPaint
        alphaSliderView.strokePaint = PaintFactory.newPaint().value
        colorChooserDialogBuilder.alphaSlider = alphaSliderView
        alphaSliderView.layoutParams = alphaParams
        dialogLayout.addView(colorChooserDialogBuilder.alphaSlider)

        colorPickerView.setAlphaSlider(colorChooserDialogBuilder.alphaSlider)
        colorChooserDialogBuilder.alphaSlider!!.setColor(
            initialSwatches[ColorDialogBuilder.getSelectedIndex(initialSwatches)]!!
        )
        colorChooserDialogBuilder.alphaSlider!!.setShowBorder(true)

        if (colorChooserDialogBuilder.showColorEdit) {
            val colorEditParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            colorChooserDialogBuilder.colorEdit = View.inflate(
                dialogContext,
                2131558464, null
            ) as EditText
            colorChooserDialogBuilder.colorEdit!!.filters = arrayOf<InputFilter>(InputFilter.AllCaps())
            colorChooserDialogBuilder.colorEdit!!.setSingleLine()

            // The hex edit field is added to the layout but stays hidden. Its text starts at the
            // selected color and is limited to 9 characters.
            colorChooserDialogBuilder.colorEdit!!.visibility = View.GONE
            colorChooserDialogBuilder.colorEdit!!.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(9))
            dialogLayout.addView(colorChooserDialogBuilder.colorEdit, colorEditParams)
            colorChooserDialogBuilder.colorEdit!!.setText(
                ColorStrings.toHex(
                    initialSwatches[ColorDialogBuilder.getSelectedIndex(initialSwatches)]!!, true
                )
            )
            colorPickerView.setColorEdit(colorChooserDialogBuilder.colorEdit)
        }

        if (colorChooserDialogBuilder.showColorPreview) {
            colorChooserDialogBuilder.colorPreview = View.inflate(
                dialogContext,
                2131558465, null
            ) as LinearLayout
            colorChooserDialogBuilder.colorPreview!!.visibility = View.GONE
            dialogLayout.addView(colorChooserDialogBuilder.colorPreview)
            // only the first swatch is previewed
            for (i in 0 until 5) {
                // Only the first swatch is added, and a null swatch ends the loop early.
                if (i >= 1) break
                if (initialSwatches[i] == null) break
                val swatchLayout = View.inflate(
                    dialogContext,
                    2131558466, null
                ) as LinearLayout
                val imageView = swatchLayout.findViewById<View>(2131362902) as ImageView
                imageView.setImageDrawable(ColorDrawable(initialSwatches[i]!!))
                colorChooserDialogBuilder.colorPreview!!.addView(swatchLayout)
            }
            colorChooserDialogBuilder.colorPreview!!.visibility = View.VISIBLE
            val preview: LinearLayout? = colorChooserDialogBuilder.colorPreview
            val positionOfSelected = ColorDialogBuilder.getSelectedIndex(initialSwatches)
            if (preview != null) {
                colorPickerView.previewLayout = preview

                val count: Int = preview.childCount
                // Each swatch image is made clickable and tagged with its index, which the click
                // listener uses to choose that swatch; the selected swatch gets a white
                // background.
                if ((count != 0) && (preview.visibility == View.VISIBLE)) {
                    var i = 0
                    while (i < count) {
                        val swatch = preview.getChildAt(i)
                        if (swatch is LinearLayout) {
                            if (i == positionOfSelected) {
                                swatch.setBackgroundColor(Color.WHITE)
                            }
                            val swatchImage =
                                swatch.findViewById<View>(2131362902) as ImageView
                            swatchImage.isClickable = true
                            swatchImage.tag = i
                            swatchImage.setOnClickListener(SwatchClickListener(colorPickerView, 1))
                        }
                        i++
                    }
                }
            }
        }
        // The dialog is shown first; the analytics event is logged after it.
        builder.create().show()
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "color picker")
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "color_picker")
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button pressed")
        firebaseAnalytics!!.a(bundle, "select_content")
    }

    fun slideOutPanel() {
        val constraintLayout = rootView!!.findViewById<ConstraintLayout>(2131362523)

        // The timer is stopped before the slide-out so it cannot fire while the panel leaves; the
        // end callback runs after the 300 ms animation.
        if (isTimerRunning) {
            countDownTimer?.cancel()
        }

        YoYo.with(Techniques.SlideOutRight)
            .duration(300L)
            .onEnd(EditorCallbacks(this, 2))
            .playOn(constraintLayout)
    }

    fun getTabSpaces(): String {
        val sb = StringBuilder()
        // "tab_Spacing" defaults to 4; a value of 0 or less gives an empty string.
        for (i in 0 until editorSettings!!.getInt("tab_Spacing", 4)) {
            sb.append(" ")
        }

        return sb.toString()
    }

    fun redo(): Boolean {
        if (editor!!.editingDisabled) {
            Toast.makeText(
                context, getString(
                    if (editorViewModel!!.isFileLoading())
                        2131886981
                    else 2131886471
                ), Toast.LENGTH_SHORT
            ).show()
            return false
        }

        val undoManager = codeEditor!!.undoManager
        val stack = undoManager.history
        // Redo is refused when the history is already at its end or when typed edits are still
        // waiting in the edit buffer. The toast appears only with a context.
        if (stack.currentPosition >= stack.editItems.size || !undoManager.editBuffer.isEmpty()) {
            // Nothing to redo.
            if (context != null) {
                Toast.makeText(context, getString(2131886696), Toast.LENGTH_SHORT).show()
            }
            return false
        }

        if (!undoManager.editBuffer.isEmpty()) {
            undoManager.editBuffer.flush()
        }

        // The item at the current position is read and the position advanced under the history's
        // lock, so a concurrent undo cannot move the position between the check and the read.
        val current = synchronized(stack) {
            if (stack.currentPosition >= stack.editItems.size) {
                null
            } else {
                val next = stack.editItems[stack.currentPosition] as EditItem
                stack.currentPosition++
                next
            }
        }

        if (current == null) {
            undoManager.updateState()
            return true
        }
        val type = current.mode
        // Mode 0 is a single edit, and mode 1 is a replace-all. With ignoreChanges set, the undo
        // manager does not record the change it makes itself. For example, start 5, before "ab"
        // and after "xyz" replace characters 5 to 7 with "xyz" and put the caret at 8.
        if (type == 0) {
            val text = undoManager.editText.editableText
            val index = current.start
            val end = index + (current.beforeText?.length ?: 0)
            // Set the flag to ignore this change.
            undoManager.ignoreChanges = true
            // Redo insertion.
            text.replace(index, end, current.afterTxt)
            // Clear flag to enable text watching again.
            undoManager.ignoreChanges = false

            // Clear any underlines.
            val spans =
                text.getSpans(0, text.length, UnderlineSpan::class.java)
            // Every underline span in the whole text is removed, not only those in the changed
            // range.
            for (span in spans) {
                text.removeSpan(span)
            }

            // Move the cursor to the end of the inserted text.
            Selection.setSelection(text, index + (current.afterTxt?.length ?: 0))
        } else if (type == 1) {
            // Retrieve the ReplaceAllData object from the Change.
            val data: ReplaceAllData = current.replaceAllData ?: return true
            // Set the flag to ignore this change.
            undoManager.ignoreChanges = true

            // A null word counts as empty. Each stored position is replaced in list order, and a
            // missing ReplaceAllData returns early without updating the state.
            val searchWord = if (data.beforeTxt == null) "" else data.beforeTxt
            val replaceWord = if (data.afterTxt == null) "" else data.afterTxt
            for (loc in data.positions) {
                val text = undoManager.editText.editableText
                text.replace(loc, searchWord.length + loc, replaceWord)
            }

            // Clear flag to enable text watching again.
            undoManager.ignoreChanges = false
        }

        undoManager.updateState()
        return true
    }

    fun undo(): Boolean {
        if (editor!!.editingDisabled) {
            Toast.makeText(
                context, getString(
                    if (editorViewModel!!.isFileLoading())
                        2131886981
                    else 2131886471
                ), Toast.LENGTH_SHORT
            ).show()
            return false
        }

        val undoManager = codeEditor!!.undoManager
        // Undo is refused only when the history is at its start and no typed edits are buffered. A
        // non-empty buffer is flushed first, so the pending typing becomes the item that is
        // undone.
        if (undoManager.history.currentPosition <= 0 && undoManager.editBuffer.isEmpty()) {
            // Nothing to undo.
            if (context != null) {
                Toast.makeText(context, getString(2131886697), Toast.LENGTH_SHORT).show()
            }
            return false
        }

        if (!undoManager.editBuffer.isEmpty()) {
            undoManager.editBuffer.flush()
        }

        val stack = undoManager.history
        // The position is decremented and the item read under the history's lock; a position of 0
        // yields null and only refreshes the state.
        val current = synchronized(stack) {
            var position = stack.currentPosition
            if (position == 0) {
                null
            } else {
                position--
                stack.currentPosition = position
                stack.editItems[position] as EditItem
            }
        }

        if (current == null) {
            undoManager.updateState()
            return true
        }
        val type = current.mode
        if (type == 0) {
            val text = undoManager.editText.editableText
            val index = current.start
            // The inserted text is replaced by the original. For example, start 5, before "ab" and
            // after "xyz" replace characters 5 to 8 with "ab" and put the caret at 7.
            val end = index + (current.afterTxt?.length ?: 0)
            // Set the flag to ignore this change.
            undoManager.ignoreChanges = true
            // Restore the previous text.
            text.replace(index, end, current.beforeText)
            // Clear flag to enable text watching again.
            undoManager.ignoreChanges = false

            // Clear any underlines.
            val spans =
                text.getSpans(0, text.length, UnderlineSpan::class.java)
            for (span in spans) {
                text.removeSpan(span)
            }

            // Move the cursor to the end of the restored text.
            Selection.setSelection(text, index + (current.beforeText?.length ?: 0))
        } else if (type == 1) {
            val data: ReplaceAllData = current.replaceAllData ?: return true
            // Set the flag to ignore this change.
            undoManager.ignoreChanges = true

            val replacedWord = if (data.afterTxt == null) "" else data.afterTxt
            val originalWord = if (data.beforeTxt == null) "" else data.beforeTxt
            // Each restored match shifts the following ones by the length difference.
            val delta = originalWord.length - replacedWord.length
            var offset = 0
            // With "foo" replaced by "x" at positions 0 and 10, delta is 2: the first match
            // restores characters 0 to 1, then the second uses index 12 and restores characters 12
            // to 13.
            for (loc in data.positions) {
                val index = loc + offset
                undoManager.editText.editableText.replace(index, replacedWord.length + index, originalWord)
                offset += delta
            }

            // Clear flag to enable text watching again.
            undoManager.ignoreChanges = false
        }

        undoManager.updateState()
        return true
    }

    fun goToLine(line: Int) {
        val firstLine = 1
        if (line < 1) return

        val lineCount = codeEditor!!.lineCount
        if (line > lineCount) {
            if (context != null) {
                Toast.makeText(
                    context, getString(2131886704) + ": " + lineCount, Toast.LENGTH_SHORT
                ).show()
            }
            return
        }

        val editText = codeEditor!!
        val item = if (line >= 1) line else firstLine
        val targetLine = if (line > editText.lineCount) editText.lineCount else item
        val lineHandler = editText.lineHandler
        // The horizontal scroll is kept and the view scrolls so the top of the target line's first
        // row sits at the top.
        editText.scrollTo(
            editText.scrollX,
            lineHandler.lineTop(lineHandler.rowAt(targetLine).start.row)
        )
    }

    fun hideKeyboard(editText: EditText) {
        // requireContext throws when detached; that case, like any other failure, is only logged.
        try {
            val context = requireContext()
            val inputMethodManager =
                context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(editText.windowToken, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun closeCurrentTab() {
        (getMediator() as EditorActivity).closeTabById(getTabId())
        Toast.makeText(context, getString(2131886126), Toast.LENGTH_SHORT).show()
    }

    fun copyToClipboard(text: String?): Boolean {
        // The clip is labelled "filePath". The method returns false when there is no context or
        // the clipboard call fails.
        if (context != null) {
            try {
                (context!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                    .setPrimaryClip(ClipData.newPlainText("filePath", text))
                return true
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
        }
        return false
    }

    fun isActive(): Boolean {
        // Active means not detached, visible, and with an activity that is not finishing.
        if (!isDetached && isVisible) {
            val activity: Activity? = getActivity()
            if (activity != null && !activity.isFinishing) {
                return true
            }
        }
        return false
    }

    fun runIfActive(runnable: Runnable) {
        if (isActive()) {
            runnable.run()
        }
    }

    fun consoleTag(): String? {
        // The tag is the console class name plus "_" and the tab id, so each tab finds only its
        // own console.
        if (consoleFragmentTag == null) {
            consoleFragmentTag = JsConsoleFragment::class.java.name + "_" + getTabId()
        }
        return consoleFragmentTag
    }

    fun updateEditorFile(path: String?, relativePath: String?) {
        // The old extension is read before the path changes, so a console opened for an old js or
        // mjs file (in any case) is dismissed when that file is renamed or moved.
        val previousExtension = editorFile!!.getExtension()
        editorFile!!.setFilePath(path!!)
        editor!!.setEditorFile(editorFile)
        editorPath = path
        val bundle: Bundle = if (arguments == null) {
            Bundle()
        } else {
            arguments!!
        }
        bundle.putString("editor_path", path)
        bundle.putString("editor_full_relative_path", relativePath)
        // The bundle is assigned again so a recreated fragment gets the new path. Setting
        // arguments throws IllegalStateException once the fragment's state is saved, so this must
        // run while the fragment is active.
        arguments = bundle
        fullRelativePath = relativePath
        if (previousExtension.equals("js", ignoreCase = true) || previousExtension.equals("mjs", ignoreCase = true)) {
            try {
                val console = childFragmentManager.findFragmentByTag(consoleTag()) as JsConsoleFragment?
                console?.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // The toolbar language and path bar are refreshed last, from the already-updated
        // editorFile and fullRelativePath.
        updateToolbarLanguage(editorFile!!.getExtension()!!)
        updatePathBar()
    }

    fun runCode() {
        var orientation = 3
        // An untitled file cannot run: a snackbar with an action button is shown and nothing else
        // happens.
        if (editorFile!!.isUntitled()) {
            snackBar!!.setText(
                getString(2131886083) + "\n" + getString
                    (2131886090)
            )
                .setButtonText(
                    getString
                        (2131886247), EditorCallbacks(this, 3)
                )
                .show()
            return
        }
        val viewModel = editorViewModel!!
        val editorState = codeEditor!!.editorState
        if (editorState != null) {
            // A save job is launched only with a loaded document, autosave on and unsaved changes;
            // it is not awaited before the run continues.
            if (viewModel.hasEditorFile() && viewModel.isAutoSaveEnabled() && viewModel.hasUnsavedChanges()) {
                CoroutineLauncher.launch(viewModel.saveScope, null, RunSaveJob(viewModel, editorState, null), 3)
            }
        }

        val extension = editorFile!!.getExtension()!!.trim { it <= ' ' }
        // Anything that is not js or mjs opens in the browser activity with the path, name, saved
        // flag, optional relative path and fullscreen setting as extras.
        if (extension != "js" && extension != "mjs") {
            val intent = Intent(
                context,
                BrowserActivity::class.java
            )
            intent.putExtra(
                "filePath", editorFile!!.path
            )
            intent.putExtra(
                "fileName",
                editorFile!!.getName()
            )
            intent.putExtra("whereFrom", "editor")
            intent.putExtra(
                "currentlySaved",
                editorViewModel!!.isSaved.value == true
            )
            if (hasFullRelativePath()) {
                intent.putExtra(
                    "PARAM_BROWSER_FULL_RELATIVE_PATH",
                    if (!hasFullRelativePath()) "" else fullRelativePath
                )
            }
            intent.putExtra(
                "isOpenInFullscreenMode",
                settingsViewModel!!.getFullscreenMode().value == true
            )
            startActivity(intent)
            return
        }

        val code = codeEditor!!.text.toString()
        val console = consoleFragment
        // An attached console is reused and the script is run in it. Otherwise a new console is
        // created and placed in a container chosen from the layout qualifier string.
        if (console != null && !console.isDetached) {
            consoleFragment!!.runScript(code, true)
        } else {
            val layoutQualifier = getString(2131886670)
            val layoutType = when (layoutQualifier) {
                "sw600dp" -> 0
                "sw600dp-land" -> 1
                "normal-land" -> 2
                "large" -> 3
                else -> -1
            }
            // console positions: 1 = default container, 2 = right, 3 = bottom
            when (layoutType) {
                // For "sw600dp" the default is the bottom position: "position_right" gives 2,
                // "position_bottom" keeps 3, and any other value gives 1. For "sw600dp-land" and
                // "large" the default is right instead.
                0 -> {
                    var positionStr = appPreferences!!.getString("CONSOLE_POSITION_PREF", "position_bottom")
                    if (positionStr == null) {
                        positionStr = "position_bottom"
                    }
                    if (positionStr != "position_right") {
                        if (positionStr != "position_bottom") orientation = 1
                    } else orientation = 2
                }

                1, 3 -> {
                    var positionStr = appPreferences!!.getString("CONSOLE_POSITION_PREF", "position_right")
                    if (positionStr == null) {
                        positionStr = "position_right"
                    }
                    if (positionStr != "position_right") {
                        if (positionStr != "position_bottom") orientation = 1
                    } else orientation = 2
                }

                2 -> orientation = 2
                else -> orientation = 1
            }

            val filePath = editorFile!!.path

            val newConsole = JsConsoleFragment()
            val bundle = Bundle()
            bundle.putString(
                "EDITOR_FILE_PATH_PARAM",
                filePath
            )
            newConsole.setArguments(bundle)
            consoleFragment = newConsole
            // The code and orientation go to the ready callback, so the script runs only once the
            // new console reports that it is ready.
            newConsole.onReadyListener = ConsoleReadyCallback(
                this,
                code, orientation, 2
            )
            val containerIndex = EnumOrdinals.ordinal(orientation)
            // containerIndex 1 picks the right container, 2 picks the bottom one, and any other
            // value picks the default. Only the chosen container is made visible below; the other
            // two are set to GONE.
            val id = if (containerIndex == 1) consoleContainerRight!!.id
            else if (containerIndex == 2) consoleContainerBottom!!.id
            else consoleContainer!!.id

            consoleContainer!!.visibility = if (consoleContainer!!.id == id) View.VISIBLE else View.GONE
            consoleContainerRight!!.visibility = if (consoleContainerRight!!.id == id) View.VISIBLE else View.GONE
            consoleContainerBottom!!.visibility = if (consoleContainerBottom!!.id == id) View.VISIBLE else View.GONE

            val fm = childFragmentManager
            val transaction = androidx.fragment.app.a_2(fm)
            val jsFragmentInstance = fm.findFragmentByTag(consoleTag())
            // If a console with this tag is already visible, a different transaction call is used
            // than for a fresh add; both use this tab's console tag.
            if (jsFragmentInstance != null && jsFragmentInstance.isVisible) transaction.e(id, consoleFragment, consoleTag())
            else transaction.d(
                id, consoleFragment,
                consoleTag(), 1
            )
            transaction.c(consoleTag())
            transaction.i()
        }

        // The run event is logged only for JavaScript; the browser path returns before reaching
        // this line.
        AppUtils.logEvent(firebaseAnalytics, "js_run")
    }

    companion object {

        const val DEFAULT_STATE = 0

        @JvmStatic
        fun setEnabledRecursively(view: View, enabled: Boolean) {
            view.isEnabled = enabled
            if (view is ViewGroup) {
                val max = view.childCount
                for (i in 0 until max) setEnabledRecursively(view.getChildAt(i), enabled)
            }
        }
    }
}
