/*
 * Carries out one of five editor-activity actions, chosen by the kind fixed at construction:
 * cancel the current task, reshow the toolbar, size the explorer list from measured heights, start
 * loading code suggestions, or handle a back/exit request. The exit branch first checks the
 * activity's overlay flags and, if any overlay is open, closes exactly one per run. Only when
 * nothing is open does it look at the tabs: it saves them or collects the unsaved ones, then
 * finishes the activity or shows a confirm dialog. With no tabs, it switches the back callback
 * off.
 */
package app.callbacks

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.editor.EditorFragment
import app.editor.tab.BaseTabFragment
import app.editor5.PickerDialogFragment
import app.editor5.UnsavedTabItem
import app.suggestion.SuggestionType
import base.EditorTabContract
import com.gartera.trebedit.EditorActivity
import com.gartera.trebedit.R
import com.gartera.trebedit.ide.EditorMoreMenu

/**
 * Every kind other than 0 to 3, negatives included, takes the back/exit branch.
 */
class EditorRunnable(val activity: EditorActivity, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> activity.cancelCurrentTask()
            1 -> {
        // Nothing happens once the activity is finishing or while its toolbar is collapsed.
        if (!activity.isFinishing && !activity.isToolbarCollapsed) {
            activity.showEditorToolbar()
        }
    }
            2 -> {
        // These are measured heights, so they are only meaningful after a layout pass. Example:
        // total 1600 and header 120 give 1600 - 300 = 1300. With header 101 the result is 1600 -
        // 252.5 = 1347.5, which toInt truncates to 1347.
        val headerHeight = activity.findViewById<ConstraintLayout>(R.id.explorerHeader).measuredHeight
        val totalHeight = activity.rootLayout.measuredHeight
        val maxExplorerHeight = (totalHeight - headerHeight * 2.5).toInt()
        val recyclerView = activity.explorerRecyclerView
        // Any exception while applying the height is printed, and the explorer keeps its previous
        // size.
        try {
            val params = recyclerView.layoutParams
            params.height = maxExplorerHeight
            recyclerView.layoutParams = params
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
            3 -> {
        // The first five types go through the activity's runAsyncTask. The selector and
        // at-property types each get a fresh SuggestionLoader, so each of those loaders handles
        // exactly one type.
        activity.runAsyncTask(SuggestionType.HTML_attribute)
        activity.runAsyncTask(SuggestionType.HTML_tag)
        activity.runAsyncTask(SuggestionType.CSS_unit)
        activity.runAsyncTask(SuggestionType.BOOTSTRAP_html_class)
        activity.runAsyncTask(SuggestionType.CSS_proprty_and_value)
        SuggestionLoader(activity).execute(*arrayOf(SuggestionType.CSS_selectors))
        SuggestionLoader(activity).execute(*arrayOf(SuggestionType.CSS_at_properties))
    }
            else -> {
        // Runs only when no flag reports an open overlay. Otherwise the else branch closes the
        // first open one in this order: more menu, tab panel, premium message, open-project
        // dialog, file-name dialog, new-file dialog, extract dialog.
        if (!activity.isOpenProjectDialogShowing &&
            !activity.isFileNameDialogShowing &&
            !activity.isNewFileDialogShowing &&
            !activity.isExtractDialogShowing &&
            !activity.isPremiumMessageShowing &&
            !activity.isTabPanelShowing &&
            !activity.editorMoreMenu.isShowing
        ) {
            if (!activity.tabManager.tabList().isEmpty()) {
                // The cast needs the runtime list to be an ArrayList, otherwise it throws
                // ClassCastException.
                @Suppress("UNCHECKED_CAST")
                val tabs = activity.tabManager.tabList() as ArrayList<BaseTabFragment>
                val saved: MutableList<BaseTabFragment> = ArrayList()
                val userUnsavedList: MutableList<UnsavedTabItem> = ArrayList()
                // The key defaults to true when it has never been written.
                val autoSave = activity.editorPreferences.getBoolean("auto_save", true)
                if (autoSave) {
                    // Non-editor tabs count as saved. Editor tabs are saved and counted only when
                    // canAccessFile returns true.
                    tabs.forEach { fragment ->
                        if (fragment !is EditorFragment) {
                            saved.add(fragment)
                        } else {
                            val editorFragment = fragment
                            // Editor tabs whose canAccessFile is false are neither saved nor
                            // counted, so they end up in the confirm dialog.
                            if (editorFragment.canAccessFile()) {
                                editorFragment.saveFile(false)
                                saved.add(fragment)
                            }
                        }
                    }
                } else {
                    // With autosave off, non-editor tabs and editor tabs with nothing left to save (saved from the
                    // confirm dialog, or not edited) count as saved; the others go to the dialog.
                    tabs.forEach { if (it !is EditorFragment || !it.editorViewModel!!.hasUnsavedChanges()) saved.add(it) }
                }
                // Each tab is added to saved at most once, so equal sizes mean every tab was
                // saved. Example: three tabs with two saved gives a dialog with one item, and
                // three saved finishes the activity.
                if (saved.size == tabs.size) {
                    activity.finish()
                } else {
                    // What remains in tabs are exactly the unsaved ones, each becoming one dialog
                    // item.
                    tabs.removeAll(saved)
                    tabs.forEach { tab ->
                        val extraInfo = if (tab is EditorTabContract) {
                            tab.getFilePath()
                        } else {
                            null
                        }
                        val presenter = tab.getPresenter()
                        val unsavedTabItem = UnsavedTabItem(tab.getTabId(), presenter?.label?.resolve(activity) ?: "", extraInfo)
                        userUnsavedList.add(unsavedTabItem)
                    }
                    // show() commits a fragment transaction that runs later, so the dialog's view
                    // model may not exist yet on the next line.
                    val pickerDialogFragment = PickerDialogFragment(activity.menuCallbacks)
                    pickerDialogFragment.show(activity.supportFragmentManager,
                            "editor_confirm_exit_dialog")
                    // Items are handed to the view model once it exists, otherwise kept until it is created
                    val viewModel = pickerDialogFragment.viewModel
                    if (viewModel != null) {
                        viewModel.items.value = userUnsavedList
                    } else {
                        pickerDialogFragment.pendingItems = userUnsavedList
                    }
                }
            } else {
                // With no tabs, the back callback is disabled (which tells its dispatcher) and
                // removed from the dispatcher.
                val backPressedCallback = activity.backPressedCallback
                backPressedCallback.isEnabled = false
                backPressedCallback.remove()
            }
        } else {
            val editorMoreMenu: EditorMoreMenu = activity.editorMoreMenu
            if (editorMoreMenu.isShowing) {
                editorMoreMenu.hide()
            } else if (activity.isTabPanelShowing) {
                activity.hideTabPanel()
            } else if (activity.isPremiumMessageShowing) {
                // Hides the message and clears its flag, then cancels the current task the same
                // way kind 0 does.
                val _activity = activity
                _activity.premiumMessageView.visibility = View.GONE
                _activity.isPremiumMessageShowing = false
                _activity.cancelCurrentTask()
            } else if (activity.isOpenProjectDialogShowing) {
                activity.dismissOpenProjectDialog()
            } else if (activity.isFileNameDialogShowing) {
                activity.dismissFileDialog()
            } else if (activity.isNewFileDialogShowing) {
                activity.dismissNewFileDialog()
            } else if (activity.isExtractDialogShowing) {
                activity.dismissExtractDialog()
            }
        }
    }
        }
    }
}
