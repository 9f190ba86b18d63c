/*
 * Deletes every recentProjects row whose filePath contains mQTerm anywhere, by placing the term
 * between % wildcards in a LIKE statement.
 */
package app.recent

internal class DeleteRecentFilesJob(
    private val mQTerm: String,
    private val repository: RecentProjectsStore
){
    suspend fun run(){
        val sql =
            "DELETE FROM recentProjects WHERE filePath like ?"
        repository.db.compileStatement(sql).use { statement ->
            statement.bindString(1, "%" + mQTerm + "%")
            statement.execute()
        }
    }
}
