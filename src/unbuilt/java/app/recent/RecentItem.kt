package app.recent

/** One row of the recentProjects table. */
data class RecentItem(
    val fileName: String?,
    val filePath: String?,
    val dateCreated: String?,
    val lastUpdated: String?,
    val fullRelativePath: String?,
)
