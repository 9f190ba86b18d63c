/*
 * Moves a recentProjects row from oldFilePath to filePath and fileName in two steps. First it
 * reads the old row's fullRelativePath into the shared fullRelativePathRef. Then it runs an update
 * that also rewrites that relative path with the new name, when a non-empty value was found. Each
 * step prints and swallows errors other than cancellation, so a failed read still lets the update
 * run without the relative path.
 */
package app.recent

import android.content.ContentValues
import app.dispatchers.AppUtils
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref

internal class UpdateRecentFileJob(
    private val repository: RecentProjectsStore,
    private val oldFilePath: String,
    private val fileName: String,
    private val filePath: String,
    private val fullRelativePathRef: Ref.ObjectRef<String?>
) {

    /**
     * The try expression makes the result the update's affected-row count on success, or Unit when
     * the update throws.
     */
    suspend fun run(): Any {
        try {

            repository.db.rawQuery("SELECT * FROM recentProjects WHERE filePath = ?", arrayOf(oldFilePath))
                .use { cursor ->
                    if (cursor.moveToLast()) {
                        val fullRelativePathIndex =
                            cursor.getColumnIndex("fullRelativePath")
                        // getColumnIndex returns -1 when the column is missing, and in that case
                        // the ref keeps whatever value it held before.
                        if (fullRelativePathIndex != -1) {
                            fullRelativePathRef.element = cursor.getString(fullRelativePathIndex)
                        }
                    }
                }

        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
        }

        return try {

            val args = ContentValues()
            args.put("fileName", fileName)
            args.put("filePath", filePath)
            fullRelativePathRef.element?.takeIf { it.isNotEmpty() }?.let {
                args.put(
                    "fullRelativePath",
                    AppUtils.insertIntoLastSegment(it, fileName)
                )
            }

            repository.db.update(
                "recentProjects",
                args,
                "filePath=?",
                arrayOf(oldFilePath)
            )

        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
        }
    }

}
