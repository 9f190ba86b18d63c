/*
 * Rebuilds a TabLayout's tabs, one for each item in the adapter. Each tab gets a custom view with
 * a title, an icon, a close button and a dot for unsaved changes. Afterwards the selected tab is
 * brought into line with the ViewPager2 page. Tab data is looked up by index in the host
 * activity's tab pager adapter, so that list needs at least as many entries as the adapter has
 * items.
 */
package tabs

import app.callbacks.EditorOpenHandler
import app.editor.DispatchingClickListener
import app.editor.EditorFragment
import app.editor.tab.EditorTabFragment
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.Y
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout

class EditorTabsBinder(
    val tabLayout: TabLayout,
    val viewPager: ViewPager2,
    val host: EditorOpenHandler,
) {

    var adapter: Y? = null
    var initialized: Boolean = false

    fun populateTabs() {
        tabLayout.j()

        // With no adapter set, no tabs are added and the selection step is skipped.
        val adapter = adapter ?: return
        val totalTabs = adapter.itemCount
        for (index in 0 until totalTabs) {
            val newTab = tabLayout.h()
            val activity = host.activity
            val tabItem = activity.tabPagerAdapter.tabItems[index]
            // The same resolved title is set on the tab and on its custom view's text.
            val title = tabItem.spec.title.resolve(activity)
            newTab.a(title)
            val customView = activity.tabInflater.inflate(2131558543, null).apply {
                findViewById<TextView>(2131363567).text = title
                findViewById<ImageView>(2131363565)
                    .setImageDrawable(tabItem.spec.icon.resolve(activity))
                val closeBtn = findViewById<ImageView>(2131363564)
                val modifiedDot = findViewById<View>(2131363566)
                val tabFragment = activity.tabManager.findTab(tabItem.id)
                // The dot is shown only for an EditorTabFragment whose view model reports unsaved
                // changes. A missing fragment or any other fragment type hides it.
                val isModified = tabFragment is EditorTabFragment &&
                        (tabFragment as EditorFragment)
                            .editorViewModel
                            .hasUnsavedChanges()
                modifiedDot.visibility = if (isModified) View.VISIBLE else View.GONE
                // The close listener receives the host and this tab's item, so the click acts on
                // the right tab.
                closeBtn.setOnClickListener(DispatchingClickListener(6, host, tabItem))
            }
            newTab.e = customView
            newTab.b()
            tabLayout.a(newTab, false)
        }

        // Skipped when there are no tabs, where the last index would be -1.
        if (totalTabs > 0) {
            val lastIndex = tabLayout.tabCount - 1
            // Clamps the pager page to the last tab. For example, page 5 with 3 tabs selects index
            // 2.
            val safeIndex = minOf(viewPager.currentItem, lastIndex)
            // Reselects only when the clamped index differs from the current selection.
            if (safeIndex != tabLayout.selectedTabPosition) {
                tabLayout.k(tabLayout.g(safeIndex), true)
            }
        }
    }
}
