/*
 * Routes clicks from many unrelated views through one listener: the integer type fixed at
 * construction picks a branch, and that branch casts target and argument to the classes it expects
 * and calls one method on them. The casts are plain `as` casts, so pairing a type with the wrong
 * target or argument throws ClassCastException when the click happens, not when the listener is
 * built. Any type outside 0 to 7 falls through to the billing branch.
 */
package app.editor

import android.view.View
import androidx.fragment.app.a_2 as BackStackRecord
import app.callbacks.EditorOpenHandler
import app.callbacks.FileCheckResult
import app.editor2.EditorFile
import app.filemanager.ui.FileManagerDialog
import app.misc.Callback
import app.notification.Notification as EditorNotification
import com.gartera.trebedit.ide.tabs.model.EditorTabItem as EditorTab
import com.ironsource.sdk.k.e_2
import com.gartera.trebedit.EditorActivity
import com.gartera.trebedit.R
import com.gartera.trebedit.WorkspaceActivity
import com.gartera.trebedit.core.service.billing.ui.BillingActivity
import com.gartera.trebedit.device_emulator.ui.adapter.DisplayedEmulatedDeviceAdapter
import com.gartera.trebedit.ide.code_editor.presentation.notification.EditorNotificationView

class DispatchingClickListener(
    val type: Int,
    val target: Any?,
    val argument: Any?
) : View.OnClickListener {

    override fun onClick(view: View) {

        when (type) {

            0 -> {
                val fragment = target as BackupSettingsFragment
                // Type 0: the callback carries code 5, the settings fragment and the String
                // argument, and is handed to the file manager dialog as its callbacks.
                val callback = Callback(
                    5,
                    fragment,
                    argument as String
                )

                val dialog =
                    FileManagerDialog.newInstance(true).apply {
                        callbacks = callback
                    }

                // The transaction is built on the settings fragment's parent fragment manager and
                // uses R.id.frameLayout with the dialog's simple class name as tag.
                val fm = fragment.parentFragmentManager

                BackStackRecord(fm).apply {
                    setCustomAnimations(
                        R.anim.slide_in_right,
                        R.anim.slide_out_left,
                        R.anim.slide_in_right,
                        R.anim.slide_out_left
                    )
                    e(
                        R.id.frameLayout,
                        dialog,
                        FileManagerDialog::class.java.simpleName
                    )
                    i()
                    c(null)
                }
            }

            1 -> {
                val editorNotifView = target as EditorNotificationView
                editorNotifView.dismissNotification(argument as EditorNotification)
            }

            2 -> {
                val adapter = target as DisplayedEmulatedDeviceAdapter
                val holder =
                    argument as DisplayedEmulatedDeviceAdapter.DisplayedEmulatedDeviceViewHolder

                // Type 2 passes the clicked view along with the adapter and the holder.
                holder
                    .handleItemClick(adapter, holder, view)
            }

            3 -> {
                val loaderView = target as e_2
                val label = argument as e_2.b_2

                // The safe call makes the click do nothing when `a` is null.
                loaderView.a?.a(label)
            }

            4 -> {
                val activity = target as EditorActivity
                val url = argument as String
                activity.openLink(url)
            }

            5 -> {
                val handler = target as EditorOpenHandler
                val file = argument as EditorFile
                // Types 5 and 6 share the handler class: 5 opens the file at its path, and 6
                // closes the tab whose id is its path.
                handler.activity.openFile(file.path)
            }

            6 -> {
                val handler = target as EditorOpenHandler
                val tab = argument as EditorTab
                handler.activity.closeTabById(tab.path)
            }

            7 -> {
                val workspace = target as WorkspaceActivity
                val result = argument as FileCheckResult
                // OK refreshes the list, which shows the new backup.
                workspace.refreshFiles()
            }

            else -> {
                // Reached for every type other than 0 to 7.
                val activity = target as BillingActivity
                val link = argument as String
                activity.openSubscriptionSettings(link)
            }
        }
    }
}
