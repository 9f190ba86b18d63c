package app.editor2

import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.DocumentsContract
import android.text.format.Formatter
import app.dispatchers.AppUtils
import app.misc.FileUtils
import androidx.documentfile.provider.DocumentFile
import com.gartera.trebedit.R
import crashlytics.CrashReport
import crashlytics.CrashlyticsServiceImpl
import java.io.File
import java.util.LinkedHashMap
import prefs.PreferenceUtils
import util.EditorTextUtils

open class EditorFileProperties {
    lateinit var context: Context
    @JvmField var path: String = ""
    @JvmField var displayName: String? = null
    @JvmField var fileName: String? = null
    @JvmField var mimeType: String? = null
    /**
     * 0 means "not detected yet". detectStorageType returns only 1 to 4, so once set, this goes
     * back to 0 only through setPath.
     */
    @JvmField var storageType = 0
    @JvmField var documentFile: DocumentFile? = null
    /**
     * In each Boolean? cache below, null means "not computed yet", not false.
     */
    @JvmField var isLocalFile: Boolean? = null
    @JvmField var isContentUri: Boolean? = null
    @JvmField var isContentProvider: Boolean? = null
    @JvmField var isFile: Boolean? = null
    @JvmField var isDirectory: Boolean? = null
    @JvmField var uri: Uri? = null
    @JvmField var isUntitled: Boolean? = null
    @JvmField var formattedSize: String? = null

    /**
     * Leaves context uninitialized and path empty. Any getter that reaches context, such as
     * getStorageType, throws until a caller sets context.
     */
    constructor()

    constructor(path: String, context: Context) {
        this.context = context
        this.path = stripFilePrefix(path)
        // setPath clears all caches and stores the path. On a new instance the caches are already
        // null, so this mainly stores the path.
        setPath(this.path)
    }

    fun canRead(): Boolean {
        // Any storage kind other than 0 is reported readable without a check. Only kind 0 asks the
        // file system, and File.canRead is false for a missing file.
        if (EditorTextUtils.storageKind(getStorageType()) != 0) {
            return true
        }
        return File(path).canRead()
    }

    fun getDocumentFile(): DocumentFile? {
        // Built once per path. Types other than 1 and 2 leave it null, so for those this branch
        // runs again on every call and returns null.
        if (documentFile == null) {
            // Compares the raw storage type, not storageKind. Type 1 covers untitled paths as well
            // as local ones, and both are wrapped as a File.
            if (getStorageType() == 1) {
                val file = File(path)
                documentFile = DocumentFile.fromFile(file)
            } else if (getStorageType() == 2) {
                val uri = getUri()
                // Type 2 is only assigned when createDocumentFile returned non-null for this same
                // uri during detection.
                documentFile = createDocumentFile(context, uri)
            } else {
                documentFile = null
            }
        }
        return documentFile
    }

    /**
     * returns the file extension, taken from the file name or derived from the mime type
     */
    fun getDisplayName(): String? {
        if (displayName == null) {
            // A name with an extension gives the extension directly. Without one, the value comes
            // from the mime type, which for such a name may query a document file or the content
            // resolver.
            if (AppUtils.hasFileExtension(getFileName())) {
                displayName = AppUtils.getFileExtension(getFileName(), true)
            } else {
                displayName = AppUtils.mimeToExtension(getMimeType())
            }
        }
        return displayName
    }

    /**
     * returns the filename with its extension
     */
    fun getFileName(): String? {
        if (fileName == null) {
            // The branch depends on storageKind of the detected type, not on the raw type.
            when (EditorTextUtils.storageKind(getStorageType())) {
                0 -> {
                    val file = File(path)
                    fileName = file.name
                }
                1 -> {
                    val documentFile = getDocumentFile()
                    // An existing document gives its own name, and a missing one gives the
                    // localized untitled title. Without any document file, the name is looked up
                    // from the uri.
                    fileName = if (documentFile != null) {
                        if (documentFile.exists()) {
                            documentFile.name
                        } else {
                            context.getString(R.string.text_editor_title_untitled)
                        }
                    } else {
                        FileUtils.getFileName(context, getUri())
                    }
                    // DocumentFile.name can itself be null, so the uri lookup is tried as a second
                    // source.
                    if (fileName == null) fileName = FileUtils.getFileName(
                        context,
                        getUri()
                    )
                }
                2 -> {
                    fileName = FileUtils.getFileName(context, getUri())
                }
                else -> {
                    // Any other kind gets a fixed placeholder, so this branch never leaves the
                    // name null.
                    fileName = "--"
                }
            }
        }

        // All sources gave null. The failure is reported together with the path and type, and null
        // is returned. Because null is not cached, the next call tries every source again.
        if (fileName == null) {
            // built here instead of toString(), which would call back into this method
            val value = ("EditorFileProperties{\n"
                    + "fileName=null,\n"
                    + "isFile=" + isFile() + ",\n"
                    + "path=" + path + ",\n"
                    + "type=" + PreferenceUtils.storageTypeName(getStorageType()) + ",\n"
                    + "}")
            val map = LinkedHashMap<String, String>()
            map["file_details"] = value
            CrashlyticsServiceImpl.Companion.getInstance().report(
                CrashReport("Get File name but the file name is null", null, map)
            )
        }

        return fileName
    }

    fun getStorageType(): Int {
        // Detection can build a DocumentFile for content uris. Caching the type means this runs at
        // most once per path.
        if (storageType == 0) {
            storageType = detectStorageType(context, path)
        }
        return storageType
    }

    fun getFormattedSize(): String {
        // Local paths use File.length, which is 0 for a missing file, and other paths ask
        // FileUtils through the uri. The formatted text is cached, so a later size change shows
        // only after setPath or refresh.
        if (formattedSize == null) {
            formattedSize = Formatter.formatShortFileSize(
                context,
                if (isLocalFile()) File(path).length() else FileUtils.getFileSize(
                    context,
                    getUri()
                )
            )
        }
        return formattedSize!!
    }

    fun getMimeType(): String? {
        if (mimeType == null) {
            val name = getFileName()
            if (AppUtils.hasFileExtension(name)) {
                val ext = AppUtils.getFileExtension(name, true)
                mimeType = AppUtils.extensionToMimeType(ext)
            } else {
                // Set only here and cleared with the other caches by setPath.
                if (isContentProvider == null) isContentProvider =
                    getStorageType() == 2
                if (isContentProvider!!) mimeType =
                    getDocumentFile()!!.getType()
                if (mimeType == null) mimeType =
                    context.contentResolver.getType(getUri())
                if (mimeType == null) mimeType = "*/*"
            }
        }

        return mimeType
    }

    fun getUri(): Uri {
        // A plain local path such as "/sdcard/a.txt" parses to a uri without a scheme. It is
        // cached all the same and passed to the FileUtils lookups.
        if (uri == null) uri = Uri.parse(path)
        return uri!!
    }

    fun isContentUri(): Boolean {
        if (isContentUri == null) isContentUri = FileUtils.isContentUri(path)
        return isContentUri!!
    }

    fun isDirectory(): Boolean {
        // Defined as the opposite of isFile. Kind 2 and every unmatched kind always report isFile
        // true, so they are never directories here.
        if (isDirectory == null) isDirectory = !isFile()
        return isDirectory!!
    }

    fun isFile(): Boolean {
        if (isFile == null) {
            when (EditorTextUtils.storageKind(getStorageType())) {
                0 -> {
                    val file = File(path)
                    isFile = file.isFile
                }
                1 -> {
                    val documentFile = getDocumentFile()
                    // A null document file counts as a file.
                    isFile = documentFile == null || documentFile.isFile()
                }
                2 -> {
                    isFile = true
                }
                else -> {
                    isFile = true
                }
            }
        }
        return isFile!!
    }

    fun isReadOnly(): Boolean {
        // An untitled kind 0 document is writable, and other kind 0 paths follow File.canWrite,
        // which is false for a missing file. Kind 1 follows the document file's canWrite, or is
        // writable when there is none. Kind 2 and every other kind are read-only.
        when (EditorTextUtils.storageKind(getStorageType())) {
            0 -> return if (isUntitled()) {
                false
            } else {
                val file = File(path)
                !file.canWrite()
            }
            1 -> {
                val documentFile = getDocumentFile()
                return if (documentFile == null) false else !documentFile.canWrite()
            }
            2 -> return true
        }
        return true
    }

    fun isLocalFile(): Boolean {
        if (isLocalFile == null) {
            isLocalFile = FileUtils.isLocalFilePath(path)
        }
        return isLocalFile!!
    }

    fun isUntitled(): Boolean {
        if (isUntitled == null) {
            isUntitled = FileUtils.isUntitledFile(path)
        }
        return isUntitled!!
    }

    /**
     * Call this whenever the document points somewhere new. It drops every cached answer and
     * resets storageType to 0, so each getter recomputes from the new path. context is kept.
     */
    fun setPath(path: String) {
        this.path = stripFilePrefix(path)

        displayName = null
        fileName = null
        mimeType = null
        documentFile = null
        isLocalFile = null
        isContentUri = null
        isContentProvider = null
        isFile = null
        isDirectory = null
        uri = null
        isUntitled = null
        formattedSize = null

        storageType = 0
    }

    // only clears the cached values when the path really changes
    fun setFilePath(path: String) {
        // The comparison is case-sensitive: "/A.txt" replacing "/a.txt" clears all caches.
        if (this.path == stripFilePrefix(path)) {
            // Same path after stripping, so every cache is kept, including a size or name computed
            // earlier.
            this.path = stripFilePrefix(path)
            return
        }
        this.path = stripFilePrefix(path)
        // Different path, so every cache is cleared. Switching from "/a.txt" to "/b.txt" makes the
        // next calls recompute the name, type and mime type.
        setPath(path)
    }

    fun refresh() {
        // Keeps the path but clears the caches. Values such as size, read-only state or
        // file-versus-directory otherwise never change after they are first read.
        setPath(path)
    }

    // The names the callers use for the getters above.
    fun getName(): String? = getFileName()

    fun getName2(): String? = getFileName()

    fun loadFileName(): String? = getFileName()

    fun isFile2(): Boolean = isFile()

    fun isDirectory2(): Boolean = isDirectory()

    fun getExtension(): String? = getDisplayName()

    fun getExtension2(): String? = getDisplayName()

    fun isLocal(): Boolean = isLocalFile()

    /**
     * Anything not recognized as a local path counts as remote, including content uris.
     */
    fun isRemote(): Boolean = !isLocalFile()

    override fun toString(): String {
        // Calls getFileName, which reports to crash reporting when no name can be found, so
        // printing this object can send a report.
        return ("EditorFileProperties{\n"
                + "fileName=" + getFileName() + ",\n"
                + "isFile=" + isFile() + ",\n"
                + "path=" + path + ",\n"
                + "type=" + PreferenceUtils.storageTypeName(getStorageType()) + ",\n"
                + "}")
    }

    companion object {
        @JvmStatic
        fun stripFilePrefix(path: String): String {
            return if (path.startsWith("file://")) {
                try {
                    return path.substring(7)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    return path
                }
            } else {
                path
            }
        }

        @JvmStatic
        fun createDocumentFile(
            context: Context,
            uri: Uri
        ): DocumentFile? {
            // DocumentsContract.isTreeUri exists from API 24 (N), so there the right factory is
            // chosen directly. Older versions try a tree document first and then a single
            // document.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (DocumentsContract.isTreeUri(uri)) {
                    return DocumentFile.fromTreeUri(context, uri)
                }
                return DocumentFile.fromSingleUri(context, uri)
            }

            var documentFile: DocumentFile? = null

            try {
                // Exceptions from either factory are caught and printed, so a failed tree attempt
                // still leads to the single-document attempt, and the result may be null.
                documentFile = DocumentFile.fromTreeUri(
                    context,
                    uri
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }

            if (documentFile == null) {
                try {
                    documentFile = DocumentFile.fromSingleUri(context, uri)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            return documentFile
        }

        // 1 = local or other path, 2 = content uri with a document file, 3 = content uri without one, 4 = ftp(s)
        @JvmStatic
        fun detectStorageType(
            context: Context,
            path: String
        ): Int {
            // Order matters. Local and untitled paths are type 1 before any uri parsing. A content
            // uri is type 2 when a document file can be built and 3 otherwise.
            if (FileUtils.isLocalFilePath(path) || FileUtils.isUntitledFile(
                    path
                )
            ) return 1
            if (FileUtils.isContentUri(path)) {
                val documentFile = createDocumentFile(
                    context,
                    Uri.parse(path)
                )
                return if (documentFile != null) 2 else 3
            }
            val scheme = Uri.parse(path).scheme
            // A path without a scheme, or with the literal scheme text "null", is treated as type
            // 1.
            if (scheme == null || scheme == "null") return 1
            return if (scheme.lowercase() == "ftp" || scheme.lowercase() == "ftps") 4 else 1
        }
    }
}
