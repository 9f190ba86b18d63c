/*
 * Shares an editor file or folder through the Android share chooser and reports progress through a
 * LiveData callback as ShowOverlayMsg, ShareEvent or ErrorEvent. A remote file already in the
 * private directory is shared in place, a single file is copied into the external cache's
 * App/shared_files folder, and a folder is zipped into that same folder. Just before the chooser
 * opens, the helper registers itself as a lifecycle observer. The first onResume that follows an
 * onPause unregisters it and deletes shared_files on the IO dispatcher.
 */
package app.misc

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import app.dispatchers.AppUtils.Companion.extensionToMimeType
import app.dispatchers.AppUtils.Companion.getFileExtension
import app.dispatchers.AppUtils.Companion.hasFileExtension
import app.dispatchers.AppUtils.Companion.isInPrivateDirectory
import app.editor2.EditorFile
import com.gartera.trebedit.R
import crashlytics.CrashReport
import crashlytics.CrashlyticsServiceImpl
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FileShareHelper(private val context: Context, private val lifecycleOwner: LifecycleOwner) : DefaultLifecycleObserver {

    /**
     * Set false when the share intent is built and true on onPause, so only a resume after the
     * chooser has covered the screen triggers cleanup.
     */
    private var isActivityResumed = false

    override fun onCreate(owner: LifecycleOwner) {}

    override fun onStart(owner: LifecycleOwner) {}

    override fun onResume(owner: LifecycleOwner) {
        if (isActivityResumed) {
            lifecycleOwner.lifecycle.removeObserver(this)
            lifecycleOwner.lifecycleScope.launch {
                withContext(Dispatchers.IO) {
                    // the chooser is gone, drop the copies made for sharing
                    getSharedFilesDir().deleteRecursively()
                }
            }
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        isActivityResumed = true
    }

    override fun onStop(owner: LifecycleOwner) {}

    override fun onDestroy(owner: LifecycleOwner) {}

    fun getSharedFilesDir(): File {
        // The !! throws NullPointerException to the caller when externalCacheDir is null, which
        // happens when external storage is unavailable.
        val cacheDir = context.externalCacheDir!!.path + "/App/"
        val cacheDirFile = File(cacheDir)
        // A failure here is only reported; if the parent really is missing, the mkdirs on
        // shared_files below fails and throws.
        try {
            if (!cacheDirFile.exists()) cacheDirFile.mkdirs()
        } catch (e: Exception) {
            CrashlyticsServiceImpl.getInstance().report(CrashReport("Failed to create cache Directory directory", e, null))
        }
        val shareCacheFile = File("$cacheDirFile/shared_files/")
        if (!shareCacheFile.exists() && !shareCacheFile.mkdirs())
            throw Exception("Internal error: Failed to create cache dir")
        return shareCacheFile
    }

    /**
     * Callback values are set directly, so this must be called on the main thread; the coroutine
     * stays on Main because resolveFile also posts to the callback.
     */
    fun shareFile(path: String, callback: MutableLiveData<Any?>, vararg extras: Pair<String, String>) {
        callback.value = ShowOverlayMsg(null)
        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            try {
                val file = resolveFile(path, callback)
                // A null result means the resolved file did not exist, so no chooser opens, yet
                // ShareEvent is still posted.
                if (file != null) {
                    withContext(Dispatchers.Main) {

                        // getUriForFile throws IllegalArgumentException if the file lies outside
                        // the paths configured for this authority.
                        val contentUri =
                            FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)

                        val shareAppName = context.getString(R.string.action_share)
                        val name = file.name

                        val extraList = extras.clone()
                        val intent = Intent().apply {
                            // Reset before addObserver because adding an observer to a resumed
                            // owner replays onResume at once, and that call must not delete the
                            // files.
                            isActivityResumed = false
                            action = Intent.ACTION_SEND
                            val mime = if (!hasFileExtension(name))
                                "*/*"
                            else
                                extensionToMimeType(getFileExtension(name, true))
                            type = mime
                            putExtra(Intent.EXTRA_STREAM, contentUri)
                            putExtra(Intent.EXTRA_SUBJECT, "$shareAppName - $name")
                            putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_body_text))

                            // Caller extras are added after the defaults, so a pair keyed
                            // EXTRA_SUBJECT or EXTRA_TEXT replaces the built-in value.
                            for (extra in extraList) {
                                putExtra(extra.first, extra.second)
                            }

                            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            // The ClipData carries the read grant from
                            // FLAG_GRANT_READ_URI_PERMISSION through the chooser to the app the
                            // user picks.
                            clipData = ClipData(name, arrayOf(mime), ClipData.Item(contentUri))
                        }
                        val chooser = Intent.createChooser(intent, "")
                        lifecycleOwner.lifecycle.addObserver(this@FileShareHelper)
                        try {
                            context.startActivity(chooser)
                        } catch (e: Exception) {
                            // Unregister so that a later resume does not delete files while no
                            // chooser was shown.
                            lifecycleOwner.lifecycle.removeObserver(this@FileShareHelper)
                            throw e
                        }
                    }
                }
                callback.value = ShareEvent
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    if (e is ActivityNotFoundException)
                        callback.value = ErrorEvent(context.getString(R.string.no_app_found_to_open_this_file))
                    else {
                        // The message "1" comes only from the zip failure in resolveFile.
                        callback.value = ErrorEvent(
                            when (e.localizedMessage) {
                                "1" -> context.getString(R.string.failed_to_create_zip)
                                else -> e.localizedMessage
                            }
                        )
                    }
                }
            }
        }
    }

    /**
     * Returns the file to share, creating a copy or zip when needed, and throws with a user-facing
     * message when nothing can be shared.
     */
    suspend fun resolveFile(path: String, callback: MutableLiveData<Any?>): File? {
        val fileInfo = EditorFile(path, context)
        val file = when {
            //a file already in the private directory is shared as is
            fileInfo.isFile() && fileInfo.isRemote() && isInPrivateDirectory(
                fileInfo,
                context
            ) -> {
                // Returns early, so this path skips the exists check at the end.
                return File(path)
            }
            //if single file, return a copy of file to be shared
            fileInfo.isFile() -> {
                val sharedFilesDir = getSharedFilesDir()
                // The copy keeps the source name, so sharing two files with the same name reuses
                // one cache entry.
                val newFileToShare = File(sharedFilesDir, fileInfo.loadFileName())
                val file = withContext(Dispatchers.IO) {
                    if (!newFileToShare.exists()) {
                        if (!newFileToShare.createNewFile()) {
                            throw(Exception("Internal error: Failed to create file to share"))
                        }
                    }
                    FileUtils.copyToFile(fileInfo, newFileToShare, true)
                    newFileToShare
                }
                file
            }
            //nothing on disk (an untitled tab, a deleted file): nothing to share
            !fileInfo.exists2() -> throw Exception(context.getString(R.string.file_not_found))
            //if dir, create a zip file and return to be shared
            else -> {
                // replaced by the written zip below
                var zipFile = File(getSharedFilesDir(), fileInfo.loadFileName())
                // Only the zip path shows a progress text, since compressing a folder can take a
                // while.
                callback.value = ShowOverlayMsg(context.getString(R.string.compressing) + "...")
                try {
                    withContext(Dispatchers.IO) {
                        val toPath = getSharedFilesDir()
                        val src = fileInfo
                        // createZip writes into the shared folder, and its returned path replaces
                        // the placeholder zipFile.
                        val resZip = EditorFile(toPath.path, context)
                        zipFile = File(FileUtils.createZip(src, resZip, false).path)
                    }
                } catch (e: Exception) {
                    // Every zip error becomes "1" so that shareFile shows the failed-to-create-zip
                    // string instead of the raw message.
                    throw (Exception("1"))
                }
                zipFile
            }
        }
        return if (file.exists()) file else null
    }
}
