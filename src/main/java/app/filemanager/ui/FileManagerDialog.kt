/*
 * Shows a browsable folder list inside a fragment and hands a chosen URI back to a
 * FilePickedListener. The list is built either from java.io.File paths or from
 * storage-access-framework folders the user has granted. onCreateView binds the views and reads
 * preferences, and onViewCreated wires the list and click listeners and then notifies the
 * EditorMenuCallback. applyFilter then sets the listing mode and opens the pending, last-saved or
 * default folder through navigateTo. Granted tree URIs are kept in a SQLite table, in a JSON list
 * for the SAF panel and in a capped JSON list of recent folders, and most picker results end with
 * the fragment removing itself.
 */
package app.filemanager.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.database.sqlite.SQLiteDatabase
import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dispatchers.AppUtils
import app.editor.ProjectFolderPickListener
import app.editor.SettingsFragment
import app.editor2.EditorFile
import app.filebrowser.ui.FileManagerAdapter
import app.filebrowser.ui.RecentFilesAdapter
import app.misc.InsetType
import app.util.AppHelpers
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gartera.trebedit.file_manager.model.FileManagerData
import com.gartera.trebedit.file_manager.model.RecentFolderItem
import com.gartera.trebedit.model.RecentFilesItem
import java.io.File
import java.time.LocalDateTime
import insets.WindowInsetsHelper
import java.util.Arrays
import prefs.PreferenceUtils
import util.EditorTextUtils

/**
 * A plain Fragment rather than a DialogFragment: dismiss removes it through the parent fragment
 * manager, and onResume removes it again when no EditorMenuCallback has been attached.
 */
class FileManagerDialog : Fragment() {

    //Views
    lateinit var readOnlyBanner           : ConstraintLayout
    /**
     * Dimmed to half alpha and disabled, children included, by navigateTo whenever the listed
     * folder is not writable; renameIcon gets the same treatment.
     */
    lateinit var fileOpsLayout            : ConstraintLayout
    /**
     * This is the inflated root itself. Its tag holds the last path navigateTo listed, and
     * currentPath reads it back.
     */
    lateinit var rootLayout               : ConstraintLayout
    lateinit var toolbarLayout            : ConstraintLayout
    lateinit var pickerLayout             : ConstraintLayout
    /**
     * Made visible by addPickerCallback; navigateTo reads its visibility to choose between fading
     * in warningLayout and showing a toast.
     */
    lateinit var permissionLayout         : ConstraintLayout
    /**
     * Faded in by navigateTo in place of a toast when a folder outside the app's external files
     * directory is requested on Android R or later while permissionLayout is visible.
     */
    lateinit var warningLayout            : ConstraintLayout
    lateinit var recentLayout             : ConstraintLayout
    lateinit var renameIcon               : ImageView
    lateinit var backButton               : ImageView
    lateinit var menuButton               : ImageView
    lateinit var safIcon                  : ImageView
    lateinit var searchInput              : EditText
    lateinit var recentFileInput          : EditText
    lateinit var pathText                 : TextView
    lateinit var toolbarLabel             : TextView
    lateinit var infoLabel                : TextView
    lateinit var titleText                : TextView
    lateinit var safPathText              : TextView

    //SAF Views
    lateinit var safLayout              : ConstraintLayout
    lateinit var safHeader              : ConstraintLayout
    lateinit var safFileLayout          : ConstraintLayout
    lateinit var safFoldersList         : RecyclerView
    lateinit var safFilesList           : RecyclerView
    lateinit var safFilterInput         : EditText
    lateinit var safBreadcrumbs         : LinearLayout
    lateinit var safEmptyLayout         : LinearLayout

    /**
     * Assigned in onCreateView, so navigateTo, applyFilter and the SAF helpers must all run after
     * the view exists.
     */
    lateinit var prefs             : SharedPreferences
    /**
     * Fallback listing root, used when the requested path is a file or cannot be listed, and the
     * start folder before Android R.
     */
    lateinit var externalRootPath      : String
    /**
     * Workspace folder used as the start and fallback folder from Android R on.
     */
    lateinit var defaultPath           : String

    /**
     * Listing mode: 0 makes navigateTo return before listing, 2 and 3 include files, and 3 further
     * limits files to extensionFilter. onCreateView starts it at 4, which lists folders only until
     * applyFilter changes it.
     */
    @JvmField var filterMode          = 0
    /**
     * Compared against AppUtils.getFileExtension(name, true) in mode 3; when null or empty, every
     * file is skipped.
     */
    @JvmField var extensionFilter: ArrayList<String>? = null
    @JvmField var isSelectionMode     = false
    @JvmField var isLightMode         = false
    /**
     * Becomes true after the first listing with readable contents. Until then, a blocked path
     * makes navigateTo fall back to defaultPath.
     */
    @JvmField var hasLoadedRoot       = false
    /**
     * Checked first by applyFilter: if it names a readable directory, it is opened instead of the
     * saved or default path.
     */
    @JvmField var pendingPath: String? = null

    @JvmField var pickerCallback: FilePickedListener? = null

    /**
     * Backing list handed to fileAdapter; navigateTo clears and refills it on each listing.
     */
    lateinit var entries            : ArrayList<FileManagerData>
    lateinit var fileAdapter        : FileManagerAdapter
    lateinit var safAdapter         : FileManagerAdapter
    /**
     * Folder URIs from the SAF root down to the open folder, matching the breadcrumb views and
     * saved as JSON. selectSafBreadcrumb truncates it and resetSafView empties it.
     */
    lateinit var safRelativePath    : MutableList<String>
    @JvmField var recentFilesAdapter: RecentFilesAdapter? = null
    @JvmField var safFoldersAdapter: RecentFilesAdapter? = null

    @JvmField var callbacks: EditorMenuCallback? = null
    @JvmField var projectFolderPickListener: ProjectFolderPickListener? = null

    lateinit var rootView: View

    /**
     * Opened lazily by openFolderDb from persistFolder or isPersistedFolder, and closed and
     * cleared in onDestroy.
     */
    @JvmField var folderDatabase: SQLiteDatabase? = null

    /**
     * Needs onCreateView to have run, since it touches permissionLayout. Making that layout
     * visible changes how navigateTo reports folders outside the app directory.
     */
    fun addPickerCallback(callback: FilePickedListener) {
        permissionLayout.visibility = View.VISIBLE
        pickerCallback              = callback
    }

    fun hasCallbacks(): Boolean {
        return callbacks != null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The adapter and its backing list are created here, so navigateTo has nothing to fill
        // until the view exists.
        val recyclerView: RecyclerView = view.findViewById(2131362326)

        context
        val layoutManager           = LinearLayoutManager(context)
        entries                     = arrayListOf()
        fileAdapter                 = FileManagerAdapter(context, entries, isLightMode)

        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = fileAdapter
        fileAdapter.host                  = TutorialDismissListener(this)
        fileAdapter.tag                   = TutorialDismissListener(this)

        //File search logic
        searchInput.addTextChangedListener(SearchWatcher(this, 0))
        searchInput.setOnFocusChangeListener(SearchFocusListener(this))

        // Each click listener gets this fragment plus an integer code; what a code triggers is
        // decided inside FileManagerClickListener.
        view.setOnClickListener(FileManagerClickListener(this, 1))
        backButton.setOnClickListener(FileManagerClickListener(this, 18))
        view.findViewById<View>(2131362371).setOnClickListener(FileManagerClickListener(this, 2))
        pickerLayout.findViewById<View>(2131362719).setOnClickListener(FileManagerClickListener(this, 3))
        view.findViewById<View>(2131362354).setOnClickListener(FileManagerClickListener(this, 4))
        view.findViewById<View>(2131362361).setOnClickListener(FileManagerClickListener(this, 5))
        view.findViewById<View>(2131362363).setOnClickListener(FileManagerClickListener(this, 6))
        view.findViewById<View>(2131362365).setOnLongClickListener(CopyPathLongClickListener(this))
        permissionLayout.setOnClickListener(FileManagerClickListener(this, 7))
        warningLayout.setOnClickListener(FileManagerClickListener(this, 8))
        warningLayout.findViewById<View>(2131362723).setOnClickListener(FileManagerClickListener(this, 9))
        warningLayout.findViewById<View>(2131362725).setOnClickListener(FileManagerClickListener(this, 12))
        menuButton.setOnClickListener(FileManagerClickListener(this, 13))
        safIcon.setOnClickListener(FileManagerClickListener(this, 0))
        recentLayout.findViewById<View>(2131362728).setOnClickListener(FileManagerClickListener(this, 14))
        safLayout.findViewById<View>(2131362741).setOnClickListener(FileManagerClickListener(this, 15))
        safLayout.findViewById<View>(2131362742).setOnClickListener(FileManagerClickListener(this, 16))
        safHeader.setOnClickListener(FileManagerClickListener(this, 17))

        // The SAF icon follows the saved toggle, whose default is on from Android R and off before
        // it; applyFilter repeats the same check.
        safIcon.visibility = if(prefs.getBoolean("IS_FILE_MANAGER_SAF_FILES_ENABLED", AppUtils.isAndroidROrLater())) View.VISIBLE else View.GONE

        val safLogo            = view.findViewById<View>(2131362369)
        // The badge shows until the user has clicked the SAF icon, with a default tied to the
        // toggle. On R with nothing saved, enabled defaults to true, clicked defaults to false,
        // and the badge is visible. Before R, enabled defaults to false, clicked defaults to true,
        // and the badge stays hidden.
        safLogo.visibility     = if(!prefs.getBoolean("FILE_HAS_USER_CLICKED_ON_SAF_ICON", !prefs.getBoolean("IS_FILE_MANAGER_SAF_FILES_ENABLED", AppUtils.isAndroidROrLater()))) View.VISIBLE else View.GONE
        // onFileManagerReady runs last, so whatever the callback does with the fragment finds the
        // adapter and listeners already set up.
        if (hasCallbacks()) {
            callbacks!!.onFileManagerReady(this)
        }

        val insetsView = view.findViewById<View>(2131362721)
        WindowInsetsHelper.applyInsets(insetsView, InsetType.PADDING, true, false, true, true, true, true, true)
    }


    /**
     * When opened for a project-folder pick, the settings screen that asked is told that the
     * dialog is gone.
     */
    fun dismiss() {
        // refreshEnabled runs only when the requesting settings fragment has a changeListener; its
        // storageDialogShowing flag is cleared either way.
        val pickListener = projectFolderPickListener
        if (pickListener != null) {
            val settingsFragment = pickListener.fragment
            settingsFragment.storageDialogShowing = false
            val dismissListener = settingsFragment.changeListener
            dismissListener?.refreshEnabled()
        }
        // executePendingTransactions applies the removal at once instead of leaving the committed
        // transaction for the manager to run later.
        val transaction = parentFragmentManager.beginTransaction()
        transaction.remove(this)
        transaction.commit()
        parentFragmentManager.executePendingTransactions()
    }

    /**
     * Checks run in order: empty path, missing or unreadable folder, folder outside the app's
     * external files directory on R or later, missing storage permission before R, then filterMode
     * 0. Each check can stop the call, sometimes after falling back to defaultPath. Only after all
     * of them are entries rebuilt, the path saved as lastOpenedFileManagerPath, and the folder's
     * write state reflected in the toolbar.
     */
    fun navigateTo(folderPath: String?) {
        if(folderPath.isNullOrEmpty()){
            Toast.makeText(requireContext(), getString(2131886136), Toast.LENGTH_SHORT).show()
            return
        }

        var file = File(folderPath)
        if(!file.exists() || !file.canRead()) {
            // Only this exact path is redirected to defaultPath; an exception during that attempt
            // is reported with a toast.
            if(folderPath == "/storage/emulated/0/Android/data") {
                try {
                    navigateTo(defaultPath)
                    return
                }catch (err: Exception) {
                    err.printStackTrace()
                    Toast.makeText(requireContext(), getString(2131886371), Toast.LENGTH_SHORT).show()
                    return
                }
            }

            // Other blocked paths fall back only on R or later and only before the first listing.
            // Any blocked path returns here without touching the current listing.
            if(AppUtils.isAndroidROrLater() && !folderPath.contains(requireContext().getExternalFilesDir(null)!!.path)) {
                if(!hasLoadedRoot) {
                    navigateTo(defaultPath)
                }

                Toast.makeText(requireContext(), getString(2131886736), Toast.LENGTH_LONG).show()
            }
            return
        }

        //Outside of the app's own folder on newer Android versions the warning is shown instead
        if(AppUtils.isAndroidROrLater() && !folderPath.contains(requireContext().getExternalFilesDir(null)!!.path)) {
            if(!hasLoadedRoot) {
                navigateTo(defaultPath)
            }

            // Without a visible permissionLayout a toast is shown. With it, the warning fades in
            // once, and later calls leave it visible without replaying the animation.
            if(permissionLayout.visibility != View.VISIBLE) {
                Toast.makeText(requireContext(), getString(2131886736), Toast.LENGTH_LONG).show()
                return
            }

            if(warningLayout.visibility != View.VISIBLE) {
                warningLayout.visibility = View.VISIBLE
                YoYo.with(Techniques.FadeIn)
                    .duration(300)
                    .playOn(warningLayout)
            }
            return
        }


        // A permission check that throws counts as no permission, and the missing permission only
        // stops the listing before Android R.
        val hasPermission = try { AppUtils.hasStoragePermission(requireContext()) }catch (err: Exception) { err.printStackTrace(); false }
        if(!hasPermission && !AppUtils.isAndroidROrLater()) {
            Toast.makeText(requireContext(),getString(2131886261), Toast.LENGTH_SHORT).show()
            return
        }

        if (filterMode == 0)
            return

        // Nothing is cleared when neither the target nor the external root can be listed, so the
        // previous listing stays on screen.
        if (file.listFiles() == null && File(externalRootPath).listFiles() == null)
            return
        entries.clear()
        // The tag, label and saved preference take the requested path even when the fallback below
        // lists externalRootPath instead.
        rootLayout.tag = folderPath
        pathText.text  = file.path
        prefs.edit().putString("lastOpenedFileManagerPath", folderPath).apply()

        var files = file.listFiles()
        if (file.isFile || files == null) {
            file = File(externalRootPath)
            files = file.listFiles()
        }

        if(files != null) {
            try {
                // If sorting throws, the directory order is kept as returned.
                Arrays.sort(files)
            }catch (err: Exception) {
                err.printStackTrace()
            }
        }

        //Add go to back button
        try {
            // At the external storage root, the up entry points at /storage/ and appears only when
            // some volume there is readable. Elsewhere it points at the readable parent, or,
            // before R, jumps from the app's own Android/data folder straight to externalRootPath.
            if (file.parentFile != null && file.parentFile!!.exists()) {
                if(folderPath == Environment.getExternalStorageDirectory().absolutePath) {

                    //Check whether any other storage volume is readable
                    val usbAvailable = try {
                        File("/storage").run {
                            if (!exists())
                                return@run false

                            listFiles()?.firstOrNull { file -> file.exists() && file.canRead() } != null
                        }
                    }catch (err: Exception) {
                        err.printStackTrace()
                        false
                    }

                    if(usbAvailable)
                        entries.add(FileManagerData("... (${getString(2131886713)})", "", "", 2131231100, "/storage/"))

                }else if(file.parentFile!!.exists() && file.parentFile!!.canRead()) {
                    entries.add(FileManagerData("...", "", "", 2131231100, file.parentFile!!.path))

                } else if(file.path.contains("/Android/data/") && file.path.contains(context?.packageName ?: "com.example.codeeditor")
                    && !AppUtils.isAndroidROrLater() && File(externalRootPath).exists()) {
                    entries.add(FileManagerData("...", "", "", 2131231100, externalRootPath))
                }
            }

            // A folder AppUtils.isStorageRoot accepts gets an extra entry leading to
            // externalRootPath, on top of any up entry added above.
            if(AppUtils.isStorageRoot(folderPath)) {
                entries.add(FileManagerData("../ ${getString(2131886978)}", "", "", 2131231100, externalRootPath))
            }

        }catch (err: Exception) {
            err.printStackTrace()
        }


        if (files != null) {
            try {
                files.forEach { entry ->
                    if (!entry.isHidden || prefs.getBoolean("isShowFileManagerHiddenFiles", false)) {
                        if (entry.isDirectory) {
                            // The info text is the localized folder label plus the child count in
                            // parentheses, or "-" when that folder cannot be listed.
                            val fileInfo = "${resources.getString(2131886193)} (${try { File(entry.path).listFiles()?.size?.toString() ?: "-" }catch (err: Exception) { err.printStackTrace(); "-" }})"
                            val preview  = AppUtils.listFileNamesPreview(entry.path)
                            entries.add(FileManagerData(entry.name, fileInfo, preview, 2131231100, entry.path))

                        } else if (entry.isFile) {
                            if ((filterMode == 2) || (filterMode == 3)) {
                                //Mode 3 only lists files with an allowed extension
                                if (filterMode == 3) {
                                    // A file passes in mode 3 only when its extension, as
                                    // getFileExtension(name, true) returns it, is in
                                    // extensionFilter. A null or empty filter skips every file,
                                    // leaving folders only.
                                    if(extensionFilter == null || extensionFilter!!.isEmpty() || !extensionFilter!!.contains(AppUtils.getFileExtension(entry.name, true)))
                                        return@forEach
                                }

                                val iconId = AppUtils.extensionToIconResId(entry.name, !isLightMode, true)
                                val size   = Formatter.formatShortFileSize(context, entry.length())

                                entries.add(FileManagerData(entry.name, size, "", iconId, entry.path))
                            }
                        }
                    }
                }

            }catch (err: Exception) {
                err.printStackTrace()
            }

            // Visible items are reset to the full list and the search box cleared, so a search
            // typed in the previous folder does not filter the new one.
            fileAdapter.visibleItems = fileAdapter.items

            //Reset search field
            searchInput.setText("")
            fileAdapter.notifyDataSetChanged()

            //Icons
            val canWrite = file.canWrite()
            renameIcon.alpha = if (canWrite) 1f else .5f
            AppUtils.setEnabledRecursive(renameIcon, canWrite)

            val canWriteOps = file.canWrite()
            fileOpsLayout.alpha = if (canWriteOps) 1f else .5f
            AppUtils.setEnabledRecursive(fileOpsLayout, canWriteOps)

            //Warning banner
            if(!file.canWrite() && !AppUtils.isStorageRoot(file.path)) { readOnlyBanner.visibility = View.VISIBLE }else { readOnlyBanner.visibility = View.GONE }

            hasLoadedRoot = true
        }
    }

    /**
     * Switches the SAF panel from its empty state to the folder list area; resetSafView and the
     * folder-grant result both call it.
     */
    fun showSafFolders() {
        safEmptyLayout.visibility               = View.GONE
        safLayout.findViewById<View>(2131362749).visibility = View.VISIBLE
        safLayout.findViewById<View>(2131362748).visibility = View.VISIBLE
    }

    /**
     * Opens one SAF folder in safFileLayout. pathText becomes the target of the "..." entry, so
     * callers pass the folder to return to.
     */
    fun showSafPath(path: String?, pathText: String) {
        //We load the contents of folders
        if(path.isNullOrEmpty()){
            resetSafView()
            return
        }

        if(safFileLayout.visibility != View.VISIBLE) {
            safFileLayout.visibility = View.VISIBLE
            YoYo.with(Techniques.FadeIn).duration(300).playOn(safFileLayout)
        }

        if(safFoldersList.visibility != View.GONE) {
            safFoldersList.visibility = View.GONE
            safHeader.visibility      = View.GONE
        }

        //Reset saf search field
        safFilterInput.setText("")

        val rootFile    = EditorFile(path, context)
        // For a file URI, or a folder that cannot be listed, the panel has already switched to
        // file view and keeps its old items.
        if(rootFile.isFile2()) return

        val files = rootFile.listFiles2() ?: return
        val array = arrayListOf<FileManagerData>()

        //Add go to back button
        array.add(FileManagerData("...", "", "", 2131231100, pathText))

        val entries = array.apply {
            for (file in files) {
                // Folders are always listed, with an icon picked from their name. Files follow the
                // same filterMode and extensionFilter rules as navigateTo.
                if(file.isDirectory()) add(FileManagerData(file.loadFileName(), "", "", AppUtils.getFolderIconResId(file.loadFileName()), file.path))

                else if ((filterMode == 2) || (filterMode == 3)) {
                    if (filterMode == 3) {
                        if(extensionFilter == null || extensionFilter!!.isEmpty() || !extensionFilter!!.contains(AppUtils.getFileExtension(file.loadFileName(), true)))
                            continue
                    }

                    val iconId = AppUtils.extensionToIconResId(file.loadFileName(), !isLightMode, true)
                    val size   = Formatter.formatShortFileSize(context, file.getLength())

                    add(FileManagerData(file.loadFileName(), size, "", iconId, file.path))
                }
            }
        }

        // The adapter's items are replaced wholesale and visibleItems reset, which drops any
        // filter left from the previous folder.
        safAdapter.run {
            items.clear()
            items.addAll(entries)
            visibleItems = items
            notifyDataSetChanged()
        }
    }

    /**
     * Builds one breadcrumb view for a SAF folder URI. The full URI goes into the tag, which
     * selectSafBreadcrumb matches, and the label shows only the folder name.
     */
    fun buildSafFolderView(entry: String) : View {
        val theme = if(isLightMode) 2131558553 else 2131558552
        val view                = layoutInflater.inflate(theme, null)
        val pathText: TextView  = view.findViewById(2131362945)

        view.tag        = entry
        pathText.text   = EditorFile(entry, context).loadFileName()

        view.setOnClickListener(FileManagerClickListener(this, 11))

        return view
    }

    /**
     * Returns the SAF panel to its top level by clearing the saved drill-down and breadcrumbs. It
     * then lists the granted folders from FILE_MANAGER_SAF_FOLDERS_JSON, or shows the empty layout
     * when there are none.
     */
    fun resetSafView() {
        PreferenceUtils.putString(prefs, "FILE_MANAGER_LAST_SAF_FOLDERS_RELATIVE_PATH_JSON", "")

        // safRelativePath can still be uninitialized on the first call, so it is created here
        // rather than cleared.
        if (this::safRelativePath.isInitialized)
            safRelativePath.clear()
        else
            safRelativePath = arrayListOf()

        safBreadcrumbs.removeAllViews()
        if(safFileLayout.visibility == View.VISIBLE) { safFileLayout.visibility = View.GONE }

        val pathList     = loadSafFolders()

        if(pathList.isNotEmpty()) {
            safHeader.visibility      = View.VISIBLE
            safFoldersList.visibility = View.VISIBLE

            safFilterInput.setText("")
            showSafFolders()

            val data = arrayListOf<RecentFilesItem>()
            for(path in pathList) {
                val safFolder   = EditorFile(path, context)

                //We verify for validity of this URI
                if(!safFolder.exists2()) {
                    //This folder is no longer available, remove from persisted folders
                    val pList = loadSafFolders()
                    // The saved list is reloaded for each removal while the loop keeps iterating
                    // its own earlier copy. Several stale folders are therefore each removed and
                    // saved in turn without disturbing the iteration.
                    if(pList.remove(path)) {
                        val newPathListJson = Gson().toJson(pList)
                        PreferenceUtils.putString(prefs, "FILE_MANAGER_SAF_FOLDERS_JSON", newPathListJson)
                    }
                    continue
                }

                // Granted URIs that resolve to files are left out of the list but stay saved.
                if(safFolder.isFile2()) continue
                data.add(RecentFilesItem(safFolder.loadFileName(), safFolder.path, "", AppUtils.getFolderIconResId(safFolder.loadFileName())) )
            }

            // recentFilesAdapter is dereferenced with !!, so it has to be assigned before a
            // non-empty folder list reaches this point.
            recentFilesAdapter!!.run {
                items.clear()
                items.addAll(data)
                visibleItems = items
                notifyDataSetChanged()
            }

            return
        }

        //We display the containers for persisting a folder on click of button
        safEmptyLayout.visibility               = View.VISIBLE
        safLayout.findViewById<View>(2131362749).visibility = View.GONE
        safLayout.findViewById<View>(2131362748).visibility = View.GONE
        // The header stays visible in the empty state too.
        safHeader.visibility                    = View.VISIBLE
    }

    /**
     * Selects the breadcrumb whose tag equals path and drops every crumb and relative-path entry
     * after it. Example: with crumbs A, B, C, D and path B, indexToRemove is 1, so 4 - 1 - 1 = 2
     * views are removed from index 2, and safRelativePath keeps A and B. Returns false when there
     * are no crumbs or none matches.
     */
    fun selectSafBreadcrumb(path: String): Boolean {
        var tv: View? = null
        var indexToRemove = -1

        if(safBreadcrumbs.childCount == 0) return false
        
        // Any previously selected crumb is reset to the unselected colour; if several tags match,
        // the last one wins.
        for(t in 0 until safBreadcrumbs.childCount) {
            val v = safBreadcrumbs.getChildAt(t)
            if(v.tag.toString() == path) {
                tv = v
                indexToRemove = t
            }
            
            if(v.isSelected) {
                v.findViewById<TextView>(2131362945).
                setTextColor(Color.parseColor(if(isLightMode) "#4B596C" else "#6C7B8F"))
                v.isSelected = false
            }
        }
        
        return if(tv == null || indexToRemove == -1) false
        else try {
            //Object found now we need to select it and remove the following ones
            tv.isSelected = true
            // The list position comes from safRelativePath itself, not the view index. subList is
            // a live view, so clearing it removes those entries from safRelativePath.
            val pos     = safRelativePath.indexOf(path)
            val items   = safBreadcrumbs.childCount - indexToRemove - 1
            
            safBreadcrumbs.removeViews(indexToRemove + 1, items)
            val paths   = safRelativePath.subList(pos + 1, safRelativePath.size)
            paths.clear()
            tv.findViewById<TextView>(2131362945).setTextColor(Color.parseColor(if(isLightMode) "#183357" else "#90C4EF"))
            safBreadcrumbs.requestChildFocus(tv, tv)
            
            //Saving state
            prefs.edit().putString("FILE_MANAGER_LAST_SAF_FOLDERS_RELATIVE_PATH_JSON", Gson().toJson(safRelativePath)).apply()
            true
            
        }catch (err: Exception) {
            err.printStackTrace()
            false
        }
    }

    /**
     * Reads the granted SAF folder URIs; a missing or empty value gives an empty list. Unparsable
     * JSON is wiped so the next read starts clean. Callers edit the returned mutable list and save
     * it back themselves.
     */
    fun loadSafFolders(): MutableList<String> {
        val savedPathList = prefs.getString("FILE_MANAGER_SAF_FOLDERS_JSON", "")
        if(savedPathList == null || savedPathList.isEmpty()) return arrayListOf()

        return try {
            Gson().fromJson<MutableList<String>>(savedPathList, object : TypeToken<MutableList<String>>() {}.type)
        }catch (err: Exception) {
            err.printStackTrace()
            
            //Clear the saved list
            prefs.edit().putString("FILE_MANAGER_SAF_FOLDERS_JSON", "").apply()
            arrayListOf()
        }
    }

    /**
     * Sets the listing mode, allowed extensions and title, then opens a folder. A readable
     * pendingPath directory comes first, otherwise the saved lastOpenedFileManagerPath. The saved
     * path is replaced by the platform default when it is empty, when the folder is missing, or
     * when isLoadLastFileManagerPath is off.
     */
    fun applyFilter(mode: Int, titleText: String, extensionList: ArrayList<String>?) {
        filterMode = mode
        extensionFilter = extensionList
        this.titleText.text  = titleText

        safIcon.visibility = if(prefs.getBoolean("IS_FILE_MANAGER_SAF_FILES_ENABLED", AppUtils.isAndroidROrLater())) View.VISIBLE else View.GONE

        //Now we configure the presence of our buttons
        when (EditorTextUtils.ordinal(mode)) {
            0, 2 -> {
                renameIcon.visibility = View.VISIBLE
                menuButton.visibility = View.VISIBLE
                toolbarLabel.visibility = View.VISIBLE
                infoLabel.visibility = View.VISIBLE
            }

            1 -> {
                renameIcon.visibility = View.GONE
                toolbarLabel.visibility = View.GONE
                infoLabel.visibility        = View.GONE
                menuButton.visibility       = View.GONE
            }
        }

        if(pendingPath != null && pendingPath!!.isNotEmpty() && EditorFile(pendingPath!!, requireContext()).isDirectory() && EditorFile(pendingPath!!, requireContext()).canRead()) {
            //If present, we load pending path
            navigateTo(pendingPath)
            return
        }

        // The saved path defaults to defaultPath from Android R on and to externalRootPath before
        // it.
        var path = prefs.getString("lastOpenedFileManagerPath", if(AppUtils.isAndroidROrLater()) defaultPath else externalRootPath)
        val folder = File(path!!)

        if(path.isEmpty() || !folder.exists()) path = if(AppUtils.isAndroidROrLater()) defaultPath else externalRootPath
        if(!prefs.getBoolean("isLoadLastFileManagerPath", true)) path = if(AppUtils.isAndroidROrLater()) defaultPath else externalRootPath

        navigateTo(path)
    }

    /**
     * Gives an empty list when the fragment is detached; otherwise it delegates to
     * loadRecentFolders.
     */
    fun getRecentFolders(): MutableList<RecentFolderItem> {
        return (context ?: return arrayListOf()).run(::loadRecentFolders)
    }

    /**
     * Inserts the path with the current local date-time as text. The table has no uniqueness rule,
     * so callers check isPersistedFolder first. Nothing happens when the database cannot be
     * opened.
     */
    fun persistFolder(path: String) {
        if(folderDatabase == null &&!openFolderDb())
            return

        try {
            folderDatabase!!.compileStatement("INSERT INTO PersistedFolders (folderPath, dateAdded) VALUES (?, ?)").use { statement ->
                statement.bindString(1, path)
                statement.bindString(2, LocalDateTime.now().toString())
                statement.execute()
            }

        }catch (err: Exception) {
            err.printStackTrace()
        }
    }

    /**
     * Returns false when the database cannot be opened or the query throws, so callers then take
     * the permission and insert again.
     */
    fun isPersistedFolder(path: String): Boolean {
        if(folderDatabase == null &&!openFolderDb())
            return false

        //If all is ok we query
        try {
            // Only a stored folderPath equal to path counts.
            val cursor = folderDatabase!!.rawQuery("SELECT * FROM PersistedFolders WHERE folderPath = ?", arrayOf(path))
            val isPersisted = cursor.use {(it.count > 0) }

            return isPersisted
        }catch (err: Exception) {
            err.printStackTrace()
            return false
        }
    }

    /**
     * Opens or creates the private FileManagerDB and its PersistedFolders table. On failure the
     * field is reset to null, so the next caller tries again.
     */
    fun openFolderDb(): Boolean {
        if(context == null) return false
        try {
            folderDatabase = requireContext().openOrCreateDatabase("FileManagerDB", Context.MODE_PRIVATE, null)
            folderDatabase!!.execSQL("CREATE TABLE IF NOT EXISTS PersistedFolders (folderPath TEXT, dateAdded TEXT)")

            return true
        }catch (err: Exception) {
            err.printStackTrace()
            folderDatabase = null
            return false
        }
    }

    fun addRecentFolder(recentFolderItem: RecentFolderItem) {
        //Whenever a duplicate entry is found we remove it and load the new item to top
        val recentFolderList = getRecentFolders()
        recentFolderList.removeIf { it.isEqualsTo(recentFolderItem) }
        recentFolderList.add(0, recentFolderItem)

        // The list is capped at 60 entries: with 61 after the insert, subList(60, 61) is cleared
        // and the oldest entry goes. The result is saved to the same preferences key that
        // loadRecentFolders reads.
        if(recentFolderList.size > 60)
            recentFolderList.subList(60, recentFolderList.size).clear()

        //We convert back to json and save
        (context ?: return)
            .getSharedPreferences("com.example.codeeditor", Context.MODE_PRIVATE)
            .edit()
            .putString("FILE_MANAGER_RECENT_FOLDERS_LIST_JSON", Gson().toJson(recentFolderList))
            .apply()
    }

    /**
     * Returns the tag navigateTo stored on rootLayout, or an empty string before any listing. An
     * exception, such as rootLayout never having been assigned, also gives an empty string.
     */
    fun currentPath(): String {
        return try {
            val item = rootLayout.tag?.toString() ?: ""
            if(item.isNotEmpty())
                return item

            ""

        }catch (err: Exception) {
            err.printStackTrace()
            ""
        }
    }

    /**
     * Handles four request codes. Codes 0 and 1 pass the returned URI to pickerCallback and close.
     * Code 2 also takes persistable access, records the URI and adds it to recent folders before
     * closing. Code 3 adds a granted folder to the SAF panel and stays open. A cancelled result or
     * missing intent does nothing.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == 0){
            if(data == null || resultCode != Activity.RESULT_OK) return

            val uri = data.data ?: run {
                Toast.makeText(requireContext(), getString(2131886709), Toast.LENGTH_SHORT).show()
                return
            }

            val callback = pickerCallback
            // Without a pickerCallback the user gets a toast, but the fragment is dismissed either
            // way.
            if (callback != null) callback.onUriSelected(uri) else Toast.makeText(requireContext(), getString(2131886136), Toast.LENGTH_SHORT).show()
            dismiss()

            return
        }

        if(requestCode == 2){
            if(data == null || resultCode != Activity.RESULT_OK) return

            val uri = data.data ?: run {
                Toast.makeText(requireContext(), getString(2131886709), Toast.LENGTH_SHORT).show()
                return
            }

            val path = uri.toString()
            // Access is taken only for URIs not yet in PersistedFolders. If taking it throws, no
            // row is written, and a later grant of the same URI tries again.
            if(!isPersistedFolder(path)) {
                try {
                    //Keep access to the selected folder across restarts
                    val takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    requireContext().contentResolver.takePersistableUriPermission(uri, takeFlags)
                    persistFolder(uri.toString())

                }catch (err: Exception) {
                    err.printStackTrace()
                }
            }

            val recentFolderItem = RecentFolderItem(path,"")
            addRecentFolder(recentFolderItem)

            val callback = pickerCallback
            if (callback != null) callback.onUriSelected(uri) else Toast.makeText(requireContext(), getString(2131886136), Toast.LENGTH_SHORT).show()
            dismiss()
            return
        }

        if(requestCode == 3){
            if(data == null || resultCode != Activity.RESULT_OK) return

            val uri = data.data!!
            if(!isPersistedFolder(uri.toString())) {
                try {
                    //Keep access to the selected folder across restarts
                    val takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    requireContext().contentResolver.takePersistableUriPermission(uri, takeFlags)
                    persistFolder(uri.toString())

                }catch (err: Exception) {
                    err.printStackTrace()
                }
            }

            if(safEmptyLayout.visibility == View.VISIBLE)
                showSafFolders()

            recentFilesAdapter?.let {
                val editorFile  = EditorFile(context, uri)
                val newItem     = RecentFilesItem(editorFile.loadFileName(), editorFile.path, "", AppUtils.getFolderIconResId(editorFile.loadFileName()))
                val col         = it.items

                // An equal existing item is removed before the new one goes to the top, so the
                // folder appears once.
                if (col.removeIf { item -> (item as RecentFilesItem).isEqualsTo(newItem) }) it.notifyDataSetChanged()
                col.add(0, newItem)

                it.notifyItemInserted(0)
            }

            // The URI moves to the front of the saved SAF folder list, which resetSafView reads.
            val path = uri.toString()
            val pathList    = loadSafFolders()
            pathList.remove(path)
            pathList.add(0, path)

            val pathListJson = Gson().toJson(pathList)
            prefs.edit().putString("FILE_MANAGER_SAF_FOLDERS_JSON", pathListJson).apply()
            // The recent entry's second field is the URI plus the __#TE#__ marker, the same form
            // buildRelativePath produces for a root.
            addRecentFolder(RecentFolderItem(path, if(path.isNotEmpty()) "${path}__#TE#__" else ""))
            return
        }

        if(requestCode == 1){
            if(data == null || resultCode != Activity.RESULT_OK) return

            val uri = data.data ?: run {
                Toast.makeText(requireContext(), getString(2131886709), Toast.LENGTH_SHORT).show()
                return
            }

            val callback = pickerCallback
            if (callback != null) callback.onUriSelected(uri) else Toast.makeText(requireContext(), getString(2131886136), Toast.LENGTH_SHORT).show()
            dismiss()
        }
    }

    /**
     * Joins a SAF drill-down into one string: the raw root URI and the __#TE#__ marker, then each
     * deeper folder's name with a separator, then the file's name. Folders get a trailing
     * separator. Example: paths root, a, b and file c.txt give root__#TE#__a/b/c.txt, using the
     * names loadFileName returns. Null or empty paths give an empty string.
     */
    fun buildRelativePath(paths: List<String>?, file: EditorFile): String {
        if(paths.isNullOrEmpty()) return ""

        //The first entry is the raw root, followed by the names of the nested folders
        val append      = StringBuilder()
        paths.forEachIndexed { i, fm ->
            if(i == 0) {
                append.append(fm).append("__#TE#__")
                return@forEachIndexed
            }
            append.append(EditorFile(fm, context).loadFileName()).append(File.separator)
        }

        val thisFinalName = if(file.isFile2()) file.loadFileName() else file.loadFileName() + File.separator
        return append.append(thisFinalName).toString()
    }

    /**
     * A fragment resumed with no EditorMenuCallback removes itself on the next pass of the view's
     * message queue; isAdded prevents removing it twice.
     */
    override fun onResume() {
        super.onResume()
        if(!hasCallbacks()) rootView.post { if (isAdded) dismiss() }
    }

    /**
     * Closes the folder database that openFolderDb opened lazily.
     */
    override fun onDestroy() {
        super.onDestroy()
        folderDatabase?.close()
        folderDatabase = null
    }

    /**
     * The light-mode flag from newInstance is read here, before onCreateView uses it to pick the
     * layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isLightMode = it.getBoolean(PARAM_IS_LIGHT_MODE_REQUESTED)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout  = if(isLightMode) 2131558516 else 2131558515
        val view    = inflater.inflate(layout, container, false)
        rootView    = view

        prefs               = requireContext().getSharedPreferences("com.example.codeeditor", Context.MODE_PRIVATE)
        defaultPath         = AppHelpers.getDefaultWorkspacePath(context)
        externalRootPath    = File(Environment.getExternalStorageDirectory().absolutePath).toString()
        // Starting mode 4 lists folders only until applyFilter sets the real mode.
        filterMode          = 4

        readOnlyBanner          = view.findViewById(2131362356)
        fileOpsLayout           = view.findViewById(2131362362)
        renameIcon              = view.findViewById(2131362361)
        searchInput             = view.findViewById(2131362370)
        pathText                = view.findViewById(2131362323)
        titleText               = view.findViewById(2131362325)
        toolbarLabel            = view.findViewById(2131362324)
        backButton              = view.findViewById(2131362355)
        toolbarLayout           = view.findViewById(2131362359)
        pickerLayout            = view.findViewById(2131362750)
        permissionLayout        = view.findViewById(2131362727)
        warningLayout           = view.findViewById(2131362722)
        recentFileInput         = view.findViewById(2131362732)
        recentLayout            = view.findViewById(2131362729)
        menuButton              = view.findViewById(2131362366)
        safIcon                 = view.findViewById(2131362368)

        safLayout           = view.findViewById(2131362743)
        safFoldersList      = safLayout.findViewById(2131362745)
        safFilesList        = safLayout.findViewById(2131362736)
        safHeader           = safLayout.findViewById(2131362740)
        safFileLayout       = safLayout.findViewById(2131362737)
        safFilterInput      = safLayout.findViewById(2131362746)
        safBreadcrumbs      = safLayout.findViewById(2131362744)
        infoLabel           = safLayout.findViewById(2131362738)
        safPathText         = recentLayout.findViewById(2131362730)
        safEmptyLayout      = safLayout.findViewById(2131362739)

        try {
            // If the root is not a ConstraintLayout, rootLayout stays unassigned and currentPath
            // returns an empty string.
            rootLayout = view as ConstraintLayout
        }catch (err: Exception) {
            err.printStackTrace()
        }

        //Switch logic
        view.findViewById<Switch>(2131362372).apply {
            isChecked = prefs.getBoolean("isShowFileManagerHiddenFiles", false)

            setOnCheckedChangeListener(SettingToggleListener(this@FileManagerDialog, 0))
        }

        view.findViewById<Switch>(2131362367).apply {
            isChecked = prefs.getBoolean("isLoadLastFileManagerPath", true)

            setOnCheckedChangeListener(SettingToggleListener(this@FileManagerDialog, 1))
        }

        return view
    }

    companion object {
        private const val PARAM_IS_LIGHT_MODE_REQUESTED = "PARAM_IS_LIGHT_MODE_REQUESTED"

        @JvmStatic
        fun newInstance(isLightModeRequested: Boolean): FileManagerDialog {
            val dialog = FileManagerDialog()
            val bundle = Bundle()
            bundle.putBoolean(PARAM_IS_LIGHT_MODE_REQUESTED, isLightModeRequested)
            dialog.arguments = bundle

            return dialog
        }

        /**
         * Reads recent folders from preferences. On the first call it converts the older string
         * list into RecentFolderItem entries with an empty second field and saves them under the
         * new key. Later calls parse the new key directly. Corrupt JSON in either key is reset to
         * an empty string and an empty list is returned.
         */
        fun loadRecentFolders(context: Context): MutableList<RecentFolderItem> {
            val prefs = context.getSharedPreferences("com.example.codeeditor", Context.MODE_PRIVATE)

            //This is the first time, lets load from the old list and update after
            if(!prefs.getBoolean("HAS_MERGED_OLD_RECENT_FOLDER_LIST_WITH_NEW", false)) {
                // The flag is written before anything is read, so a migration that finds nothing
                // or fails is never retried.
                prefs.edit().putBoolean("HAS_MERGED_OLD_RECENT_FOLDER_LIST_WITH_NEW", true).apply()

                val prefs           = context.getSharedPreferences("com.example.codeeditor", Context.MODE_PRIVATE)
                val oldJson         = prefs.getString("FILE_MANAGER_RECENT_FILES_LIST_JSON", "")
                var returnValue: MutableList<String>? = arrayListOf()

                if(oldJson != null && oldJson.isNotEmpty()) {
                    try {
                        returnValue = Gson().fromJson(oldJson, object: TypeToken<MutableList<String>>(){}.type)

                    }catch (err: Exception) {
                        err.printStackTrace()

                        //Possible corrupted json, lets reset
                        prefs.edit().putString("FILE_MANAGER_RECENT_FILES_LIST_JSON", "").apply()
                        returnValue = arrayListOf()

                    }
                }


                //Update new list
                if(returnValue != null && returnValue.isNotEmpty()) {
                    //Create equivalent items
                    val newItems = arrayListOf<RecentFolderItem>()
                    // Example: an old list holding two paths becomes two RecentFolderItem entries,
                    // each with an empty second field.
                    returnValue.forEach { newItems.add(RecentFolderItem(it,"")) }
                    val newListJson = Gson().toJson(newItems)

                    context
                        .getSharedPreferences("com.example.codeeditor", Context.MODE_PRIVATE)
                        .edit()
                        .putString("FILE_MANAGER_RECENT_FOLDERS_LIST_JSON", newListJson)
                        .apply()

                    return newItems
                }

                return arrayListOf()
            }

            //We check for existing entries, if found we use them
            val jsonEntries = prefs.getString("FILE_MANAGER_RECENT_FOLDERS_LIST_JSON", "")
            var returnValue: MutableList<RecentFolderItem>? = arrayListOf()

            if (jsonEntries != null && jsonEntries.isNotEmpty()) {
                try {
                    returnValue = Gson().fromJson(jsonEntries, object : TypeToken<MutableList<RecentFolderItem>>(){}.type)

                }catch (err: Exception) {
                    err.printStackTrace()

                    prefs.edit().putString("FILE_MANAGER_RECENT_FOLDERS_LIST_JSON", "").apply()
                    returnValue = arrayListOf()
                }
            }

            return returnValue!!
        }

    }
}
