/*
 * A one-argument function object whose kind picks between two jobs, and it returns Unit for both.
 * Kind 0 handles a file-delete result: it shows a toast and, on success, updates the explorer, the
 * open project and the matching tabs. Any other kind adds path diagnostics to an ErrorReport.
 */
package app.callbacks

import android.widget.Toast
import app.editor.tab.BaseTabFragment2
import app.editor2.EditorFile
import app.report.ErrorReport
import com.gartera.trebedit.EditorActivity
import com.gartera.trebedit.R
import com.gartera.trebedit.ide.explorer.model.ExplorerTreeNode
import java.io.File

/**
 * The meaning of node and extra depends on kind. Kind 0 takes an ExplorerTreeNode and an
 * EditorFile. Other kinds take a File, and only whether extra is null matters.
 */
class ResultHandler(val target: Any, val node: Any, val extra: Any?, val kind: Int) : (Any?) -> Any {
    override fun invoke(arg1: Any?): Any {
        when (kind) {
            0 -> {
        val success = arg1 as Boolean
        val activity = target as EditorActivity
        // The toast shows for both outcomes; everything after it runs only on success.
        Toast.makeText(activity, activity.getString(if (success) R.string.delete_file_success_message2 else R.string.delete_file_failure_message2), Toast.LENGTH_SHORT).show()
        if (success) {
            val treeNode = node as ExplorerTreeNode
            // The adapter is touched only while the explorer is visible.
            if (activity.isExplorerVisible) {
                activity.explorerAdapter.removeNode(treeNode)
            }
            // Deleting the root node reopens the previously opened project.
            if (treeNode.isRoot) {
                activity.openProject(activity.previouslyOpenedProjectPath)
            }
            val file = extra as EditorFile
            activity.tabManager.tabs.forEach { tab ->
                if (tab is BaseTabFragment2 && tab.filePath == file.path) {
                    tab.refreshTabs()
                }
            }
        }
    }
            else -> {
        val report = arg1 as ErrorReport
        // target must be the relative path String, and node the File.
        report.addField(target as String, "rel_path")
        val pathname = node as File
        report.addField(pathname.path, "full_path")
        // Example: File("a.txt") has a null parent, giving parent_exist false, parent_is_null true
        // and parent_path "--".
        report.addField(pathname.parentFile != null && pathname.parentFile.exists(), "parent_exist")
        report.addField(pathname.parentFile == null, "parent_is_null")
        report.addField(pathname.parentFile?.path ?: "--", "parent_path")
        // Only whether extra is non-null is recorded, never its value.
        report.addField(extra != null, "created_with_alt_method")
    }
        }
        return Unit
    }
}
