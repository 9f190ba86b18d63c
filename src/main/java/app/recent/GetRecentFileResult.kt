/*
 * Holds a list of recent file items alongside a separate total count.
 */
package app.recent

import com.gartera.trebedit.model.RecentFilesItem

data class GetRecentFileResult(
    val recentFiles: MutableList<RecentFilesItem>,
    val totalRecentFiles: Int
)
