/*
 * Serves file-manager dialogs for the editor. Kind 0 opens projects and every other kind picks an
 * HTML file. onFileManagerReady sets the dialog's filter, and for kind 0 also registers a picker
 * callback. That callback sends each picked URI back into onPathSelected as a string with an empty
 * extension. closeTab removes a tab from the manager and from the tab strip, keeping at least one
 * tab open.
 */
package app.callbacks

import androidx.constraintlayout.widget.ConstraintLayout
import app.dispatchers.AppUtils
import app.editor2.EditorFile
import app.filemanager.ui.EditorMenuCallback
import app.filemanager.ui.FileManagerDialog
import app.misc.FileUtils
import com.google.android.gms.internal.measurement.l0_2
import android.net.Uri
import app.filemanager.ui.FilePickedListener
import com.gartera.trebedit.EditorActivity
import com.gartera.trebedit.R
import com.gartera.trebedit.ide.tabs.model.EditorTabItem

class TabEventHandler(@JvmField val activity: EditorActivity, val kind: Int) : EditorMenuCallback {
    override fun onFileManagerReady(dialog: FileManagerDialog) {
        when (kind) {
            0 -> {
        // The extension argument is ignored by both onPathSelected branches, so an empty one is
        // enough.
        dialog.addPickerCallback(object : FilePickedListener { override fun onUriSelected(uri: Uri) { onPathSelected(uri.toString(), "") } })
        val extensions = ArrayList<String>().apply { add("zip") }
        dialog.applyFilter(3, activity.getString(R.string.file_type_zip_file_name), extensions)
    }
            else -> dialog.applyFilter(1, activity.getString(R.string.file_type_html_file_name), null)
        }
    }
    override fun onPathSelected(filePath: String, extension: String): Boolean {
        when (kind) {
            0 -> {
        val file = EditorFile(filePath, activity)
        // A directory opens as a project. A zip file goes to the project-info view with its parent
        // path and true.
        if (file.isDirectory()) {
            activity.openProject(filePath)
            if (!activity.isToolbarCollapsed) {
                activity.showEditorToolbar()
            }
        } else if (FileUtils.isZipFile(file)) {
            val returnType = file.parentPath
            activity.showProjectInfo(file, returnType, true)
        } else {
            l0_2.o(activity, R.string.file_not_supported_message, activity, 0)
        }
        // The open-project dialog is dismissed whichever branch ran.
        if (activity.isOpenProjectDialogShowing) {
            activity.dismissOpenProjectDialog()
        }
        // Both branches return true for every path, including unsupported ones.
        return true
    }
            else -> {
        val file = EditorFile(filePath, activity)
        // Example: for "/p/a.html" with loadFileName() giving "a.html", the label is "(a.html) -
        // /p/a.html". The tag keeps the bare path, and the path view is enabled.
        val label = "(" + file.loadFileName() + ") - " + filePath
        activity.projectInfoNameView.text = label
        activity.projectInfoNameView.tag = filePath
        AppUtils.setEnabledWithAlpha(activity.projectInfoPathView, true)
        return true
    }
        }
    }
    fun closeTab(tabId: String) {
        // Removes every tab with that id, not just the first.
        activity.tabManager.tabs.removeAll { it.getTabId() == tabId }
        activity.tabManager.syncTabs()
        // The emptiness check runs after syncTabs, so an untitled tab is added only when nothing
        // is left open.
        if (activity.tabManager.openTabs.isEmpty()) {
            activity.openTab(EditorTabItem(FileUtils.UNTITLED_FILE.path, ""))
        }
        val count = activity.tabsLinearLayout.childCount
        // Every child is cast to ConstraintLayout, and any other child type throws. Only the first
        // view tagged with the id is removed; if none matches, the strip is left as is.
        for (i in 0 until count) {
            val view = activity.tabsLinearLayout.getChildAt(i) as ConstraintLayout
            if (view.tag == tabId) {
                activity.tabsLinearLayout.removeViewAt(i)
                break
            }
        }
        // The pager's current item is reselected after the removal, and then the current task is
        // cancelled.
        activity.selectTab(activity.editorPager.currentItem)
        activity.cancelCurrentTask()
    }
}
