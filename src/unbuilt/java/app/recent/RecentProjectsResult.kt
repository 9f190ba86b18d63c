package app.recent

/** Up to the asked number of recent rows, and how many rows the table holds in all. */
data class RecentProjectsResult(val items: List<RecentItem>, val total: Int)
