/*
 * Shares a file or folder through the system share chooser. shareFile runs prepareSharedFile on
 * the owner's lifecycle scope. That method returns the path itself when it is a readable,
 * shareable file; otherwise it copies or zips the content into a shared_files cache directory.
 * shareFile then sends an ACTION_SEND intent with a FileProvider URI and reports progress through
 * the optional StateHolder. The sharer registers itself as a lifecycle observer right before
 * starting the chooser. A stop followed by a resume marks the return from the chooser, which
 * unregisters it and empties the cache directory.
 */
package com.gartera.trebedit.util

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.Context
import android.content.Intent

import androidx.core.content.FileProvider
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.gartera.trebedit.R

import files.FileInfo
import storage.FileCheck

import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import reporting.ErrorReport
import reporting.ErrorReporter

import utils.FileTypes
import utils.StateHolder

class FileSharer(private val context: Context, private val lifecycleOwner: LifecycleOwner) :
    DefaultLifecycleObserver {

    /**
     * This flag is reset just before the chooser starts and set by onStop. When the observer is
     * added to an already resumed owner, it is replayed an immediate onResume; the flag stops that
     * replay from deleting the file before the chooser reads it.
     */
    private var stoppedForShare = false

    override fun onCreate(owner: LifecycleOwner) {
    }

    override fun onStart(owner: LifecycleOwner) {
    }

    override fun onResume(owner: LifecycleOwner) {
        if (stoppedForShare) {
            lifecycleOwner.lifecycle.removeObserver(this)
            // Back from the share chooser: clear the cached copies
            lifecycleOwner.lifecycleScope.launch {
                withContext(Dispatchers.IO) {
                    // Deletes every entry below shared_files but keeps the directory itself; if
                    // listFiles returns null, nothing happens.
                    getSharedFilesDir().listFiles()?.forEach { it.deleteRecursively() }
                }
            }
        }
    }

    override fun onPause(owner: LifecycleOwner) {
    }

    override fun onStop(owner: LifecycleOwner) {
        stoppedForShare = true
    }

    override fun onDestroy(owner: LifecycleOwner) {
    }

    /**
     * Returns directory where shared files are cached
     */
    fun getSharedFilesDir(): File {
        // The !! throws when externalCacheDir is null; inside shareFile that exception becomes an
        // Error state. The result is <externalCache>/App/shared_files/.
        val appCacheDirPath = context.externalCacheDir!!.path + "/App/"
        val dir = File(appCacheDirPath).apply {
            try {
                // mkdirs signals failure by returning false rather than throwing, so only thrown
                // exceptions reach the reporter; the check below then throws.
                if (!exists()) mkdirs()
            } catch (e: Exception) {
                ErrorReporter.getInstance().report(ErrorReport("Failed to create cache Directory directory", e, null))
            }
        }
        // Find path under cache Directory
        val filePath = "$dir/shared_files/"
        val filesDir: File = File(filePath)
        if (!filesDir.exists() && !filesDir.mkdirs()) throw Exception("Internal error: Failed to create cache dir")
        return filesDir
    }

    /**
     * Launches intent to share file with user chosen app.
     */
    fun shareFile(
        path: String,
        shareProgress: StateHolder<ShareState>?,
        vararg extras: Pair<String, String>,
    ) {
        // Loading is set before the coroutine starts, so the caller sees progress immediately.
        shareProgress?.setState(ShareState.Loading())
        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            try {
                //Prepare file for share
                val file = prepareSharedFile(this@FileSharer, path) {
                    shareProgress?.setState(it)
                }

                //once prepared, launch share intent
                if(file != null){
                    withContext(Dispatchers.Main){
                        val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
                        val filename = file.name
                        val extraTuples = extras
                        stoppedForShare = false
                        val mimeType = if (FileTypes.isImage(filename)) FileTypes.getMimeTypeFromExtension(FileTypes.getExtension(filename, true)) else "*/*"
                        Intent().apply {
                            action = Intent.ACTION_SEND
                            type = mimeType
                            putExtra(Intent.EXTRA_STREAM, uri)
                            putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.G_file) + " - " + filename)
                            putExtra(Intent.EXTRA_TEXT, context.getString(R.string.G_EmailSendMessage))
                        }.also { shareIntent ->
                            for (extra in extraTuples) {
                                shareIntent.putExtra(extra.first, extra.second)
                            }
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            // The clipData carries the URI together with the read-grant flag, so
                            // the permission reaches the app picked in the chooser.
                            shareIntent.clipData = ClipData(filename, arrayOf(mimeType), ClipData.Item(uri))
                            val chooserIntent = Intent.createChooser(shareIntent, "")
                            // The observer is added only now, so it sees the stop caused by the
                            // chooser. It is removed again if startActivity throws, so no stale
                            // cleanup runs later.
                            lifecycleOwner.lifecycle.addObserver(this@FileSharer)
                            try {
                                context.startActivity(chooserIntent)
                            } catch (e: Exception) {
                                lifecycleOwner.lifecycle.removeObserver(this@FileSharer)
                                throw e
                            }
                        }
                    }
                }
                // Success is also reached when prepareSharedFile returned null, in which case no
                // chooser was opened.
                shareProgress?.setState(ShareState.Success)
            } catch (e: Exception) {
                withContext(Dispatchers.Main){
                    shareProgress?.let {
                        if (e is ActivityNotFoundException) {
                            it.setState(
                                ShareState.Error(context.getString(R.string.no_apps_found_to_perform_this_action)))
                        } else {
                            // "1" is the message prepareSharedFile throws for a compression
                            // failure; any other message, possibly null, is shown as it is.
                            it.setState(when (val msg = e.localizedMessage) {
                                "1" -> ShareState.Error(context.getString(R.string.compressing_failed_txt))
                                else -> ShareState.Error(msg)
                            })
                        }
                    }
                }
            }

        }
    }
    /**
     * A readable regular file that FileCheck accepts is shared in place. Anything else is written
     * to the cache under the source's name. For example, a folder "Docs" is zipped to
     * shared_files/Docs with no .zip extension.
     */
    suspend fun prepareSharedFile(fileSharer: FileSharer, fullPath: String, progressCallback: ((ShareState.Loading) -> Unit)): File? {
        val fileDetails = FileInfo(fullPath, fileSharer.context)
        return if (!fileDetails.isFile() || !fileDetails.canRead() || !FileCheck.isShareable(fileDetails, fileSharer.context)) {
            val shareableFile = File(fileSharer.getSharedFilesDir(), fileDetails.getName())
            // A single file is copied to the cache, anything else is compressed there
            if (fileDetails.isFile()) {
                withContext(Dispatchers.IO) {
                    // overwrite replaces a copy with the same name left by an earlier share.
                    File(fullPath).copyTo(shareableFile, overwrite = true)
                }
            } else {
                progressCallback(ShareState.Loading("${fileSharer.context.getString(R.string.compressing_txt)}..."))

                try {
                    withContext(Dispatchers.IO) {
                        val sourceDir = File(fullPath)
                        ZipOutputStream(shareableFile.outputStream()).use { zip ->
                            sourceDir.walkTopDown().filter { it.isFile }.forEach { entry ->
                                zip.putNextEntry(ZipEntry(entry.relativeTo(sourceDir).path))
                                // Each entry name is the path relative to the folder, so the
                                // archive keeps the folder layout; empty directories are not
                                // stored because only files are walked.
                                entry.inputStream().use { it.copyTo(zip) }
                                zip.closeEntry()
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Any failure while zipping is replaced by the fixed "1" message, which drops
                    // the original cause.
                    throw java.lang.Exception("1")
                }
            }
            // Returns null when nothing ended up at the cache path.
            if (shareableFile.exists()) shareableFile else null
        }else{
            File(fullPath)
        }
    }

    /**
     * These are the states pushed to the StateHolder: Loading with an optional text, Error with a
     * possibly null message, and Success.
     */
    sealed class ShareState {
        data class Loading(val message: String? = null) : ShareState()
        data class Error(val message: String? = null) : ShareState()
        data object Success : ShareState()
    }
}
