/*
 * Checks whether any recentProjects row has a filePath containing mQTerm. The answer goes into the
 * shared projectExists reference, which the caller reads after run returns.
 */
package app.recent

import kotlin.jvm.internal.Ref

    internal class ProjectExistsCheck(
        private  val repository: RecentProjectsStore,
        private  val mQTerm: String,
        private  val projectExists: Ref.BooleanRef
    ) {

        suspend fun run(){

            repository.db.rawQuery("SELECT * FROM recentProjects WHERE filePath like ?", arrayOf("%" + mQTerm + "%")).use { cursor ->
                val projectsFoundCount = cursor.count;
                projectExists.element =  projectsFoundCount > 0
            }

        }

    }
