/*
 * Rewrites stored paths under a renamed folder. It first collects every filePath containing match
 * followed by the path separator into filesToRename. It then replaces the first occurrence of
 * match in each path with rename and updates that row. Both lists come from the caller and are
 * filled in place, so renamedFiles[i] is the new form of filesToRename[i].
 */
package app.recent

import android.content.ContentValues
import java.io.File
import java.util.regex.Matcher
import java.util.regex.Pattern

internal class RenameRecentFilesJob(
    private val repository: RecentProjectsStore,
    private val match: String,
    private val filesToRename: ArrayList<String>,
    private val rename: String,
    private val renamedFiles: ArrayList<String>
) {

    suspend fun run() {

        // Appending File.separator keeps only paths where match is followed by a separator: match
        // /a/docs hits /a/docs/x.txt but not /a/docs2/x.txt.
        repository.db.rawQuery("SELECT * FROM recentProjects WHERE filePath like ?", arrayOf("%" + match + File.separator + "%"))
            .use { cursor ->
                val absolutePathColIndex: Int = cursor.getColumnIndex("filePath")

                var flag: Boolean = cursor.moveToLast()
                if (!flag) return@use
                while (true) {

                    filesToRename.add(
                        cursor.getString(absolutePathColIndex)
                    )
                    flag = cursor.moveToPrevious()
                    if (!flag) return@use
                }
            }

            for (fp in filesToRename) {
                // quote and quoteReplacement make match and rename literal text, so characters
                // such as . or $ are not read as regex syntax.
                val fpNew =
                    Pattern.compile(Pattern.quote(match)).matcher(fp).replaceFirst(Matcher.quoteReplacement(rename))
                renamedFiles.add(fpNew)

                val args = ContentValues()
                args.put("filePath", fpNew)
                repository.db.update(
                    "recentProjects",
                    args,
                    "filePath=?",
                    arrayOf(fp)
                )
            }

        }

}
