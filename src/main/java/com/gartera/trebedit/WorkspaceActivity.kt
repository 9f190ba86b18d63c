/*
 * Lists the contents of one workspace folder and lets the user create, rename, import, copy,
 * extract, share, sort and delete its entries. Boolean flags record which overlay is open. The
 * show and hide methods set them, and most then call updateBackCallback so the registered back
 * callback re-reads them; handleBackPressed closes overlays by the same flags. Listing always goes
 * through loadFiles, which refills the shared entries list in place, and refreshFiles, which
 * reloads it and then notifies the adapter; most changing actions end in refreshFiles. Storage
 * permission grants, the file picker result and other activity results meet in onPermissionResult,
 * keyed by request codes 1 to 6. onCreate has to run before anything else, because it binds every
 * view field, reads the saved sort order and builds the adapter over entries after the first load.
 */
package com.gartera.trebedit

import recent.FilterableFileAdapter
import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.text.format.Formatter
import android.view.View
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dispatchers.AppUtils
import app.suggestion.BackgroundTask
import app.dispatch3.DispatchTask
import app.tasks2.LoadTask
import base.BaseActivity
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.firebase.analytics.FirebaseAnalytics
import com.gartera.trebedit.file_manager.model.FileManagerData
import com.gartera.trebedit.ide.tabs.model.EditorTabItem
import app.ads.proto.EditorTabStore
import tabstate.TabStatesWriter
import coroutines.CoroutineLauncher as CopyResult
import androidx.lifecycle.g0_2
import android.view.KeyEvent
import app.editor.MultiTouchListener
import app.editor.StateObserver
import app.filemanager.ui.EditorMenuCallback
import app.filemanager.ui.FileManagerDialog
import app.editor2.EditorFile
import app.editor.WelcomeFragment
import app.host.RecentProjectsHost
import app.recent.DeleteRecentCoroutine
import app.recent.RenameRecentCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import insets.WindowInsetsHelper
import kotlinx.coroutines.launch
import com.google.android.material.snackbar.Snackbar
import app.util.AppHelpers
import prefs.PreferenceUtils
import app.editor.tab.findKey
import app.editor.tab.saveEntryAfterLoad
import app.analytics2.AnalyticsTracker
import app.misc.BackCallback
import app.misc.FileShareHelper
import app.misc.FileUtils
import app.callbacks.NamedStringPair
import app.misc.InsetType
import app.misc.InsetsFactory
import app.misc.ObservableSource
import watchers.SuggestionTextWatcher
import app.callbacks.IconUpdateWatcher
import app.callbacks.TitledStringPair
import app.callbacks.WorkspaceAction
import workspace.WorkspaceBackStackListener
import app.callbacks.WorkspaceClickListener
import app.callbacks.WorkspaceFileListener
import app.callbacks.WorkspaceMenuHandler
import app.callbacks.WorkspaceShowcaseCondition
import app.callbacks.WorkspaceTimer
import java.io.File
import java.io.IOException
import java.util.Arrays
import java.util.Collections
import java.util.Locale
import java.util.Random
import d.l_2 as RunnableDispatcher

class WorkspaceActivity : BaseActivity() {

    companion object {
        // Read (and not used) by DismissDialogListener.
        const val DEFAULT_ZERO = 0

        const val DEFAULT_CODE: Int = 0

        /**
         * Refuses when targetDir already holds an entry with the source's name:
         * EditorFile.fromPath returns non-null, a duplication toast is shown and the result is
         * false. Otherwise it opens the progress layout for path and posts the copy runnable,
         * carrying path and targetDir as a NamedStringPair, to run 1.5 seconds later on the
         * calling thread's Handler. A true result means the copy was scheduled, not that it
         * finished.
         */
        @JvmStatic
        fun startFileCopy(activity: WorkspaceActivity, path: String, targetDir: String?): Boolean {
            if (EditorFile.fromPath(activity, targetDir, EditorFile(path, activity).name) != null) {
                Toast.makeText(activity, activity.getString(R.string.message_file_duplication), Toast.LENGTH_SHORT).show()
                return false
            }
            // Both progress buttons get WorkspaceClickListener with the number 23; closing is
            // handled there and not in this method.
            activity.showProgress(path, activity.getString(R.string.copying_file_msg) + "...", WorkspaceClickListener(activity, 23))
            Handler().postDelayed(RunnableDispatcher(4, activity, NamedStringPair(path, targetDir)), 1500L)
            return true
        }

        /**
         * FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing editor task entry forward instead of
         * stacking a new one. The action string, file path and full relative path are the only
         * data passed, and fullRelativePath may be null, as openMediaFile passes it.
         */
        @JvmStatic
        fun openFileInEditor(activity: WorkspaceActivity, path: String?, fullRelativePath: String?) {
            val intent = Intent(activity.applicationContext, EditorActivity::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            intent.putExtra("openEditorIntentAction", "action_open_file")
            intent.putExtra("openEditorIntentFilePath", path)
            intent.putExtra("OPEN_EDITOR_INTENT_ACTION_FULL_RELATIVE_PATH", fullRelativePath)
            activity.startActivity(intent)
        }

        // Media files open in the editor too, which shows them in its media tab.
        @JvmStatic
        fun openMediaFile(activity: WorkspaceActivity, file: EditorFile) {
            openFileInEditor(activity, file.path, null)
        }

        /**
         * The screen is addressed by class name through setClassName, and the extras give the
         * file's name, its path and "projects" as the origin.
         */
        @JvmStatic
        fun openInBrowser(activity: WorkspaceActivity, file: EditorFile) {
            // Named by class name: the browser screen builds on this one's helpers.
            val intent = Intent().setClassName(activity.applicationContext, "com.gartera.trebedit.BrowserActivity")
            intent.putExtra("fileName", file.name)
            intent.putExtra("filePath", file.path)
            intent.putExtra("whereFrom", "projects")
            activity.startActivity(intent)
        }

        /**
         * Writes the new location under the same preference key that loadFiles reads and shows a
         * snackbar. The list is reloaded only in project mode (opened from main); in folder mode
         * currentPath stays as it was. dialogTitle, prefs and titleView must already be bound by
         * onCreate, or the !! throws.
         */
        @JvmStatic
        fun changeStorageLocation(activity: WorkspaceActivity, path: String?) {
            activity.dialogTitle!!.text = path
            PreferenceUtils.putString(activity.prefs!!, "projectFileStorageLocation", path)
            Snackbar.make(activity.titleView!!, activity.getString(R.string.storage_location_changed), Snackbar.LENGTH_SHORT).show()
            if (activity.isOpenedFromMain()) {
                activity.currentPath = path
                activity.refreshFiles()
            }
        }
    }

    /**
     * loadFiles compares the value stored under this key with defaultPath. When they differ and
     * permission is missing, it shows the storage warning instead of listing.
     */
    private val ProjectFileStorageLocationTab: String = "projectFileStorageLocation"

    /**
     * Most show and hide methods keep these flags in step with the views and then call
     * updateBackCallback, so Back handling stays correct. A flag left true without its view shown
     * makes Back try to close something that is already gone.
     */
    @JvmField var isSortMenuVisible: Boolean = false
    @JvmField var isSortSubmenuVisible: Boolean = false
    @JvmField var isMoreMenuVisible: Boolean = false
    @JvmField var isNameInputShowing: Boolean = false
    @JvmField var isProgressShowing: Boolean = false
    @JvmField var isWarningShowing: Boolean = false
    @JvmField var isExtractShowing: Boolean = false
    @JvmField var isRecoverShowing: Boolean = false
    /**
     * closeProgressLayout and onDestroy decide which task to cancel by reading these running
     * flags. Within this class only copyIntoWorkspace sets one of them, namely isOpenTaskRunning.
     */
    @JvmField var isLoadTaskRunning: Boolean = false
    /** The screen is not closing: DispatchTask starts the workspace's posted tasks only then. */
    val isActive: Boolean get() = !isFinishing
    @JvmField var isOpenTaskRunning: Boolean = false
    @JvmField var isCopyTaskRunning: Boolean = false
    @JvmField var isExtractTaskRunning: Boolean = false
    /**
     * True while the create-new sheet is open. onSaveInstanceState saves it and onCreate reopens
     * the sheet from it after recreation.
     */
    @JvmField var pendingCreate: Boolean = false
    /**
     * shareFile and handleBackPressed read this flag to decide whether to hide the search layout.
     * hideSearchLayout clears it.
     */
    @JvmField var renameVisible: Boolean = false
    @JvmField var isNewFileMenuVisible: Boolean = false
    @JvmField var isSortTypeMenuVisible: Boolean = false
    /**
     * Counts close presses made while a progress task runs. The first press only warns; a later
     * one, with the count at 2 or more, cancels. extractCancelCount plays the same part for the
     * extract dialog.
     */
    @JvmField var cancelPressCount: Int = 0
    @JvmField var extractCancelCount: Int = 0
    /**
     * The mode last passed to showNameInput, from 1 to 5. The Enter key handler set up in onCreate
     * passes it on to createOrRename.
     */
    @JvmField var nameInputType: Int = 0

    @JvmField var prefs: SharedPreferences? = null
    @JvmField var fileManagerContainer: FrameLayout? = null
    @JvmField var backCallback: BackCallback? = null
    @JvmField var searchInput: EditText? = null
    @JvmField var nameInput: EditText? = null
    @JvmField var titleView: TextView? = null
    @JvmField var subtitleView: TextView? = null
    @JvmField var headerView: TextView? = null
    @JvmField var modeLabelView: TextView? = null
    @JvmField var addFab: FloatingActionButton? = null
    @JvmField var newLabel: TextView? = null
    @JvmField var emptyTitle: TextView? = null
    @JvmField var createButton: TextView? = null
    @JvmField var dialogTitle: TextView? = null
    @JvmField var extractButton: TextView? = null
    @JvmField var modeIcon: ImageView? = null
    @JvmField var emptyIcon: ImageView? = null
    @JvmField var overflowIcon: ImageView? = null
    @JvmField var analytics: FirebaseAnalytics? = null
    @JvmField var fileLoadTask: BackgroundTask? = null
    @JvmField var openTask: BackgroundTask? = null
    @JvmField var extractTask: BackgroundTask? = null
    @JvmField var copyTask: LoadTask? = null
    @JvmField var iconWatcher: IconUpdateWatcher? = null

    /**
     * Holds a full path, not just a name. showRenameInput stores the item to rename here,
     * copyIntoWorkspace shows it in the progress layout, and resetClipboard sets it back to empty.
     */
    @JvmField var currentFileName: String = ""
    @JvmField var selectedPath: String = ""
    @JvmField var lastImportedPath: String? = null
    /**
     * The folder being listed. loadFiles and onCreate may replace it with defaultPath when the
     * folder is missing or on shared storage.
     */
    @JvmField var currentPath: String? = null
    @JvmField var defaultPath: String? = null
    /**
     * "mainActivity" switches the screen to project mode (different icons, labels, default sort
     * and create options). Any other value means folder mode.
     */
    @JvmField var openedFrom: String? = null
    /**
     * One of default, alphabetically, alphabetically_reversed, folder_first, last_modified or
     * last_modified_reversed. It is persisted under the "sortType" preference key. Any other value
     * sorts like "default".
     */
    @JvmField var sortType: String? = null
    @JvmField var extractProgress: ProgressBar? = null
    /**
     * The recent projects host. createOrRename and deleteFile update it when files are created,
     * renamed or deleted.
     */
    @JvmField var editorHost: RecentProjectsHost? = null
    @JvmField var observerHost: RecentProjectsHost? = null

    @JvmField var tickDefault: View? = null
    @JvmField var tickAlpha: View? = null
    @JvmField var tickFolderFirst: View? = null
    @JvmField var tickModified: View? = null
    @JvmField var overlayLayout: ConstraintLayout? = null
    @JvmField var newLayout: ConstraintLayout? = null
    @JvmField var searchLayout: ConstraintLayout? = null
    @JvmField var emptyLayout: ConstraintLayout? = null
    @JvmField var emptyStateLayout: ConstraintLayout? = null
    @JvmField var importLayout: ConstraintLayout? = null
    @JvmField var warningLayout: ConstraintLayout? = null
    @JvmField var progressLayout: ConstraintLayout? = null
    @JvmField var extractLayout: ConstraintLayout? = null
    @JvmField var sortFolderLayout: ConstraintLayout? = null
    @JvmField var sortNameLayout: ConstraintLayout? = null
    @JvmField var newFileLayout: LinearLayout? = null
    @JvmField var newNameLayout: ConstraintLayout? = null
    @JvmField var sortSubmenu: ConstraintLayout? = null
    @JvmField var sortTypeMenu: ConstraintLayout? = null
    @JvmField var sortFilesLayout: ConstraintLayout? = null
    @JvmField var recyclerView: RecyclerView? = null
    @JvmField var fileAdapter: FilterableFileAdapter? = null
    /**
     * The row list that fileAdapter is built over. loadFiles clears and refills this same
     * instance, so the field must not be reassigned after the adapter exists; refreshFiles then
     * notifies the adapter.
     */
    @JvmField var entries: ArrayList<FileManagerData>? = null

    /**
     * Built during construction, before onCreate runs, with this activity passed for both
     * arguments.
     */
    @JvmField val fileShareHelper: FileShareHelper = FileShareHelper(this, this)

    /**
     * Handles the request codes given to requestStoragePermission and every onActivityResult code
     * except 2. Code 1 copies currentFileName into currentPath, 2 opens the picker, 3 and 4 open
     * the file manager with different WorkspaceFileListener numbers, 5 reloads the list or shows
     * the warning, and 6 opens the file manager with the menu handler. Without permission, codes 1
     * to 4 and 6 do nothing.
     */
    fun onPermissionResult(requestCode: Int) {
        if (requestCode == 1) {
            if (AppUtils.hasStoragePermission(this)) {
                copyIntoWorkspace(currentFileName, currentPath)
                return
            }
        } else if (requestCode == 2) {
            if (AppUtils.hasStoragePermission(this)) {
                openFilePicker()
                return
            }
        } else if (requestCode == 3) {
            if (AppUtils.hasStoragePermission(this)) {
                showFileManager(WorkspaceFileListener(this, 1))
                // Code 3 comes from the import folder button, so the create sheet is closed if it
                // is still open.
                if (pendingCreate) {
                    hideCreateNewLayout()
                    return
                }
            }
        } else if (requestCode == 4) {
            if (AppUtils.hasStoragePermission(this)) {
                showFileManager(WorkspaceFileListener(this, 0))
                if (isMoreMenuVisible) {
                    hideImportLayout()
                    return
                }
            }
        } else if (requestCode == 5) {
            // Granted: reload, and hide the warning if it is showing. Denied: show the warning
            // only if it is not already up, so repeated denials do not replay its animation.
            if (AppUtils.hasStoragePermission(this)) {
                loadFiles(currentPath)
                if (isWarningShowing) {
                    isWarningShowing = false
                    warningLayout!!.setVisibility(View.GONE)
                    return
                }
            } else if (!isWarningShowing) {
                isWarningShowing = true
                warningLayout!!.setVisibility(View.VISIBLE)
                showWithAnimation(warningLayout)
                return
            }
        } else if (requestCode == 6 && AppUtils.hasStoragePermission(this)) {
            showFileManager(WorkspaceMenuHandler(this))
        }
    }

    /**
     * After a copy into the workspace ends (BackgroundTask's kinds 2 and 4): the picked path is
     * dropped, the progress layout closes and the list reloads.
     */
    fun resetClipboard() {
        currentFileName = ""
        closeProgressLayout()
        refreshFiles()
    }

    /**
     * Two-press close. While any task runs, the first call shows a toast, starts WorkspaceTimer
     * with the number 6 and returns with the layout still visible. A later call cancels every
     * running task with interruption and then hides the layout. With no task running, the layout
     * hides at once.
     */
    fun closeProgressLayout() {
        val loading = isLoadTaskRunning
        if (loading || isCopyTaskRunning || isOpenTaskRunning) {
            if (++cancelPressCount == 1) {
                Toast.makeText(this, resources.getString(R.string.fileload_loader_message_close), Toast.LENGTH_SHORT).show()
                WorkspaceTimer(this, 6).start()
                return
            }
            // Cancel failures, such as a task reference that is null, are printed and ignored, so
            // the layout still closes.
            if (loading) {
                try {
                    fileLoadTask!!.cancel(true)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if (isCopyTaskRunning) {
                try {
                    copyTask!!.cancel(true)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if (isOpenTaskRunning) {
                try {
                    openTask!!.cancel(true)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        isProgressShowing = false
        updateBackCallback()
        // showProgress turns indeterminate mode on each time, so it is switched off here before
        // the layout hides.
        progressLayout!!.findViewById<ProgressBar>(R.id.status_progressbar).isIndeterminate = false
        progressLayout!!.setVisibility(View.GONE)
    }

    /**
     * Uses the vendor file picker action when the device resolves it, otherwise the generic
     * ACTION_GET_CONTENT picker for any type. Both allow multiple selection and return to
     * onActivityResult with request code 2.
     */
    fun openFilePicker() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        intent.setType("*/*")
        val samsungIntent = Intent("com.sec.android.app.myfiles.PICK_DATA")
        samsungIntent.putExtra("CONTENT_TYPE", "*/*")
        samsungIntent.addCategory(Intent.CATEGORY_OPENABLE)
        samsungIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        // If starting the vendor picker throws, the method returns without trying the generic
        // picker.
        if (packageManager.resolveActivity(samsungIntent, 0) != null) {
            try {
                startActivityForResult(samsungIntent, 2)
                return
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }
        }
        try {
            startActivityForResult(intent, 2)
        } catch (e2: Exception) {
            e2.printStackTrace()
        }
    }

    /**
     * Compares the exact string. A null value gives false, but onCreate never leaves openedFrom
     * null.
     */
    fun isOpenedFromMain(): Boolean {
        val from = openedFrom
        return from != null && from == "mainActivity"
    }

    /**
     * A null view is ignored. The enter animation is attached with setAnimation after the view
     * becomes visible.
     */
    fun showWithAnimation(view: View?) {
        if (view != null) {
            view.setVisibility(View.VISIBLE)
            view.setAnimation(AnimationUtils.loadAnimation(applicationContext, R.anim.enter_from_right))
        }
    }

    /**
     * After a rename, two stores are updated. The file repository entry found under the old path
     * is saved under newPath, asynchronously on the repository's own scope. In the saved editor
     * tab list, the first tab whose path equals path ignoring case gets newPath, plus a relative
     * path whose last segment is replaced by the new file name.
     */
    fun updateRenamedTabs(path: String, newPath: String) {
        val tabRegistry = (application as TrebEditApp).getFileRepository()
        tabRegistry.scope.launch {
            val entry = tabRegistry.findKey(path)
            if (entry != null) {
                tabRegistry.saveEntryAfterLoad(entry, newPath)
            }
        }
        val tabStore = EditorTabStore(prefs!!)
        val tabs = tabStore.loadTabList() as MutableList<EditorTabItem>
        // The loop stops at the first match, so if duplicate tabs share the old path, only the
        // first is rewritten.
        for (i2 in 0 until tabs.size) {
            if ((tabs[i2] as EditorTabItem).path.equals(path, ignoreCase = true)) {
                val editorTabItem = tabs[i2] as EditorTabItem
                tabs[i2] = EditorTabItem(newPath, AppUtils.insertIntoLastSegment(editorTabItem.fullRelativePath, EditorFile(newPath, this).name!!))
                break
            }
        }
        // The edited list is written back through TabStatesWriter, launched by CopyResult with
        // this activity's g0_2.f value.
        CopyResult.launch(g0_2.f(this), null, { TabStatesWriter(tabStore, tabs)() }, 3)
    }

    /**
     * Adds a FileManagerDialog into fileManagerContainer, tagged with its class's simple name and
     * put on the back stack, so Back pops it. The listener is set on the dialog's callbacks before
     * the commit.
     */
    fun showFileManager(listener: EditorMenuCallback?) {
        val dialog = FileManagerDialog.newInstance(true)
        dialog.callbacks = listener
        val manager = fragmentManagerCompat()
        val transaction = manager.beginTransaction()
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_right)
        transaction.add(fileManagerContainer!!.id, dialog, dialog.javaClass.simpleName)
        transaction.addToBackStack(null)
        transaction.commit()
    }

    /**
     * Same extras contract as openFileInEditor, but with the folder action and no relative path.
     */
    fun openFolderInEditor(path: String?) {
        val intent = Intent(applicationContext, EditorActivity::class.java)
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        intent.putExtra("openEditorIntentAction", "action_open_folder")
        intent.putExtra("openEditorIntentFilePath", path)
        startActivity(intent)
    }

    /**
     * Rebuilds entries from the folder at path without notifying the adapter; refreshFiles does
     * that. If the folder is missing, the saved location and currentPath are reset to defaultPath,
     * the default workspace folder is listed instead, and the recover dialog tells the user.
     * Directories become rows with their child count and a name preview of up to 15 names. Files
     * become rows with their short formatted size and an icon chosen by extension.
     */
    fun loadFiles(path: String?) {
        emptyStateLayout!!.setVisibility(View.GONE)
        // Missing permission stops the listing only when the saved location differs from
        // defaultPath. Listing the default location goes ahead without permission.
        if (!AppUtils.hasStoragePermission(this) && prefs!!.getString(ProjectFileStorageLocationTab, defaultPath) != defaultPath) {
            isWarningShowing = true
            warningLayout!!.setVisibility(View.VISIBLE)
            showWithAnimation(warningLayout)
            return
        }
        var sourceFile = EditorFile(path, this)
        // When the missing folder is the default one and mkdirs fails, an error toast is shown and
        // entries stays empty.
        if (!sourceFile.exists()) {
            if (sourceFile.path == defaultPath && !File(path).mkdirs()) {
                Toast.makeText(this, getString(R.string.message_error_occurred), Toast.LENGTH_SHORT).show()
                return
            }
            prefs!!.edit().putString(ProjectFileStorageLocationTab, defaultPath).apply()
            currentPath = defaultPath
            sourceFile = EditorFile(AppHelpers.getDefaultWorkspacePath(this), this)
            showRecoverDialog(getString(R.string.recover_mode_title), getString(R.string.recover_mode_msg_1))
        }
        try {
            // Cleared here as well as in refreshFiles, so direct calls from onCreate or
            // onPermissionResult also start from an empty list.
            entries!!.clear()
            val listFiles = ArrayList(Arrays.asList(*sourceFile.listFiles()))
            var listFiles2: List<EditorFile> = listFiles
            // "default" and unknown values fall to else. Project mode then uses
            // sortItemsDescending and folder mode uses sortItems, the same helpers that
            // last_modified and folder_first use.
            when (sortType) {
                "alphabetically" -> {
                    try {
                        val files = listFiles.toTypedArray()
                        // EditorFile is not Comparable (java.io.File was): order by path as File did.
                        Arrays.sort(files, compareBy<EditorFile> { it.path })
                        listFiles2 = Arrays.asList(*files)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                "alphabetically_reversed" -> {
                    try {
                        val files = listFiles.toTypedArray()
                        // EditorFile is not Comparable (java.io.File was): order by path as File did.
                        Arrays.sort(files, compareBy<EditorFile> { it.path })
                        listFiles2 = Arrays.asList(*files)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Reverses the path order, e.g. /w/a, /w/b, /w/c become /w/c, /w/b, /w/a. If
                    // sorting threw, the unsorted listing is reversed instead.
                    Collections.reverse(listFiles2)
                }

                "folder_first" -> {
                    listFiles2 = AppUtils.sortItems(listFiles)
                }

                "last_modified" -> {
                    listFiles2 = AppUtils.sortItemsDescending(listFiles)
                }

                "last_modified_reversed" -> {
                    listFiles2 = AppUtils.sortItemsDescending(listFiles)
                    Collections.reverse(listFiles2)
                }

                else -> {
                    // Project mode and folder mode default to different orders.
                    listFiles2 = if (isOpenedFromMain()) {
                        AppUtils.sortItemsDescending(listFiles)
                    } else {
                        AppUtils.sortItems(listFiles)
                    }
                }
            }
            for (file in listFiles2) {
                // An entry for which both isDirectory and isFile are false adds no row.
                if (file.isDirectory()) {
                    val children = file.listFiles()
                    // A folder with 3 children shows the content label followed by " (3)".
                    val info = getString(R.string.module_content_label) + " (" + children.size + ")"
                    val preview = AppUtils.listItemNamesPreview(children, 15)
                    val icon = if (isOpenedFromMain()) R.drawable.opened_projects_folder_button_background else R.drawable.file_manager_list_folder_icon_background
                    entries!!.add(FileManagerData(file.name, info, preview, icon, file.path))
                }
                if (file.isFile()) {
                    val size = Formatter.formatShortFileSize(this, file.length())
                    entries!!.add(FileManagerData(file.name, size, "", AppUtils.extensionToIconResId(file.name, false, true), file.path))
                }
            }
            if (entries!!.size > 0) {
                // The example name in the search hint comes from a random row, so it can change on
                // every reload.
                val index = Random().nextInt(entries!!.size)
                searchInput!!.hint = resources.getString(R.string.title_create_new) + "... e.g " + entries!![index].fileName
            } else {
                searchInput!!.hint = resources.getString(R.string.title_create_new)
            }
            if (entries!!.isEmpty()) {
                emptyStateLayout!!.setVisibility(View.VISIBLE)
            }
        } catch (e: Resources.NotFoundException) {
            // A missing string resource is only printed, while other failures also show a toast.
            // Either way, rows added before the failure stay in entries.
            e.printStackTrace()
        } catch (e2: Exception) {
            e2.printStackTrace()
            Toast.makeText(this, getString(R.string.file_load_error_message), Toast.LENGTH_SHORT).show()
        }
        // emptyIcon shows when there are rows, the opposite of emptyStateLayout.
        emptyIcon!!.setVisibility(if (!entries!!.isEmpty()) View.VISIBLE else View.GONE)
    }

    /**
     * Asks the back callback to re-evaluate whether it should take Back. Before onCreate registers
     * it, backCallback is null and the call does nothing.
     */
    fun updateBackCallback() {
        val callback = backCallback
        if (callback != null) {
            callback.refreshEnabled()
        }
    }

    /**
     * Any exception, including a null adapter before onCreate builds it, is printed and swallowed,
     * so callers never see a failed reload.
     */
    fun refreshFiles() {
        try {
            entries!!.clear()
            loadFiles(currentPath)
            fileAdapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The result comes back through onRequestPermissionsResult into onPermissionResult with the
     * same code, which checks the permission itself.
     */
    fun requestStoragePermission(requestCode: Int) {
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), requestCode)
    }

    /**
     * Copies one picked content URI into destPath. False comes back when the name already exists
     * there (with a toast), when createFile returns null, or when creating or copying throws,
     * which is printed. On success, lastImportedPath holds the new file's path and the extension
     * is logged.
     */
    fun importFile(sourceUri: Uri?, destPath: String?): Boolean {
        val sourceFile = EditorFile(this, sourceUri)
        // Only the last part of the display name is used, so "../a.js" is imported as "a.js".
        val fileName = File(sourceFile.name).name
        val dest = EditorFile.fromPath(this, destPath, fileName)
        var imported = false
        if (dest != null) {
            // The clash is checked against the imported name in destPath before any file
            // is created.
            Toast.makeText(this, resources.getString(R.string.message_file_duplication), Toast.LENGTH_SHORT).show()
            return false
        }
        var resultFile: EditorFile? = null
        try {
            resultFile = EditorFile(destPath, this).createFile(fileName)
            if (resultFile == null) {
                return false
            }
            FileUtils.copyFileContents(sourceFile, resultFile)
            imported = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (imported) {
            lastImportedPath = resultFile!!.path
            AppUtils.logSelectContent(analytics!!, "Import File type", "extension", resultFile.extension())
        }
        return imported
    }

    /**
     * Shares through fileShareHelper with no extra pairs. The ObservableSource starts at 0 and is
     * observed by StateObserver with this activity as owner. Afterwards the new-file menu and the
     * search layout are closed if they are open.
     */
    fun shareFile(path: String?) {
        val observable = ObservableSource<Any?>(0)
        observable.observe(this, StateObserver(this, 4))
        val flags = arrayOf<Pair<String, String>>()
        fileShareHelper.shareFile(path!!, observable, *flags)
        if (isNewFileMenuVisible) {
            hideNewFileLayout()
        }
        if (renameVisible) {
            hideSearchLayout()
        }
    }

    /**
     * pendingCreate is set before updateBackCallback so the callback already sees the sheet as
     * open, and the overlay behind the sheet is tinted.
     */
    fun showCreateNewLayout() {
        pendingCreate = true
        updateBackCallback()
        overlayLayout!!.setBackgroundColor(Color.parseColor("#B3000000"))
        overlayLayout!!.setVisibility(View.VISIBLE)
        newLayout!!.setVisibility(View.VISIBLE)
        newLayout!!.setAnimation(AnimationUtils.loadAnimation(this, R.anim.enter_from_below))
    }

    /**
     * Fills the extract sheet from the file at path. The progress bar is hidden and the button
     * text is reset each time the sheet opens.
     */
    fun showExtractDialog(path: String?) {
        val dialogTitle = extractLayout!!.findViewById<TextView>(R.id.file_name_title_tv)
        val dialogSubTitle = extractLayout!!.findViewById<TextView>(R.id.file_info_tv)
        val fullPathTV = extractLayout!!.findViewById<TextView>(R.id.description)
        val sourceFile = EditorFile(path, this)
        dialogTitle.text = sourceFile.name
        dialogSubTitle.text = sourceFile.summary()
        fullPathTV.text = path
        // extractFile reads the archive path back from this tag, so the tag must hold the full
        // path.
        fullPathTV.tag = path
        extractProgress!!.visibility = View.INVISIBLE
        extractButton!!.text = getString(R.string.update)
        // Details of an item that is not a zip show no extract action.
        extractButton!!.visibility = if (FileUtils.isZipFile(sourceFile)) View.VISIBLE else View.GONE
        isExtractShowing = true
        updateBackCallback()
        showWithAnimation(extractLayout)
        AppUtils.logButtonPress(analytics!!, "extract file (Workspace)")
    }

    /**
     * Reveals the warning text, the overwrite button and the divider, and wires the button to
     * WorkspaceClickListener with the number 25. closeExtractDialog hides all three again on a
     * normal close.
     */
    fun showExtractWarning(message: String?) {
        val statusMsg = extractLayout!!.findViewById<TextView>(R.id.extract_warning_msg)
        statusMsg.text = message
        statusMsg.visibility = View.VISIBLE
        extractLayout!!.findViewById<View>(R.id.extract_overwrite_btn).visibility = View.VISIBLE
        extractLayout!!.findViewById<View>(R.id.extract_warning_divider).visibility = View.VISIBLE
        extractLayout!!.findViewById<View>(R.id.extract_overwrite_btn).setOnClickListener(WorkspaceClickListener(this, 25))
    }

    // type: 1 new file, 2 new project, 3 new folder, 4 rename file, 5 rename folder
    fun showNameInput(type: Int) {
        // Stored so that Enter in nameInput, handled in onCreate, calls createOrRename with the
        // same mode.
        nameInputType = type
        isNameInputShowing = true
        updateBackCallback()
        // hideNameInput restores this alpha to 1.0. The FAB is disabled while the input is open
        // and re-enabled there.
        overlayLayout!!.setAlpha(0.7f)
        addFab!!.setEnabled(false)
        overlayLayout!!.setBackgroundColor(Color.parseColor("#B3000000"))
        overlayLayout!!.setVisibility(View.VISIBLE)
        val newFileSubTitleTV = newNameLayout!!.findViewById<TextView>(R.id.instruction_1)
        val newFileTitleTV = newNameLayout!!.findViewById<TextView>(R.id.create_hidden_name_title)
        when (type) {
            1 -> {
                newFileTitleTV.text = getString(R.string.file_manager_create_new_file)
                newFileSubTitleTV.text = getString(R.string.default_file_name)
                // isFileMode is true only for modes 1 and 4, the file modes. The folder, project
                // and folder-rename modes set it false.
                iconWatcher!!.isFileMode = true
                createButton!!.text = getString(R.string.create_label)
            }

            2 -> {
                newFileTitleTV.text = getString(R.string.create_new_project)
                newFileSubTitleTV.text = getString(R.string.edit_project_hint)
                iconWatcher!!.isFileMode = false
                createButton!!.text = getString(R.string.create_label)
            }

            3 -> {
                newFileTitleTV.text = getString(R.string.file_manager_create_new_folder)
                newFileSubTitleTV.text = getString(R.string.edit_folder_hint_2)
                iconWatcher!!.isFileMode = false
                createButton!!.text = getString(R.string.create_label)
            }

            4 -> {
                newFileTitleTV.text = getString(R.string.rename_label)
                newFileSubTitleTV.text = getString(R.string.rename_hint)
                iconWatcher!!.isFileMode = true
                createButton!!.text = getString(R.string.rename_label)
            }

            5 -> {
                newFileTitleTV.text = getString(R.string.rename_label)
                newFileSubTitleTV.text = getString(R.string.rename_hint)
                iconWatcher!!.isFileMode = false
                createButton!!.text = getString(R.string.rename_label)
            }
        }
        showWithAnimation(newNameLayout)
        nameInput!!.requestFocus()
        val input = nameInput
        // A failure to show the keyboard is printed; the input stays open and focused.
        try {
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(input, InputMethodManager.SHOW_IMPLICIT)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shown only when exactly one item was imported. Its action uses the rename label and
     * WorkspaceClickListener with the number 0.
     */
    fun showImportedSnackbar() {
        val bar = Snackbar.make(overlayLayout!!, getString(R.string.file_imported_msg), Snackbar.LENGTH_SHORT)
        bar.setAction(getString(R.string.rename_label), WorkspaceClickListener(this, 0))
        bar.setActionTextColor(resources.getColor(R.color.snackbar_action_color))
        bar.show()
    }

    /**
     * Reuses the container_deletion dialog. The heading and OK label are fixed backup-folder
     * strings, while title and message fill the description and message lines. OK and Cancel get
     * WorkspaceClickListener numbers 24 and 26. hideRecoverDialog closes it and clears
     * isRecoverShowing.
     */
    fun showRecoverDialog(title: String?, message: String?) {
        val statusTitle = getString(R.string.backup_folder_mode)
        val statusTip = getString(R.string.backup_folder_message)
        val okBtnListener = WorkspaceClickListener(this, 24)
        val dialogLayout: View = findViewById<ConstraintLayout>(R.id.container_deletion)
        val titleTV = dialogLayout.findViewById<TextView>(R.id.dialog_title_tv)
        val tip = dialogLayout.findViewById<TextView>(R.id.desc_tv)
        val summary = dialogLayout.findViewById<TextView>(R.id.msg_tv)
        val okBtn = dialogLayout.findViewById<TextView>(R.id.container_deletion_ok)
        titleTV.text = statusTitle
        tip.text = title
        summary.text = message
        okBtn.setOnClickListener(okBtnListener)
        okBtn.text = statusTip
        dialogLayout.findViewById<View>(R.id.container_deletion_cancel).setOnClickListener(WorkspaceClickListener(this, 26))
        isRecoverShowing = true
        updateBackCallback()
        showWithAnimation(dialogLayout)
    }

    /**
     * The message shows under the name input. showOverwrite reveals create_hidden_name_button,
     * which onCreate wires to WorkspaceClickListener with the number 20. hideNameInput hides all
     * three views again.
     */
    fun showNameWarning(message: String?, showOverwrite: Boolean) {
        val statusMsg = newNameLayout!!.findViewById<TextView>(R.id.overwrite_hidden_name_existence_warning)
        statusMsg.text = message
        statusMsg.visibility = View.VISIBLE
        newNameLayout!!.findViewById<View>(R.id.create_hidden_name_button).visibility = if (showOverwrite) View.VISIBLE else View.GONE
        newNameLayout!!.findViewById<View>(R.id.create_hidden).visibility = View.VISIBLE
    }

    /**
     * Sets the icon by extension for a file, or a folder icon otherwise, and titles the layout
     * with the file name. isProgressShowing is set before updateBackCallback, so Back then reaches
     * closeProgressLayout.
     */
    fun showProgress(path: String, statusMsg: String, onClickListener: View.OnClickListener) {
        val sourceFile = EditorFile(path, this)
        val statusTitle = progressLayout!!.findViewById<TextView>(R.id.status_title)
        val statusMsgView = progressLayout!!.findViewById<TextView>(R.id.status_msg)
        val statusProgressBar = progressLayout!!.findViewById<ProgressBar>(R.id.status_progressbar)
        progressLayout!!.findViewById<ImageView>(R.id.status_icon).setImageResource(
            if (sourceFile.isFile()) AppUtils.extensionToIconResId(sourceFile.name, false, true)
            else AppUtils.getFolderIconResId(sourceFile.name)
        )
        // Both buttons get the same listener, so they behave alike.
        progressLayout!!.findViewById<View>(R.id.status_btn1).setOnClickListener(onClickListener)
        progressLayout!!.findViewById<View>(R.id.status_btn2).setOnClickListener(onClickListener)
        statusTitle.text = sourceFile.name
        statusMsgView.text = statusMsg
        isProgressShowing = true
        updateBackCallback()
        statusProgressBar.isIndeterminate = true
        progressLayout!!.setVisibility(View.VISIBLE)
        showWithAnimation(progressLayout)
    }

    /**
     * Stores path in currentFileName for the rename branch of createOrRename, then opens mode 4
     * for a file or 5 for a folder. Any failure while filling the text is printed and leaves the
     * input open.
     */
    fun showRenameInput(path: String) {
        currentFileName = path
        val sourceFile = EditorFile(path, this)
        showNameInput(if (sourceFile.isFile()) 4 else 5)
        try {
            val name = sourceFile.name!!
            nameInput!!.setText(sourceFile.name)
            // Preselects the name without its extension. For index.html (10 chars, extension html)
            // the selection is 0 to 10 - 5 = 5, which is "index". A name whose extension comes
            // back as the null marker or empty has all of its text selected.
            val extension = AppUtils.getFileExtension(name, true)
            // keep the extension out of the initial selection
            val extensionLength = if (extension != "treb_util_file_ext_null" && !extension.isEmpty()) extension.length + 1 else 0
            nameInput!!.setSelection(0, name.length - extensionLength)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun closeDialogExtractFile(view: View?) {
        closeExtractDialog()
    }

    fun closeDialogNewFileFixedPathLy(view: View?) {
        hideNameInput()
    }

    /**
     * The create sheet closes before the name input opens in mode 1.
     */
    fun createFileClickEvent(view: View?) {
        hideCreateNewLayout()
        showNameInput(1)
    }

    fun createFolderClickEvent(view: View?) {
        hideCreateNewLayout()
        // Mode 2 (project) in project mode, mode 3 (folder) otherwise.
        showNameInput(if (isOpenedFromMain()) 2 else 3)
    }

    fun goBack(view: View?) {
        finish()
    }

    /**
     * With permission the picker opens at once. Without it, code 2 is requested and a grant opens
     * the picker through onPermissionResult. The create sheet closes in both cases.
     */
    fun importFileButton(view: View?) {
        if (AppUtils.hasStoragePermission(this)) {
            openFilePicker()
        } else {
            requestStoragePermission(2)
        }
        hideCreateNewLayout()
        AppUtils.logSelectContent(analytics!!, "button pressed", "import file", "import_file")
    }

    /**
     * Same flow as code 3 in onPermissionResult. The create sheet is closed only when permission
     * is already held; otherwise the request leaves it open until the grant.
     */
    fun importFolderButton(view: View?) {
        AppUtils.logSelectContent(analytics!!, "button pressed", "import folder", "import_folder")
        if (AppUtils.hasStoragePermission(this)) {
            showFileManager(WorkspaceFileListener(this, 1))
            if (pendingCreate) {
                hideCreateNewLayout()
            }
            return
        }
        requestStoragePermission(3)
    }

    /**
     * Sets the exit animation on newLayout but does not set it GONE here. WorkspaceTimer with the
     * number 3 is started instead. The overlay hides at once.
     */
    fun hideCreateNewLayout() {
        overlayLayout!!.setVisibility(View.GONE)
        newLayout!!.setAnimation(AnimationUtils.loadAnimation(this, R.anim.exit_to_below))
        WorkspaceTimer(this, 3, false).start()
        pendingCreate = false
        updateBackCallback()
    }

    /**
     * Request code 2 is the file picker, and any other code goes to onPermissionResult. A
     * cancelled picker or missing data returns without reloading.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 2) {
            if (data != null && resultCode == RESULT_OK) {
                val uri = data.data
                // Multiple selections come in clipData and a single one in data. Failures of
                // single items are counted, so the loop goes on with the rest.
                if (data.clipData != null) {
                    val itemCount = data.clipData!!.itemCount
                    var importedCount = 0
                    for (index in 0 until itemCount) {
                        val itemUri = data.clipData!!.getItemAt(index).uri
                        try {
                            if (importFile(itemUri, currentPath)) {
                                importedCount++
                            }
                        } catch (e: Exception) {
                            Toast.makeText(this, getString(R.string.message_error_occurred), Toast.LENGTH_LONG).show()
                            e.printStackTrace()
                        }
                    }
                    // 1 of 1 imported gives the snackbar, and 3 of 3 gives the plural toast. 2 of
                    // 3 gives the not-imported toast. An empty clipData (0 of 0) shows nothing.
                    if (itemCount == importedCount && itemCount == 1) {
                        showImportedSnackbar()
                    } else if (itemCount == importedCount && itemCount > 1) {
                        Toast.makeText(this, getString(R.string.files_imported_msg), Toast.LENGTH_SHORT).show()
                    } else if (itemCount != importedCount) {
                        Toast.makeText(this, getString(R.string.files_not_imported_msg), Toast.LENGTH_SHORT).show()
                    }
                } else {
                    try {
                        if (importFile(uri, currentPath)) {
                            showImportedSnackbar()
                        }
                    } catch (e: Exception) {
                        Toast.makeText(this, getString(R.string.message_error_occurred), Toast.LENGTH_LONG).show()
                        e.printStackTrace()
                    }
                }
                // Reloads after every accepted result, even when some imports failed.
                refreshFiles()
            }
            return
        }
        onPermissionResult(requestCode)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The saved language code ("en" when unset) becomes the default locale and updates the
        // application resources before setContentView, so the layout is inflated with that
        // locale's strings.
        val languageCode = getSharedPreferences("com.gartera.trebedit", Context.MODE_PRIVATE).getString("language_code", "not_set")
        val languageCode2 = if (languageCode == "not_set") "en" else languageCode
        val locale = Locale(languageCode2)
        Locale.setDefault(locale)
        val resources: Resources = applicationContext.resources
        val configuration = Configuration(resources.configuration)
        configuration.setLocale(locale)
        resources.updateConfiguration(configuration, resources.displayMetrics)
        setContentView(R.layout.activity_workspace)
        WindowInsetsHelper.setEdgeToEdge(this, true)
        WindowInsetsHelper.setupSystemBars(this)
        analytics = FirebaseAnalytics.getInstance(this)
        prefs = getSharedPreferences("com.gartera.trebedit", Context.MODE_PRIVATE)
        editorHost = RecentProjectsHost((application as TrebEditApp).getFileManager(), lifecycleScope)
        defaultPath = AppHelpers.getDefaultWorkspacePath(this)
        val intentG = intent
        val stringExtra = intentG.getStringExtra("title")
        currentPath = intentG.getStringExtra("filePath")
        // After recreation, openedFrom is read from the saved state, with mainActivity as the
        // default. On first launch it comes from the intent, and null there also becomes
        // mainActivity.
        val openedFromExtra = if (savedInstanceState == null) intentG.getStringExtra("openedFrom") else savedInstanceState.getString("openedFrom", "mainActivity")
        openedFrom = openedFromExtra
        if (openedFromExtra == null) {
            openedFrom = "mainActivity"
        }
        val stringExtra2 = intentG.getStringExtra("shortcut_id")
        if (stringExtra2 != null && !stringExtra2.isEmpty()) {
            AppUtils.logShortcutUsed(stringExtra2, AnalyticsTracker.getInstance(application))
        }
        // From Android 11 on, a currentPath on shared storage outside the app's external files
        // directory is replaced by defaultPath and the preference is reset. WorkspaceAction with
        // the number 1 is posted for 700 ms later. isRecoverShowing is set now, so the
        // open-in-editor showcase check below is skipped.
        if (AppUtils.isAndroidROrLater() && EditorFile(currentPath, this).isOnSharedStorage() && !currentPath!!.contains(getExternalFilesDir(null)!!.path)) {
            currentPath = defaultPath
            isRecoverShowing = true
            updateBackCallback()
            prefs!!.edit().putString(ProjectFileStorageLocationTab, defaultPath).apply()
            Handler().postDelayed(WorkspaceAction(this, 1), 700L)
        }
        titleView = findViewById(R.id.title_tv)
        recyclerView = findViewById(R.id.ideSettingsRecyclerView)
        newLayout = findViewById(R.id.create_new_ly)
        overlayLayout = findViewById(R.id.overly_ly)
        searchInput = findViewById(R.id.ideSearchInputField)
        searchLayout = findViewById(R.id.search_ly)
        addFab = findViewById(R.id.fab)
        subtitleView = findViewById(R.id.create_file_folder_title_tv)
        modeIcon = findViewById(R.id.workspace_mode_icon)
        emptyLayout = findViewById(R.id.emptyLy)
        emptyTitle = findViewById(R.id.emptyLyTitle)
        newLabel = findViewById(R.id.new_files_tv)
        newFileLayout = findViewById(R.id.new_file_button_Ly)
        headerView = findViewById(R.id.emptyLySubTitle)
        emptyStateLayout = findViewById(R.id.emptyStateLy)
        modeLabelView = findViewById(R.id.workspace_mode_label)
        emptyIcon = findViewById(R.id.pinned_file_list_emptyLy_icon)
        importLayout = findViewById(R.id.imports_ly)
        fileManagerContainer = findViewById(R.id.file_manager_container)
        newNameLayout = findViewById(R.id.create_new_for_fixed_path_ly)
        warningLayout = findViewById(R.id.warningLayout)
        progressLayout = findViewById(R.id.progressly)
        dialogTitle = findViewById(R.id.title)
        extractLayout = findViewById(R.id.extract_ly)
        extractProgress = extractLayout!!.findViewById(R.id.saveFGDialogBGOp)
        extractButton = extractLayout!!.findViewById(R.id.update)
        overflowIcon = findViewById(R.id.more_menu)
        sortNameLayout = findViewById(R.id.sort_by_name)
        sortFolderLayout = findViewById(R.id.sort_by_folder)
        // Import folder is offered only when the alchemy_enabled resource is true and the screen
        // is in folder mode.
        findViewById<View>(R.id.importFolderButton).setVisibility(if (getResources().getBoolean(R.bool.alchemy_enabled) && !isOpenedFromMain()) View.VISIBLE else View.GONE)
        titleView!!.text = stringExtra
        // All these views share WorkspaceClickListener. Each gets its own number, which must stay
        // in step with that class.
        findViewById<View>(R.id.overly_ly).setOnClickListener(WorkspaceClickListener(this, 1))
        findViewById<View>(R.id.fab).setOnClickListener(WorkspaceClickListener(this, 13))
        findViewById<View>(R.id.createFileButton).setOnClickListener(WorkspaceClickListener(this, 14))
        findViewById<View>(R.id.createFolderButton).setOnClickListener(WorkspaceClickListener(this, 15))
        findViewById<View>(R.id.importFileButton).setOnClickListener(WorkspaceClickListener(this, 16))
        newNameLayout!!.findViewById<View>(R.id.create_new_for_fixed_path_create).setOnClickListener(WorkspaceClickListener(this, 17))
        warningLayout!!.findViewById<View>(R.id.warningLayoutButtonCancel).setOnClickListener(WorkspaceClickListener(this, 18))
        warningLayout!!.findViewById<View>(R.id.warningLayoutButtonOkay).setOnClickListener(WorkspaceClickListener(this, 19))
        newNameLayout!!.findViewById<View>(R.id.create_hidden_name_button).setOnClickListener(WorkspaceClickListener(this, 20))
        extractButton!!.setOnClickListener(WorkspaceClickListener(this, 21))
        findViewById<View>(R.id.close_Btn).setOnClickListener(WorkspaceClickListener(this, 2))
        findViewById<View>(R.id.importFolderButton).setOnClickListener(WorkspaceClickListener(this, 3))
        overflowIcon!!.setOnClickListener(WorkspaceClickListener(this, 4))
        sortFolderLayout!!.setOnClickListener(WorkspaceClickListener(this, 5))
        sortNameLayout!!.setOnClickListener(WorkspaceClickListener(this, 6))
        findViewById<View>(R.id.imports_ly_background).setOnClickListener(WorkspaceClickListener(this, 7))
        findViewById<View>(R.id.sort_modify).setOnClickListener(WorkspaceClickListener(this, 8))
        findViewById<View>(R.id.sort_files_by_title).setOnClickListener(WorkspaceClickListener(this, 9))
        findViewById<View>(R.id.sort_files_by_title_name).setOnClickListener(WorkspaceClickListener(this, 10))
        findViewById<View>(R.id.Files_nav_back_button).setOnClickListener(WorkspaceClickListener(this, 12))
        // Registered with WorkspaceShowcaseCondition and WorkspaceAction with the number 0. From
        // here on, updateBackCallback calls refreshEnabled on it.
        backCallback = BackCallback.register(this, WorkspaceShowcaseCondition(this), WorkspaceAction(this, 0))
        val manager = fragmentManagerCompat()
        // Back stack changes, such as the file manager or welcome fragment being popped, are
        // reported to WorkspaceBackStackListener with the number 2.
        manager.addOnBackStackChangedListener(WorkspaceBackStackListener(this, 2))
        findViewById<TextView>(R.id.import_layout_title).text = getString(R.string.label_import_file) + " :"
        searchInput!!.setOnTouchListener(MultiTouchListener(this, 4))
        searchInput!!.addTextChangedListener(SuggestionTextWatcher(this, 7))
        tickDefault = findViewById(R.id.tick_icon_default)
        tickAlpha = findViewById(R.id.tick_icon_alpha)
        tickFolderFirst = findViewById(R.id.tick_icon_folder_first)
        tickModified = findViewById(R.id.tick_icon_modified)
        // Both alphabetical orders share one tick, and so do both last-modified orders.
        // sortFilesButtonFunction updates the ticks the same way.
        val savedSortType = prefs!!.getString("sortType", "default")
        sortType = savedSortType
        tickDefault!!.visibility = if (savedSortType == "default") View.VISIBLE else View.INVISIBLE
        tickAlpha!!.visibility = if (sortType == "alphabetically" || sortType == "alphabetically_reversed") View.VISIBLE else View.INVISIBLE
        tickFolderFirst!!.visibility = if (sortType == "folder_first") View.VISIBLE else View.INVISIBLE
        tickModified!!.visibility = if (sortType == "last_modified" || sortType == "last_modified_reversed") View.VISIBLE else View.INVISIBLE
        sortSubmenu = findViewById(R.id.sort_by_name_subMenu)
        sortTypeMenu = findViewById(R.id.sort_menu)
        sortFilesLayout = findViewById(R.id.sort_files_menu)
        isSortSubmenuVisible = false
        isSortTypeMenuVisible = false
        isSortMenuVisible = false
        updateBackCallback()
        // entries has to exist before the first loadFiles fills it. The adapter is then built over
        // that same list and attached to the recycler view.
        entries = ArrayList()
        loadFiles(currentPath)
        fileAdapter = FilterableFileAdapter(this, entries)
        val layoutManager = LinearLayoutManager(this)
        recyclerView!!.adapter = fileAdapter
        recyclerView!!.layoutManager = layoutManager
        fileAdapter!!.host = WorkspaceMenuHandler(this)
        nameInput = newNameLayout!!.findViewById(R.id.create_file_name_input)
        createButton = newNameLayout!!.findViewById(R.id.create_new_for_fixed_path_create)
        val iconView = newNameLayout!!.findViewById<ImageView>(R.id.icons)
        // The watcher is attached to nameInput for its whole life and removed again in onDestroy.
        val watcher = IconUpdateWatcher(iconView)
        iconWatcher = watcher
        nameInput!!.addTextChangedListener(watcher)
        WindowInsetsHelper.applyInsets(findViewById<View>(R.id.container), InsetType.PADDING, false, false, true, true, false, true, true)
        for (view in listOf<View>(addFab!!, searchLayout!!, emptyLayout!!)) {
            WindowInsetsHelper.applyInsets(view, InsetType.MARGIN, false, true, true, true, true, true, true)
        }
        for (view in listOf<View>(sortFilesLayout!!, importLayout!!)) {
            WindowInsetsHelper.applyInsets(view, InsetType.MARGIN, false, false, true, false, true, false, true)
        }
        for (view in listOf<View>(recyclerView!!, newLayout!!)) {
            WindowInsetsHelper.applyInsets(view, InsetType.PADDING, false, false, true, false, true, true, true)
        }
        WindowInsetsHelper.applyInsets(findViewById<View>(R.id.nestedScrollView), InsetType.MARGIN, false, false, true, false, false, true, true)
        WindowInsetsHelper.applyInsets(newNameLayout!!, InsetType.MARGIN, false, true, true, true, true, true, true)
        WindowInsetsHelper.applyInsetsToAll(
            listOf<View>(progressLayout!!, extractLayout!!, warningLayout!!, findViewById<ConstraintLayout>(R.id.container_deletion)),
            InsetType.PADDING,
            InsetsFactory.create()
        )
        prefs!!.getString("exportFileStorageLocation", Environment.getExternalStorageDirectory().absolutePath + "/TrebEdit/")
        subtitleView!!.text = getString(if (isOpenedFromMain()) R.string.create_new_project else R.string.file_manager_create_new_folder)
        modeIcon!!.setImageResource(if (isOpenedFromMain()) R.drawable.ic_workspace_mode_folder else R.drawable.ic_workspace_mode_browser)
        headerView!!.text = getString(if (isOpenedFromMain()) R.string.workspace_empty_projects else R.string.workspace_empty_folder)
        // Only ACTION_DOWN of Enter counts, so one key press submits once. If createOrRename
        // throws, it is printed and the key is reported as unhandled.
        nameInput!!.setOnKeyListener { _, keyCode, event ->
            var handled = false
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                try {
                    createOrRename(nameInputType, false)
                    handled = true
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            handled
        }
        val firstTimeInfo = prefs!!.getString("firstTimeInfo", "true")
        val firstTimeInfo2 = firstTimeInfo ?: "true"
        val arrayList = entries
        // WorkspaceTimer with the number 2 starts only for users who have seen the welcome
        // message, still have firstTimeInfo set to "true" and have a non-empty list. Otherwise
        // folder mode posts the open-in-editor showcase after 300 ms, unless it was seen before or
        // the recover dialog is up.
        if (prefs!!.getBoolean("v.3.0.0_HAS_USER_VIEWED_WELCOME_TO_WORKSPACE_MESSAGE", false) && firstTimeInfo2 == "true" && arrayList != null && !arrayList.isEmpty()) {
            WorkspaceTimer(this, 2).start()
        } else if (!isOpenedFromMain() && !prefs!!.getBoolean("WORKSPACE_HAS_USER_SEEN_OPEN_IN_EDITOR_SHOWCASE_MSG", false) && !isRecoverShowing) {
            Handler().postDelayed(WorkspaceAction(this, 2), 300L)
        }
        // A create sheet that was open before recreation is shown again.
        if (savedInstanceState != null) {
            pendingCreate = savedInstanceState.getBoolean("createNewLyIsShowing", false)
            if (pendingCreate) {
                showCreateNewLayout()
            }
        }
        // Only on a fresh start (no saved state), so recreation does not add a second welcome
        // fragment. The fragment goes on the back stack, so Back removes it.
        if (savedInstanceState == null && !prefs!!.getBoolean("v.3.0.0_HAS_USER_VIEWED_WELCOME_TO_WORKSPACE_MESSAGE", false)) {
            // The welcome message is shown over the list unless the screen is closing.
            Handler().postDelayed({
                if (!isFinishing) {
                    fragmentManagerCompat().beginTransaction().add(fileManagerContainer!!.id, WelcomeFragment()).addToBackStack(null).commit()
                }
            }, 700L)
        }
    }

    /**
     * Checks the tasks in the order load, open, copy, extract, and cancels only the first one
     * found running. Cancel errors are printed before super.onDestroy runs.
     */
    override fun onDestroy() {
        val loading = isLoadTaskRunning
        if (loading || isOpenTaskRunning || isCopyTaskRunning || isExtractTaskRunning) {
            if (loading) {
                try {
                    fileLoadTask!!.cancel(true)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (isOpenTaskRunning) {
                try {
                    openTask!!.cancel(true)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (isCopyTaskRunning) {
                try {
                    copyTask!!.cancel(true)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (isExtractTaskRunning) {
                try {
                    extractTask!!.cancel(true)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // Removes the icon watcher added in onCreate. A null nameInput is caught and printed.
        try {
            nameInput!!.removeTextChangedListener(iconWatcher)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    /**
     * Only shortcut use is logged; the new intent's title and path are not applied to the screen.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (intent != null) {
            val stringExtra = intent.getStringExtra("shortcut_id")
            if (stringExtra != null && !stringExtra.isEmpty()) {
                AppUtils.logShortcutUsed(stringExtra, AnalyticsTracker.getInstance(application))
            }
        }
    }

    /**
     * The grant results are not read here; onPermissionResult checks the permission again itself.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onPermissionResult(requestCode)
    }

    /**
     * Reloads on every resume. While the storage warning is up, it reloads only once permission
     * has been granted, and then hides the warning.
     */
    override fun onResume() {
        try {
            if (isWarningShowing) {
                if (AppUtils.hasStoragePermission(this)) {
                    refreshFiles()
                    isWarningShowing = false
                    warningLayout!!.setVisibility(View.GONE)
                }
            } else {
                refreshFiles()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onResume()
    }

    /**
     * Together with openedFrom, the open state of the create sheet is the only UI state saved
     * across recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("openedFrom", openedFrom)
        outState.putBoolean("createNewLyIsShowing", pendingCreate)
        super.onSaveInstanceState(outState)
    }

    /**
     * Works only while the dialog is showing. While extraction runs, the first call warns and
     * starts WorkspaceTimer with the number 0; a later call cancels the task and hides the layout.
     * Without a task, it also hides the overwrite warning views that showExtractWarning revealed.
     */
    fun closeExtractDialog() {
        if (isExtractShowing) {
            if (isExtractTaskRunning) {
                // extractCancelCount must be 1 exactly on the first press for the warning to show.
                // Counts above 1 cancel straight away.
                if (++extractCancelCount == 1) {
                    Toast.makeText(this, resources.getString(R.string.fileload_loader_message_close), Toast.LENGTH_SHORT).show()
                    WorkspaceTimer(this, 0).start()
                    return
                }
                extractTask!!.cancel(true)
                isExtractShowing = false
                updateBackCallback()
                extractLayout!!.setVisibility(View.GONE)
                return
            }
            isExtractShowing = false
            updateBackCallback()
            extractLayout!!.setVisibility(View.GONE)
            extractLayout!!.findViewById<View>(R.id.extract_warning_msg).setVisibility(View.GONE)
            extractLayout!!.findViewById<View>(R.id.extract_overwrite_btn).setVisibility(View.GONE)
            extractLayout!!.findViewById<View>(R.id.extract_warning_divider).setVisibility(View.GONE)
        }
    }

    /**
     * Starts the exit animation, hides the overlay and re-enables the FAB. WorkspaceTimer with the
     * number 5 is started; isNewFileMenuVisible is not changed here.
     */
    fun hideNewFileLayout() {
        newFileLayout!!.setAnimation(AnimationUtils.loadAnimation(applicationContext, R.anim.exit_to_below))
        overlayLayout!!.setVisibility(View.GONE)
        addFab!!.setEnabled(true)
        WorkspaceTimer(this, 5, false).start()
    }

    /**
     * Clears renameVisible and updates the back callback, then starts WorkspaceTimer with the
     * number 4. An open new-file menu is closed as well.
     */
    fun hideSearchLayout() {
        searchLayout!!.setAnimation(AnimationUtils.loadAnimation(this, R.anim.exit_to_below))
        overlayLayout!!.setVisibility(View.GONE)
        renameVisible = false
        updateBackCallback()
        addFab!!.setEnabled(true)
        WorkspaceTimer(this, 4, false).start()
        if (isNewFileMenuVisible) {
            hideNewFileLayout()
        }
    }

    /**
     * Clears the text first, so the next open starts empty. It restores the overlay alpha lowered
     * by showNameInput, hides the keyboard, and hides the warning views that showNameWarning
     * revealed.
     */
    fun hideNameInput() {
        nameInput!!.setText("")
        overlayLayout!!.setVisibility(View.GONE)
        isNameInputShowing = false
        updateBackCallback()
        newNameLayout!!.setVisibility(View.GONE)
        addFab!!.setEnabled(true)
        overlayLayout!!.setAlpha(1.0f)
        val input: View? = nameInput
        try {
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(input!!.windowToken, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        newNameLayout!!.findViewById<View>(R.id.overwrite_hidden_name_existence_warning).setVisibility(View.GONE)
        newNameLayout!!.findViewById<View>(R.id.create_hidden_name_button).setVisibility(View.GONE)
        newNameLayout!!.findViewById<View>(R.id.create_hidden).setVisibility(View.GONE)
    }

    /**
     * Toggles the sort menu. Opening it tints the overlay and disables the FAB; a second press
     * closes it through hideSortMenu.
     */
    fun sortFilesButton(view: View?) {
        if (!isSortMenuVisible) {
            sortFilesLayout!!.setVisibility(View.VISIBLE)
            isSortMenuVisible = true
            updateBackCallback()
            overlayLayout!!.setBackgroundColor(resources.getColor(R.color.transparent_overlay))
            overlayLayout!!.setVisibility(View.VISIBLE)
            addFab!!.setEnabled(false)
            return
        }
        hideSortMenu()
    }

    /**
     * The tapped row's tag must be an integer string; a non-integer tag throws. 0 to 5 choose an
     * order. 6 and 7 toggle the name submenu and the type menu and return without saving. Tag "4"
     * saves last_modified, ticks tickModified, closes the menu, reloads and shows its toast. Any
     * other number leaves sortType unchanged but still saves, reloads and shows an empty toast.
     */
    fun sortFilesButtonFunction(view: View?) {
        val parseInt = Integer.parseInt((view as ConstraintLayout).tag.toString())
        val string: String
        if (parseInt == 0) {
            string = resources.getString(R.string.sort_by_default_msg)
            sortType = "default"
        } else if (parseInt == 1) {
            string = resources.getString(R.string.sort_alphabetically_msg)
            sortType = "alphabetically"
        } else if (parseInt == 2) {
            string = resources.getString(R.string.sort_alphabetically_reversed_msg)
            sortType = "alphabetically_reversed"
        } else if (parseInt == 3) {
            string = resources.getString(R.string.sort_folder_first_msg)
            sortType = "folder_first"
        } else if (parseInt == 4) {
            string = resources.getString(R.string.sort_last_modified_msg)
            sortType = "last_modified"
        } else if (parseInt == 5) {
            string = resources.getString(R.string.sort_last_modified_reversed_msg)
            sortType = "last_modified_reversed"
        } else {
            string = ""
        }
        // The submenu toggles do not call updateBackCallback; only isSortMenuVisible counts for
        // Back here.
        if (parseInt == 6) {
            if (!isSortSubmenuVisible) {
                sortSubmenu!!.setVisibility(View.VISIBLE)
                isSortSubmenuVisible = true
                return
            }
            sortSubmenu!!.setVisibility(View.GONE)
            isSortSubmenuVisible = false
            return
        }
        if (parseInt == 7) {
            if (!isSortTypeMenuVisible) {
                sortTypeMenu!!.setVisibility(View.VISIBLE)
                isSortTypeMenuVisible = true
                return
            }
            isSortTypeMenuVisible = false
            sortTypeMenu!!.setVisibility(View.GONE)
            return
        }
        // The order is saved before reloading, so the next onCreate ticks and sorts the same way.
        prefs!!.edit().putString("sortType", sortType).apply()
        tickDefault!!.visibility = if (sortType == "default") View.VISIBLE else View.INVISIBLE
        tickAlpha!!.visibility = if (sortType == "alphabetically" || sortType == "alphabetically_reversed") View.VISIBLE else View.INVISIBLE
        tickFolderFirst!!.visibility = if (sortType == "folder_first") View.VISIBLE else View.INVISIBLE
        tickModified!!.visibility = if (sortType == "last_modified" || sortType == "last_modified_reversed") View.VISIBLE else View.INVISIBLE
        if (isSortMenuVisible) {
            hideSortMenu()
        }
        refreshFiles()
        Toast.makeText(this, string, Toast.LENGTH_SHORT).show()
    }

    fun hideRecoverDialog() {
        findViewById<View>(R.id.container_deletion).setVisibility(View.GONE)
        isRecoverShowing = false
        updateBackCallback()
    }

    /**
     * Closes at most one of the recover dialog, create sheet or name input, in that order, then
     * also any open new-file menu, search layout and sort menu. An open import menu or progress
     * layout ends the call, and the extract dialog is closed only when neither of them was open.
     */
    fun handleBackPressed() {
        if (isRecoverShowing) {
            hideRecoverDialog()
        } else if (pendingCreate) {
            hideCreateNewLayout()
        } else if (isNameInputShowing) {
            hideNameInput()
        }
        // An open new-file menu closes alone. Without the menu, renameVisible closes the search
        // layout.
        if (isNewFileMenuVisible) {
            hideNewFileLayout()
        }
        if (renameVisible && !isNewFileMenuVisible) {
            hideSearchLayout()
        }
        if (isSortMenuVisible) {
            hideSortMenu()
        }
        if (isMoreMenuVisible) {
            hideImportLayout()
            return
        }
        if (isProgressShowing) {
            closeProgressLayout()
            return
        }
        if (isExtractShowing) {
            closeExtractDialog()
        }
    }

    /**
     * Also hides createFolderButton, besides the overlay and the import layout, and re-enables the
     * FAB.
     */
    fun hideImportLayout() {
        isMoreMenuVisible = false
        updateBackCallback()
        overlayLayout!!.setVisibility(View.GONE)
        importLayout!!.setVisibility(View.GONE)
        addFab!!.setEnabled(true)
        findViewById<View>(R.id.createFolderButton).setVisibility(View.GONE)
    }

    /**
     * Closes both submenus and resets their flags, so the next open starts collapsed.
     */
    fun hideSortMenu() {
        isSortMenuVisible = false
        updateBackCallback()
        overlayLayout!!.setVisibility(View.GONE)
        sortFilesLayout!!.setVisibility(View.GONE)
        addFab!!.setEnabled(true)
        sortTypeMenu!!.setVisibility(View.GONE)
        sortSubmenu!!.setVisibility(View.GONE)
        isSortTypeMenuVisible = false
        isSortSubmenuVisible = false
    }

    /**
     * The delete confirmed in the dialog: the file or folder goes on an IO thread, then the list
     * reloads and the recent projects list drops the path.
     */
    fun deleteFile(file: EditorFile) {
        lifecycleScope.launch {
            // The delete runs on the IO dispatcher and the rest resumes on the lifecycle scope.
            // refreshFiles runs after both success and failure.
            val deleted = withContext(Dispatchers.IO) { file.delete2() }
            if (deleted) {
                val host = editorHost
                if (host != null) {
                    val removeTask = DeleteRecentCoroutine(host, file.path)
                    // The recent projects entry is removed only when the delete succeeded, and
                    // only if editorHost is bound.
                    host.scope.launch { removeTask.invoke(this) }
                }
            } else {
                Toast.makeText(this@WorkspaceActivity, getString(R.string.message_error_occurred), Toast.LENGTH_SHORT).show()
            }
            refreshFiles()
        }
    }

    /**
     * Used for folder import. It refuses with a duplication toast when targetDir already has an
     * entry of that name. Otherwise it sets isOpenTaskRunning, shows progress for currentFileName,
     * and posts DispatchTask with the number 15 to run 1.5 seconds later. A true result means the
     * copy was scheduled.
     */
    fun copyIntoWorkspace(path: String, targetDir: String?): Boolean {
        if (EditorFile.fromPath(this, targetDir, EditorFile(path, this).name) != null) {
            Toast.makeText(this, getString(R.string.module_duplication_message), Toast.LENGTH_SHORT).show()
            return false
        }
        isOpenTaskRunning = true
        showProgress(currentFileName, getString(R.string.importing_folder_msg) + "...", WorkspaceClickListener(this, 11))
        Handler().postDelayed(DispatchTask(15, this, path, targetDir), 1500L)
        return true
    }

    fun extractFile(overwrite: Boolean) {
        try {
            val description = extractLayout!!.findViewById<View>(R.id.description).tag.toString()
            val path = currentPath
            // The archive path comes from the tag that showExtractDialog set. An empty tag or an
            // empty currentPath gives an error toast, and a null currentPath throws and is caught
            // below with the same toast.
            if (!description.isEmpty() && !path!!.isEmpty()) {
                val subFile = EditorFile.fromPath(this, path, FileUtils.removeExtension(EditorFile(description, this).name))
                val pathExists = subFile != null
                if (pathExists && !overwrite) {
                    showExtractWarning(getString(R.string.file_already_exists))
                    return
                }
                // The target folder in currentPath is named by FileUtils.removeExtension of the
                // archive's name. If it exists and overwrite is false, the warning waits for the
                // overwrite button; with overwrite true, the old entry is deleted first.
                if (pathExists) {
                    subFile!!.delete()
                }
                // Kept in extractTask, so closeExtractDialog and onDestroy can cancel it.
                val task = BackgroundTask(this, 3)
                extractTask = task
                task.execute(TitledStringPair(description, path))
                AppUtils.logButtonPress(analytics!!, "editor_extract file")
                return
            }
            Toast.makeText(this, getString(R.string.message_error_occurred), Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this, getString(R.string.message_error_occurred), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Checks the typed name in order: empty, reserved characters, then for file modes 1 and 4 a
     * required extension. Each failure shows a warning under the input and stops. Then mode 1
     * creates a file, 2 and 3 create a folder, and 4 and 5 rename currentFileName. A clash first
     * shows a warning with the overwrite button, and a call with overwrite true deletes the old
     * entry before going on.
     */
    fun createOrRename(type: Int, overwrite: Boolean) {
        val fileName = nameInput!!.text.toString()
        // Mode 5 asks for a project name in project mode and a folder name otherwise.
        if (fileName.isEmpty()) {
            when (type) {
                1, 4 -> showNameWarning(getString(R.string.file_name_required), false)
                2 -> showNameWarning(getString(R.string.project_name_required), false)
                3 -> showNameWarning(getString(R.string.folder_name_required), false)
                5 -> showNameWarning(getString(if (!isOpenedFromMain()) R.string.folder_name_required else R.string.project_name_required), false)
            }
            return
        }
        if (FileUtils.containsReservedChar(fileName)) {
            // The message lists the reserved characters after the localized text.
            showNameWarning(getString(R.string.message_reserved_characters) + " \n'\\\\',  '/',  ':',  '*',  '?',  '\"',  '<',  '>',  '|' .", false)
            return
        }
        // A name without an extension is rejected in the file modes only; folders and projects may
        // have any name.
        if ((type == 1 || type == 4) && !AppUtils.hasFileExtension(fileName)) {
            val message: String = try {
                // For a typed "index", the text is followed by "index.html, index.css, index.js"
                // after reserved characters are stripped. If building this fails, the plain
                // message is shown instead.
                getString(R.string.editor_file_manager_new_file_name_require_extension) + " " + String.format("%1\$s.html, %1\$s.css, %1\$s.js", FileUtils.stripReservedChars(fileName))
            } catch (e: Exception) {
                e.printStackTrace()
                getString(R.string.editor_file_manager_new_file_name_require_extension)
            }
            showNameWarning(message, false)
            return
        }
        // Each successful branch refreshes the list and closes the input. Each failure leaves the
        // input open with a warning.
        when (type) {
            1 -> {
                val file = EditorFile.fromPath(this, currentPath, fileName)
                val exists = file != null
                if (!exists || overwrite) {
                    try {
                        if (exists) {
                            file!!.delete()
                        }
                        val created = EditorFile(currentPath, this).createFile(fileName)
                        if (created == null) {
                            showNameWarning(getString(R.string.message_failed_to_save), false)
                            return
                        }
                        // The new file is added to the recent projects host only on a fresh
                        // create, not when overwriting an existing one.
                        if (!overwrite) {
                            editorHost!!.addFile(fileName, created.path, "")
                        }
                        Toast.makeText(this, getString(R.string.message_added_to_module), Toast.LENGTH_SHORT).show()
                        AppUtils.logSelectContent(analytics!!, "Projects Add New", "file_created", AppUtils.getFileExtension(fileName, true))
                    } catch (e22: OutOfMemoryError) {
                        e22.printStackTrace()
                        showNameWarning(getString(R.string.message_file_size_big), false)
                        return
                    } catch (e3: IOException) {
                        // A message equal to "Permission denied", trimmed and ignoring case, gets
                        // the localized permission text. Any other message is shown as it is.
                        if (e3.message != null && e3.message!!.trim().equals("Permission denied", ignoreCase = true)) {
                            showNameWarning(getString(R.string.message_permission_denied), false)
                        } else {
                            showNameWarning(e3.localizedMessage, false)
                        }
                        e3.printStackTrace()
                        return
                    } catch (e4: Exception) {
                        if (e4.message != null && e4.message!!.trim().equals("Permission denied", ignoreCase = true)) {
                            showNameWarning(getString(R.string.message_permission_denied), false)
                        } else {
                            showNameWarning(e4.localizedMessage, false)
                            Toast.makeText(this, getString(R.string.message_error_occurred), Toast.LENGTH_SHORT).show()
                        }
                        e4.printStackTrace()
                        return
                    }
                    refreshFiles()
                    hideNameInput()
                    return
                }
                showNameWarning(getString(R.string.file_already_exists), true)
            }

            // Project and folder creation share this code, and isOpenedFromMain only chooses the
            // messages and analytics labels.
            2, 3 -> {
                val newFolder = EditorFile.fromPath(this, currentPath, fileName)
                val exists = newFolder != null
                if (!exists || overwrite) {
                    try {
                        if (exists) {
                            newFolder!!.delete()
                        }
                        // A null result from createDirectory means the folder was not made. After
                        // an overwrite, the old entry is already deleted at that point.
                        if (EditorFile(currentPath, this).createDirectory(fileName) == null) {
                            showNameWarning(getString(if (isOpenedFromMain()) R.string.message_failed_to_save_project else R.string.message_failed_to_save_folder), false)
                            return
                        }
                        Toast.makeText(this, getString(if (isOpenedFromMain()) R.string.message_created_project else R.string.message_created_folder), Toast.LENGTH_SHORT).show()
                        val bundle = Bundle()
                        bundle.putString("item_name", if (isOpenedFromMain()) "Project created" else "folder created")
                        bundle.putString("item_id", if (isOpenedFromMain()) "project_created" else "folder_created")
                        bundle.putString("content_type", "Projects Add New")
                        analytics!!.logEvent("select_content", bundle)
                    } catch (e5: OutOfMemoryError) {
                        e5.printStackTrace()
                        showNameWarning(getString(R.string.message_file_size_big), false)
                        return
                    } catch (e6: Exception) {
                        if (e6.message != null && e6.message!!.trim().equals("Permission denied", ignoreCase = true)) {
                            showNameWarning(getString(R.string.message_permission_denied), false)
                        } else {
                            showNameWarning(e6.localizedMessage, false)
                            Toast.makeText(this, getString(R.string.message_error_occurred), Toast.LENGTH_SHORT).show()
                        }
                        e6.printStackTrace()
                        return
                    }
                    refreshFiles()
                    hideNameInput()
                    return
                }
                showNameWarning(getString(R.string.file_already_exists), true)
            }

            // Renames currentFileName, the full path stored by showRenameInput, to the typed name
            // within its folder.
            4, 5 -> {
                val oldPath = currentFileName
                val sourceFile = EditorFile(oldPath, this)
                // An unchanged name shows ";)" as the warning and keeps the input open.
                if (sourceFile.name == fileName) {
                    showNameWarning(";)", false)
                    return
                }
                val existing = EditorFile.fromPath(this, currentPath, fileName)
                // When the new name differs from the old only in case, existing may be the source
                // itself, so the clash warning and the delete are both skipped for that case.
                val exists = existing != null && existing.exists()
                val renamed = try {
                    if (exists && !sourceFile.name.equals(fileName, ignoreCase = true) && !overwrite) {
                        showNameWarning(getString(R.string.file_already_exists), true)
                        return
                    }
                    // Reached only after the check above, so here either nothing clashes or
                    // overwrite is true.
                    if (exists && !sourceFile.name.equals(fileName, ignoreCase = true)) {
                        existing!!.delete()
                    }
                    // sourceFile.path is read after renameTo and passed on as the new path, both
                    // to the recent projects host and to updateRenamedTabs.
                    if (sourceFile.renameTo(fileName)) {
                        Toast.makeText(this, resources.getString(R.string.message_editor_file_manager_rename_succeeded), Toast.LENGTH_SHORT).show()
                        if (sourceFile.isFile()) {
                            editorHost!!.renameFile(oldPath, fileName, sourceFile.path)
                        } else {
                            val host = editorHost!!
                            val newFolderPath = sourceFile.path
                            // A folder rename updates the recent projects list through
                            // RenameRecentCoroutine, launched on the host's scope.
                            val removeTask = RenameRecentCoroutine(host, oldPath, newFolderPath)
                            host.scope.launch { removeTask.invoke(this) }
                        }
                        updateRenamedTabs(oldPath, sourceFile.path)
                        true
                    } else {
                        false
                    }
                } catch (e7: Exception) {
                    e7.printStackTrace()
                    false
                }
                if (renamed) {
                    refreshFiles()
                    hideNameInput()
                    return
                }
                // A false renameTo or any exception in the rename ends here. The input stays open
                // with the typed name.
                Toast.makeText(this, getString(R.string.message_error_occurred), Toast.LENGTH_SHORT).show()
            }
        }
    }

}
