/*
 * Replaces the recentProjects row for filePath with a new row carrying the given fileName and
 * fullRelativePath, while keeping the old path and dateCreated. When no row matches, nothing
 * changes.
 */
package app.recent

internal class ReplaceRecentFileJob(
    private val repository: RecentProjectsStore,
    private val filePath: String,
    private val fileName: String,
    private val fullRelativePath: String
) {

    suspend fun run(){

        repository.db.rawQuery("SELECT * FROM recentProjects WHERE filePath = ?", arrayOf(filePath)).use { cursor ->

            val pathColIndex = cursor.getColumnIndex("filePath")
            val dateCreatedColIndex = cursor.getColumnIndex("dateCreated")

            if (cursor.moveToFirst()) {
                // The path and creation date are read before the delete below, because the row no
                // longer exists afterwards; insertRow then writes the row back with these values.
                val previousProjectPath: String = cursor.getString(pathColIndex)
                val previousProjectDateCreated: String =
                    cursor.getString(dateCreatedColIndex)

                repository.db.execSQL("DELETE FROM recentProjects WHERE filePath IN (SELECT filePath FROM recentProjects WHERE filePath = ? LIMIT 1)", arrayOf(filePath))
                    repository.insertRow(fileName, previousProjectPath, fullRelativePath, previousProjectDateCreated)

            }

        }

    }

}
