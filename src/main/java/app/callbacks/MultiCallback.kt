/*
 * Implements three callback interfaces, each reading the target field as its own type.
 * onUriSelected chooses its branch by kind. Picked URIs either fill a save hint, open a folder or
 * file in the workspace, or start a copy in one of two directions. apply encodes a session event
 * to UTF-8 bytes, and isActive reports console activity; both ignore kind. If target does not
 * match the type the called method expects, the cast throws ClassCastException.
 */
package app.callbacks

import android.net.Uri
import android.widget.Toast
import app.editor2.EditorFile
import app.editor2.EditorFileProperties
import app.editor5.TypedDelegate
import app.filemanager.ui.FilePickedListener
import app.misc.FileUtils
import app.misc.ShowcaseCondition
import app.sessions.SessionEvent
import app.process2.SessionEvents
import app.session.SessionEncoder
import com.gartera.trebedit.R
import com.gartera.trebedit.SourceCodeActivity
import com.gartera.trebedit.WorkspaceActivity
import editor.console.ConsoleState

/**
 * Expected targets: kinds 0 and 3 take a TypedDelegate wrapping a SourceCodeActivity or
 * WorkspaceActivity, kind 1 a WorkspaceMenuHandler, and kind 2 and every other value a
 * WorkspaceFileListener.
 */
class MultiCallback(val target: Any, val kind: Int) : FilePickedListener, SessionEncoder, ShowcaseCondition {
    override fun onUriSelected(uri: Uri) {
        when (kind) {
            0 -> {
        val delegate = target as TypedDelegate
        val activity = delegate.target as SourceCodeActivity
        val file: EditorFileProperties = EditorFile(activity, uri)
        // Example: if loadFileName() gives "index.html" for path "/p/index.html", the text is
        // "(index.html) - /p/index.html". The tag keeps the bare path.
        val text = "(" + file.loadFileName() + ") - " + file.path
        activity.saveHintText.text = text
        activity.saveHintText.tag = file.path
    }
            1 -> {
        val activity = (target as WorkspaceMenuHandler).workspace
        val file = EditorFile(activity, uri)
        // A folder that fails canWrite2 is never opened; a toast is shown instead.
        if (!file.canWrite2()) {
            Toast.makeText(activity, activity.getString(R.string.storage_permission_error_message2), Toast.LENGTH_SHORT).show()
        } else {
            activity.openFolderInEditor(uri.toString())
            // The file list is refreshed only while the progress flag is set.
            if (activity.isProgressShowing) {
                activity.refreshFiles()
            }
        }
    }
            2 -> {
        val activity = (target as WorkspaceFileListener).workspaceActivity
        if (!FileUtils.isSafeFile(EditorFile(activity, uri))) {
            Toast.makeText(activity, activity.getString(R.string.file_not_supported_message), Toast.LENGTH_SHORT).show()
        } else {
            WorkspaceActivity.openFileInEditor(activity, uri.toString(), "")
        }
    }
            3 -> {
        val delegate = target as TypedDelegate
        val activity = delegate.target as WorkspaceActivity
        // Argument order differs from the default branch: here the selected path comes first and
        // the picked URI second. The default branch passes the picked URI first and the current
        // path second.
        WorkspaceActivity.startFileCopy(activity, activity.selectedPath, uri.toString())
    }
            else -> {
        val listener = target as WorkspaceFileListener
        val path = uri.toString()
        val activity = listener.workspaceActivity
        WorkspaceActivity.startFileCopy(activity, path, activity.currentPath)
    }
        }
    }
    override fun apply(event: Any?): Any {
        val sessionEvent = event as SessionEvent
        // Throws if event is null or not a SessionEvent.
        return SessionEvents.SESSION_EVENT_ENCODER.encode(sessionEvent).toByteArray(Charsets.UTF_8)
    }
    override fun isActive(): Boolean {
        val state = target as ConsoleState
        // True while the console is running or has work pending.
        return state.running || state.pending
    }
}
