package app.recent

import android.content.ContentValues
import android.content.Context.MODE_PRIVATE
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import androidx.lifecycle.MutableLiveData
import com.gartera.trebedit.TrebEditApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.CancellationException

/**
 * Owns the SQLite database of recently-opened files and every operation that
 * reads or writes it.
 *
 * The database work runs on [Dispatchers.IO]; reloads of [recentProjects] are
 * launched in the [CoroutineScope] the store was created with.
 *
 * UI observes [recentProjects] and never touches the SQLite connection directly.
 */
class RecentProjectsStore(
    app: TrebEditApp,
    private val scope: CoroutineScope,
) {

    /**
     * Opened in the constructor, so the thread that builds the store does this disk work.
     */
    internal val db: SQLiteDatabase = app.openOrCreateDatabase("RecentProjects", MODE_PRIVATE, null)
    private val dateFormat = SimpleDateFormat("d MMM, yyyy", Locale.getDefault())
    private val timeFormat = SimpleDateFormat("EEE, HH:mm", Locale.getDefault())

    /**
     * Starts as an empty list so observers get a non-null value before the first load posts.
     */
    val recentProjects = MutableLiveData<List<RecentItem>>(ArrayList())

    init {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS recentProjects (" +
                "id INTEGER PRIMARY KEY, " +
                "fileName VARCHAR, " +
                "filePath VARCHAR, " +
                "dateCreated VARCHAR, " +
                "lastUpdated VARCHAR, " +
                "fullRelativePath TEXT)",
        )

        // One-time migration: pre-existing installs need the fullRelativePath column.
        val prefs = app.getSharedPreferences("com.gartera.trebedit", MODE_PRIVATE)
        // The flag is set only after a successful ALTER, so a failed attempt is retried on the
        // next construction.
        if (!prefs.getBoolean("HAS_ADDED_RELATIVE_PATH_COLUMN_TO_DB", false)) {
            try {
                // When the CREATE above has just made the table with this column, SQLite rejects
                // the duplicate column and the catch below handles it.
                db.execSQL("ALTER TABLE recentProjects ADD COLUMN fullRelativePath TEXT default ''")
                prefs.edit().putBoolean("HAS_ADDED_RELATIVE_PATH_COLUMN_TO_DB", true).apply()
            } catch (e: SQLiteException) {
                e.printStackTrace()
            }
        }

        // Kick off the initial load without blocking the constructor.
        scope.launch { recentProjects.postValue(queryRecent()) }
    }

    // -------------------------------------------------------------------------
    // Reads
    // -------------------------------------------------------------------------

    /** Reloads [recentProjects] from the DB in [scope]. */
    fun refresh() {
        // queryRecent runs on whatever dispatcher [scope] uses; nothing here switches to IO.
        scope.launch { recentProjects.postValue(queryRecent()) }
    }

    /** Loads at most [limit] rows together with the total number of stored rows. */
    suspend fun loadRecent(limit: Int): RecentProjectsResult {
        val items = ArrayList<RecentItem>()
        var total = 0
        withContext(Dispatchers.IO) {
            // A null limit returns every row; 5 becomes the SQL LIMIT "5".
            items.addAll(queryRecent(limit.toString()))
            // Counts all rows, so it can exceed items.size: a limit of 5 with 12 stored rows gives
            // 5 items and a total of 12.
            db.rawQuery("SELECT COUNT(*) FROM recentProjects", null).use { cursor ->
                if (cursor.moveToFirst()) total = cursor.getInt(0)
            }
        }
        return RecentProjectsResult(items, total)
    }

    /**
     * No ORDER BY is given, so rows come back in whatever order SQLite yields.
     */
    private fun queryRecent(limit: String? = null): List<RecentItem> {
        val items = mutableListOf<RecentItem>()
        // Column indexes follow the CREATE order: 0 is id, 1 to 5 the fields below. The migrated
        // column is also appended at index 5.
        db.query("recentProjects", null, null, null, null, null, null, limit).use { cursor ->
            if (cursor.moveToFirst()) {
                do {
                    items.add(
                        RecentItem(
                            fileName = cursor.getString(1),
                            filePath = cursor.getString(2),
                            dateCreated = cursor.getString(3),
                            lastUpdated = cursor.getString(4),
                            fullRelativePath = cursor.getString(5),
                        ),
                    )
                } while (cursor.moveToNext())
            }
        }
        return items
    }

    /** Whether a row for [filePath] is stored; stays true if the lookup fails. */
    suspend fun containsPath(filePath: String): Boolean {
        // Defaults to true so that a failed lookup makes upsert update instead of inserting a
        // second row for the path.
        var exists = true
        try {
            withContext(Dispatchers.IO) {
                db.rawQuery("SELECT id FROM recentProjects WHERE filePath = ?", arrayOf(filePath)).use { cursor ->
                    exists = cursor.count > 0
                }
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so cancelling the caller is not swallowed with other
            // errors.
            if (e is CancellationException) throw e
            e.printStackTrace()
        }
        return exists
    }

    // -------------------------------------------------------------------------
    // Writes
    // -------------------------------------------------------------------------

    /** Update the row for [filePath] if it is stored, otherwise insert a new one. */
    suspend fun upsert(
        fileName: String,
        filePath: String,
        fullRelativePath: String,
    ) {
        try {
            if (containsPath(filePath)) {
                withContext(Dispatchers.IO) { updateRow(fileName, filePath, fullRelativePath) }
            } else {
                // insertRow switches to Dispatchers.IO itself.
                insertRow(fileName, filePath, fullRelativePath)
            }
            // refresh only launches the reload; this returns before recentProjects changes.
            refresh()
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
        }
    }

    /** Bump the `lastUpdated` timestamp of the row for [filePath]. */
    suspend fun updateLastUpdated(
        fileName: String,
        filePath: String,
        fullRelativePath: String,
    ) {
        // Unlike upsert and remove, exceptions here reach the caller.
        withContext(Dispatchers.IO) {
            updateRow(fileName, filePath, fullRelativePath)
        }
        refresh()
    }

    /** Drop the entry pointing at [filePath]. */
    suspend fun remove(filePath: String) {
        try {
            withContext(Dispatchers.IO) {
                // Removes every row stored with this path, not just one.
                db.delete("recentProjects", "filePath = ?", arrayOf(filePath))
            }
            refresh()
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
        }
    }

    /**
     * Re-key any rows whose stored filePath is [oldPath] (or lies below it, to
     * cover directory renames) onto [newPath].
     */
    suspend fun renameFilePaths(oldPath: String, newPath: String) {
        // Matches are gathered first and updated only after the cursor closes, so no update runs
        // while the read is open.
        val oldPaths = ArrayList<String>()
        val newPaths = ArrayList<String>()
        try {
            withContext(Dispatchers.IO) {
                db.rawQuery("SELECT filePath FROM recentProjects", null).use { cursor ->
                    while (cursor.moveToNext()) {
                        val path = cursor.getString(0) ?: continue
                        // The trailing slash keeps siblings out. With oldPath "/p/src" and newPath
                        // "/p/lib", "/p/src/a.js" becomes "/p/lib/a.js", and "/p/srcx" is left
                        // alone.
                        if (path == oldPath || path.startsWith("$oldPath/")) {
                            oldPaths.add(path)
                            newPaths.add(newPath + path.substring(oldPath.length))
                        }
                    }
                }
                for (i in oldPaths.indices) {
                    val values = ContentValues().apply {
                        // The last path segment, or the whole path when it has no '/'.
                        put("fileName", newPaths[i].substringAfterLast('/'))
                        put("filePath", newPaths[i])
                    }
                    // dateCreated, lastUpdated and fullRelativePath stay unchanged.
                    db.update("recentProjects", values, "filePath = ?", arrayOf(oldPaths[i]))
                }
            }
            refresh()
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
        }
    }

    /** Insert a new row; [dateCreated] and [lastUpdated] default to now. */
    suspend fun insertRow(
        fileName: String,
        filePath: String,
        fullRelativePath: String,
        dateCreated: String = dateFormat.format(Calendar.getInstance().time),
        lastUpdated: String = timeFormat.format(Calendar.getInstance().time),
    ) {
        // Each default above reads the clock on its own; dateCreated keeps the date, while
        // lastUpdated keeps only the weekday and time.
        withContext(Dispatchers.IO) {
            val values = ContentValues().apply {
                put("fileName", fileName)
                put("filePath", filePath)
                put("dateCreated", dateCreated)
                put("lastUpdated", lastUpdated)
                put("fullRelativePath", fullRelativePath)
            }
            db.insert("recentProjects", null, values)
        }
    }

    // Caller is responsible for being on Dispatchers.IO.
    private fun updateRow(
        fileName: String,
        filePath: String,
        fullRelativePath: String,
    ) {
        val values = ContentValues().apply {
            put("fileName", fileName)
            // dateCreated and filePath are never changed here.
            put("lastUpdated", timeFormat.format(Calendar.getInstance().time))
            put("fullRelativePath", fullRelativePath)
        }
        // If no row has this path, nothing is written and no row is inserted.
        db.update("recentProjects", values, "filePath = ?", arrayOf(filePath))
    }

    companion object {
        /**
         * Volatile lets the unlocked first read see a fully built instance.
         */
        @Volatile
        var instance: RecentProjectsStore? = null

        /**
         * Returns the shared store. The first call creates it; later calls return
         * the existing instance regardless of which app/scope they pass.
         */
        fun get(app: TrebEditApp, scope: CoroutineScope): RecentProjectsStore =
            instance ?: synchronized(this) {
                // Checked again under the lock so two racing first calls build only one store.
                instance ?: RecentProjectsStore(app, scope).also { instance = it }
            }
    }
}
