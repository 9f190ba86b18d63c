package tabs2

import java.time.Instant
import java.time.LocalDate
import java.time.Period
import java.time.ZoneId
import tabstorage.TabFileInfo

class RecentTabsFilter(
    private val tabs: ArrayList<TabFileInfo>,
    private val repository: TabStateRepository,
) {

    suspend fun run() {
        val expiredTabs = arrayListOf<TabFileInfo>()
        val validTabs = arrayListOf<TabFileInfo>()
        // tabs that have not been modified within the last 30 days are expired
        for (tab in tabs) {
            // An unreadable timestamp falls back to today, so that tab counts as valid instead of
            // expired.
            val lastModified = try {
                Instant.ofEpochMilli(tab.lastModified)
                    .atZone(ZoneId.systemDefault())
                    .toLocalDate()
            } catch (e: Exception) {
                LocalDate.now()
            }

            // Expired tabs are dropped whatever the total count. Example: modified on the 1st, it
            // stays valid through the 31st and expires from the 32nd.
            if (lastModified.plus(Period.of(0, 0, 30)).isBefore(LocalDate.now())) {
                expiredTabs.add(tab)
            } else {
                validTabs.add(tab)
            }
        }

        // delete expired tabs
        for (tab in expiredTabs) {
            repository.deleteTab(tab.name)
        }

        // if more than 40 tab states remain, keep the 40 most recently modified
        // states and get rid of the remaining
        val deleteCount = validTabs.size - 40
        if (deleteCount <= 0) return

        // Sorted newest first, so takeLast takes the oldest. With 45 valid tabs, the 5 oldest are
        // deleted.
        val filteredList = validTabs.sortedByDescending { it.lastModified }
            .takeLast(deleteCount)
        for (tab in filteredList) {
            repository.deleteTab(tab.name)
        }
    }
}
