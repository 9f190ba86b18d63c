/*
 * Applies a tab's new label and icon, or its loading state, to both of the activity's tab views.
 * These are the custom view of the matching tab-layout tab and the child of tabsLinearLayout
 * tagged with the tab id. updateTabInfo also replaces the tab's entry in the state list so the
 * stored item matches what is shown. Each view lookup is null-safe, so a missing tab or view is
 * skipped. tabState.activity must be an EditorActivity, or the cast throws.
 */
package app.editor.tab

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
import app.editorstate.EditorTabState
import app.tabs.TabEntry
import app.tabs.TabItem
import com.gartera.trebedit.EditorActivity
import com.gartera.trebedit.R

class TabViewUpdater(
    private val tabState: EditorTabState,
    private val tab: BaseTabFragment
) {

    fun updateTabInfo(info: TabItem) {
        val index = tabState.list.indexOfFirst { it.tabId == tab.getTabId() }
        // When the tab is not in the list, the list is left unchanged but both views are still
        // updated.
        if (index != -1) {
            // The new entry keeps the old tabId and carries only the new item.
            tabState.list[index] = TabEntry(tabState.list[index].tabId, info)
        }

        val tabId = tab.getTabId()
        val editor = tabState.activity as EditorActivity
        // The tab-layout position comes from editorTabs by id; when getTabAt finds no tab there,
        // this view is skipped.
        editor.editorTabLayout.getTabAt(editor.editorTabs.getTabIndex(tabId))?.customView?.let { tabView ->
            tabView.findViewById<TextView>(R.id.mainTabItemFileNameTV).text = info.label.resolve(editor)
            tabView.findViewById<ImageView>(R.id.mainTabItemFileIconShapeableImageView).setImageDrawable(info.icon.resolve(editor))
        }
        editor.tabsLinearLayout.children
            .firstOrNull { it.tag.toString() == tabId }
            ?.let { linearLayout ->
                val fileNameTextView = linearLayout.findViewById<TextView>(R.id.editorTabItemFileNameTV)
                val fileIconImageView = linearLayout.findViewById<ImageView>(R.id.editorTabItemFileIconSIV)
                fileNameTextView.text = info.label.resolve(editor)
                fileIconImageView.setImageDrawable(info.icon.resolve(editor))
            }
    }

    fun showLoadingIndicator(isComplete: Boolean) {
        val editor = tabState.activity as EditorActivity
        val tabId = tab.getTabId()
        // The activity's current task is cancelled before the indicators change, whichever way
        // isComplete goes.
        editor.cancelCurrentTask()

        editor.editorTabLayout.getTabAt(editor.editorTabs.getTabIndex(tabId))?.customView?.let {
            // isComplete true hides the indicator; false shows it.
            it.findViewById<View>(R.id.tabLoadingIndicator).visibility = if (isComplete) View.GONE else View.VISIBLE
        }
        editor.tabsLinearLayout.children
            .firstOrNull { it.tag.toString() == tabId }
            ?.let { linearLayout ->
                linearLayout.findViewById<View>(R.id.editorTabItemLoadingIndicatorView).visibility =
                    if (isComplete) View.GONE else View.VISIBLE
            }
    }
}
