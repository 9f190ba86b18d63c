/*
 * Handles a click on a recent-file row, and the constructor's type chooses the action. Type 0
 * opens the clicked file in the editor activity if the file exists. If it is gone, the file is
 * opened only when repository metadata and a saved store entry are both found. Any other type
 * launches a SaveRecentFileJob for the path in the file sync manager's scope, then may show the
 * empty-state view. Both branches take the row position and the host from the holder and do
 * nothing without a callback or a valid position.
 */
package recent

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.EditorFileListCallback
import app.editor2.EditorFile
import app.editor5.FileBrowserHost
import app.misc.FileUtils
import app.recent.SaveRecentFileJob
import app.repository.DataRepository
import app.dispatchers.AppUtils
import com.google.android.gms.internal.measurement.l0_2
import com.gartera.trebedit.EditorActivity
import com.gartera.trebedit.TrebEditApp
import com.gartera.trebedit.ide.tabs.model.EditorTabItem
import kotlinx.coroutines.launch
import app.tabs.TabStateStorageHandler

/**
 * holder supplies both the clicked position and the host whose recentFiles list that position
 * indexes.
 */
class RecentFileClickListener(
    private val holder: DetailViewHolder,
    private val type: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                // The position is read at click time, so it matches the row's current adapter
                // slot; NO_POSITION skips all work.
                val position = holder.getAdapterPosition()
                val host: FileBrowserHost = holder.owner
                val openCallback: EditorFileListCallback? = host.openCallback
                // Without an open callback there is no activity to act on, so the click is
                // dropped.
                if (openCallback == null) return
                if (position != RecyclerView.NO_POSITION) {
                    val recentFiles = host.recentFiles
                    val filePath = recentFiles[position].filePath
                    val fullRelativePath = recentFiles[position].fullRelativePath
                    var activity: EditorActivity = openCallback.activity
                    val editorFile = EditorFile(filePath, activity)

                    if (editorFile.exists2()) {
                        val fileName = editorFile.fileName
                        // Names that pass isSafeFileName open as tabs, zip files go to project
                        // info with their parent path, and anything else goes to l0_2.o with 0 as
                        // its last argument.
                        if (FileUtils.isSafeFileName(fileName)) {
                            activity.openTab(EditorTabItem(filePath, fullRelativePath))
                        } else if (FileUtils.isZipFile(editorFile)) {
                            activity.showProjectInfo(editorFile, editorFile.getParentPath(), activity.isFileNameTabChanged)
                        } else {
                            l0_2.o(activity,
                                2131886148,
                                activity,
                                0)
                        }
                    } else {
                        // The file is missing, so the tab is reopened only if metadata for the
                        // path exists and the preference store's file store holds an entry under
                        // the key derived from it.
                        val application = activity.application as TrebEditApp

                        val editorFileMetaData =
                            application.getFileRepository().readFileText(filePath)

                        if (editorFileMetaData != null) {
                            val config =
                                application.editorPreferences.value as DataRepository
                            val key: String =
                                TabStateStorageHandler.directoryFor(editorFileMetaData)
                            val store = config.fileStore
                            val savedTab = store.getFile(key)
                            // Here and in the missing-metadata case below, l0_2.o is called with
                            // the same arguments and 1 as its last argument.
                            if (savedTab != null) {
                                activity.openTab(EditorTabItem(filePath, fullRelativePath))
                            } else {
                                l0_2.o(
                                    activity,
                                    2131886747,
                                    activity,
                                    1
                                )
                            }
                        } else {
                            // meta data not found
                            l0_2.o(
                                activity,
                                2131886747,
                                activity,
                                1
                            )
                        }
                    }

                    // Logged for every click that reaches a valid position, whichever way the file
                    // was handled above.
                    AppUtils.logSelectContent(
                        activity.analytics,
                        "temp_data",
                        "recent file clicked",
                        "recent file clicked"
                    )
                }
            }

            else -> {
                // Follows the same guard order as the open branch, but checks deleteCallback
                // instead.
                val position = holder.getAdapterPosition()
                val host: FileBrowserHost = holder.owner
                val deleteCallback: EditorFileListCallback? = host.deleteCallback
                if (deleteCallback == null) return

                if (position != RecyclerView.NO_POSITION) {
                    val activity: EditorActivity = deleteCallback.activity
                    val filePath = host.recentFiles[position].filePath
                    val fileSyncManager = activity.fileSyncManager
                    // launch does not wait for the job, so onClick returns before job.run
                    // finishes.
                    val job = SaveRecentFileJob(fileSyncManager, filePath)

                    fileSyncManager.scope.launch { job.run() }
                    // Because the job may still be running, this check sees the adapter's items as
                    // they are right after launch.
                    if (activity.recentFoldersAdapter.items.size < 1) {
                        activity.emptyStateView.visibility = View.VISIBLE
                    }
                }
            }
        }
    }
}
