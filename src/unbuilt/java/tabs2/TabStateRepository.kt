package tabs2

import C7.O_2
import app.editor.tab.TabRegistry
import kotlinx.coroutines.withContext
import tabstorage.TabFileInfo
import tabstorage.TabStateHandler

class TabStateRepository(
    private val tabStateStorageHandler: TabStateHandler,
    private val store: TabRegistry,
) {

    suspend fun deleteTab(name: String) {
        val fileKey = TabStateHandler.keyFor(name)

        // remove from internal storage
        tabStateStorageHandler.fileStore.fileLocks.withLock(fileKey) {
            tabStateStorageHandler.fileStore.deleteFile(fileKey)
        }
        // remove from the tab registry
        store.removeTab(name)
    }

    suspend fun deleteTabsExcept(ids: ArrayList<String>) {
        // A missing directory or failed listing gives an empty list, so nothing is deleted.
        val tabs = tabStateStorageHandler.fileStore.getFile("tabs/tab_state/")
            ?.listFiles()
            ?.map { TabFileInfo(lastModified = it.lastModified(), name = it.name) }
            .orEmpty()

        // run the expiry and count limits on the tab states that are not in ids
        val filter = RecentTabsFilter(
            tabs = tabs.filter { it.name !in ids }.let { ArrayList(it) },
            repository = this
        )
        // Filtering and the deletions it triggers run in the O_2.a context.
        withContext(O_2.a) { filter.run() }
    }
}
