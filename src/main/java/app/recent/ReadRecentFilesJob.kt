/*
 * Reads recentProjects rows into the caller's recentFiles list, starting at the query's last row
 * and walking backward. The full row count is stored in totalCount through a shared reference. The
 * caller owns both containers and reads them after run finishes; rows are appended without
 * clearing the list first. Errors other than cancellation are printed and swallowed, so the list
 * keeps whatever was added before the failure.
 */
package app.recent

import app.dispatchers.AppUtils
import com.gartera.trebedit.model.RecentFilesItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref

    internal class ReadRecentFilesJob(
        private val scope: CoroutineScope,
        private  val repository: RecentProjectsStore,
        private  val totalCount: Ref.IntRef,
        val max: Int, val recentFiles: ArrayList<RecentFilesItem>
    ) {

        suspend fun run() {

            try {

                repository.db.rawQuery("SELECT * FROM recentProjects ORDER BY date(filePath)", null).use {
                        cursor ->
                    val pathColIndex = cursor.getColumnIndex("filePath")
                    val fileNameColIndex = cursor.getColumnIndex("fileName")
                    val localFullPathColIndex = cursor.getColumnIndex("fullRelativePath")

                    // This is the count of every row in the table, not of the items added: with
                    // max 3 and 10 rows it is 10, while recentFiles gets 3.
                    totalCount.element =  cursor.count
                    // Walk from the last row backwards; a max of 0 means no limit
                    val flag: Boolean = cursor.moveToLast()
                    if (flag) {
                        var limitCount = 0
                        // The loop also stops once the scope is no longer active, which leaves a
                        // partial list.
                        do {
                            // The counter rises before the check, so with max 3 the fourth pass
                            // sees 4 > 3 and breaks after three items.
                            limitCount++
                            if (max != 0 && limitCount > max) {
                                break
                            }
                                recentFiles.add(
                                    RecentFilesItem(
                                        cursor.getString(fileNameColIndex),
                                        cursor.getString(pathColIndex),
                                        cursor.getString(localFullPathColIndex),
                                        AppUtils.extensionToIconResId(cursor.getString(fileNameColIndex), true, true))
                                )
                        } while (scope.isActive && cursor.moveToPrevious())
                    }

                }


            }catch (e: Exception){
                // Cancellation is rethrown so the coroutine still stops; other errors are only
                // printed.
                if (e is CancellationException) throw e
                e.printStackTrace()
            }

        }
    }
