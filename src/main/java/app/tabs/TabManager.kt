package app.tabs

import app.editor.tab.BaseTabFragment

/**
 * The editor's registered tab fragments. openTabs holds the ids of the tabs still open, in order.
 */
class TabManager {
    val tabs: ArrayList<BaseTabFragment> = ArrayList()
    val openTabs: ArrayList<String> = ArrayList()

    /** A copy, so a caller may filter it without touching the registered tabs. */
    fun tabList(): ArrayList<BaseTabFragment> = ArrayList(tabs)

    fun getTab(tabId: String?): BaseTabFragment? = tabs.firstOrNull { it.getTabId() == tabId }

    fun findTab(tabId: String?): BaseTabFragment? = getTab(tabId)

    /** Adds the tab unless one with its id is registered already. */
    fun addTab(tab: BaseTabFragment) {
        if (getTab(tab.getTabId()) == null) {
            tabs.add(tab)
            syncTabs()
        }
    }

    /** Brings openTabs in line with the registered tabs after tabs were added or removed. */
    fun syncTabs() {
        openTabs.clear()
        tabs.forEach { openTabs.add(it.getTabId()) }
    }
}
