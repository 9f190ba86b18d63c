/*
 * Wraps one editable location (a local path, a document-tree document, a content URI or another
 * kind) and gives it file-like operations: existence, listing, size, dates, create, delete, rename
 * and streams. Each operation switches on the ordinal of getStorageType(). It uses java.io.File
 * for 0, DocumentFile or DocumentsContract for 1, and the ContentResolver for 2, while 3 mostly
 * gets a neutral result. Most failures are caught, printed and turned into false, 0, null or an
 * empty array. Only the two create methods declare IOException, and the stream methods rethrow
 * undeclared. Parent links are cached in the parent field, either set by the listing and lookup
 * methods on the children they build or computed lazily by getParentFile().
 */
package app.editor2;

import app.misc.FileUtils;
import app.dispatchers.AppUtils;
import prefs.PreferenceUtils;
import util.EditorTextUtils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

// Storage types by ordinal: 0 = file path, 1 = document file, 2 = content uri, 3 = other.
public final class EditorFile extends EditorFileProperties {

    /**
     * Cached parent; null means either not yet computed or none found. listFiles2, findFile,
     * createFile and listFilesAsync set it on the children they build, so getParentFile() can
     * return it without another lookup.
     */
    public EditorFile parent;

    public EditorFile(final String data, final Context context) {
        super(data, context);
        parent = null;
    }

    /**
     * The superclass is built from the URI's string form, and then the caller's own Uri object is
     * kept in the uri field.
     */
    public EditorFile(final Context context, final Uri uri) {
        super(uri.toString(), context);
        this.uri = uri;
        parent = null;
    }

    /**
     * Leaves every field unset; fromFileBase uses it and then copies each field in by hand.
     */
    public EditorFile() {
    }

    /**
     * Copies another EditorFileProperties field by field through the empty constructor instead of
     * building from a string. The path goes through stripFilePrefix. Parent is reset to null, so
     * getParentFile() computes it again for the copy.
     */
    public static EditorFile fromFileBase(final EditorFileProperties base) {
        EditorFile editorFile = new EditorFile();
        editorFile.context = base.context;
        editorFile.path = stripFilePrefix(base.path);
        editorFile.displayName = base.displayName;
        editorFile.fileName = base.fileName;
        editorFile.mimeType = base.mimeType;
        editorFile.documentFile = base.documentFile;
        editorFile.isLocalFile = base.isLocalFile;
        editorFile.isContentUri = base.isContentUri;
        editorFile.isContentProvider = base.isContentProvider;
        editorFile.isFile = base.isFile;
        editorFile.isDirectory = base.isDirectory;
        editorFile.parent = null;
        editorFile.uri = base.uri;
        editorFile.isUntitled = base.isUntitled;
        editorFile.formattedSize = base.formattedSize;
        editorFile.storageType = base.storageType;

        return editorFile;
    }

    /**
     * Looks up fileName inside parentPath and returns an EditorFile only if that child exists. A
     * null or empty parentPath, a missing child, a storage type other than 0 or 1, or any caught
     * failure gives null.
     */
    public static @Nullable EditorFile fromPath(final Context context,
                                                final String parentPath,
                                                final String fileName) {
        if (parentPath == null || parentPath.isEmpty()) {
            return null;
        }

        // The storage type is detected on the plain concatenation with no separator added, while
        // case 0 joins the two through File(parent, child). For example, "/sdcard/docs" and
        // "a.txt" are detected as "/sdcard/docsa.txt" but checked on disk as "/sdcard/docs/a.txt".
        int fullStorageType = EditorTextUtils.ordinal(
            EditorFileProperties.detectStorageType(context, parentPath + fileName)
        );
        switch (fullStorageType) {
            case 0:
                File file = new File(parentPath, fileName);
                if (file.exists()) {
                    return new EditorFile(file.getPath(), context);
                }
                break;
            case 1:
                DocumentFile parentFile;
                // parentPath is first read as a document-tree URI. If that throws or gives null,
                // createDocumentFile builds the parent from the same URI instead.
                try {
                    parentFile = DocumentFile.fromTreeUri(context, Uri.parse(parentPath));
                } catch (Exception e) {
                    e.printStackTrace();
                    parentFile = null;
                }

                try {
                    if (parentFile == null) {
                        parentFile = EditorFileProperties.createDocumentFile(context,
                            Uri.parse(parentPath));
                    }
                    if (parentFile == null) {
                        break;
                    }

                    // DocumentFile.findFile matches children by display name. The found document
                    // is kept on the result in documentFile next to its URI.
                    DocumentFile childFile = parentFile.findFile(fileName);
                    if (childFile != null) {
                        EditorFile editorFile = new EditorFile(context, childFile.getUri());
                        editorFile.documentFile = childFile;
                        return editorFile;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

        return null;
    }

    /**
     * Case 2 counts as existing only when a provider query returns at least one row and an input
     * stream can also be opened; either check failing or throwing makes it false. Case 1 needs a
     * held DocumentFile. Every type without a case, 3 included, is reported as existing.
     */
    public boolean exists2() {
        switch (EditorTextUtils.ordinal(getStorageType())) {
            case 0:
                File file = new File(path);
                return file.exists();
            case 1:
                if (getDocumentFile() == null) {
                    return false;
                }
                return getDocumentFile().exists();
            case 2: {
                Uri uri = getUri();
                Context context = this.context;
                boolean hasRow;
                try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                    hasRow = cursor != null && cursor.moveToFirst();
                } catch (Exception e) {
                    e.printStackTrace();
                    hasRow = false;
                }
                boolean canOpen;
                try {
                    // The stream is opened only to prove it can be read and is closed at once;
                    // nothing is read from it.
                    InputStream stream = context.getContentResolver().openInputStream(uri);
                    if (stream != null) {
                        stream.close();
                    }
                    canOpen = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    canOpen = false;
                }
                return hasRow && canOpen;
            }
            default:
                return true;
        }
    }

    /**
     * Only local paths are resolved to an absolute form. URIs, other types and any caught failure
     * return path unchanged.
     */
    public String getAbsolutePath2() {
        switch (EditorTextUtils.ordinal(getStorageType())) {
            case 0:
                try {
                    return new File(path).getAbsolutePath();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }

        return path;
    }

    /**
     * For local paths getCanonicalPath resolves ".", ".." and symbolic links and can throw
     * IOException. In that case, as for every other storage type, path is returned as stored.
     */
    public String getCanonicalPath2() {
        switch (EditorTextUtils.ordinal(getStorageType())) {
            case 0:
                try {
                    return new File(path).getCanonicalPath();
                } catch (Exception e) {
                    e.printStackTrace();
                    return path;
                }
            default:
                return path;
        }
    }

    /**
     * Returns null when no parent can be found, which includes every storage type other than 0 and
     * 1.
     */
    public String getParentPath() {
        EditorFile parentFile = getParentFile();
        if (parentFile != null) {
            return parentFile.path;
        }
        return null;
    }

    /**
     * A found parent is cached in parent and returned on later calls. A failed lookup leaves
     * parent null, so the next call tries again. Storage types 2 and 3 never get a parent here.
     */
    public EditorFile getParentFile() {
        if (parent == null) {
            Context context = this.context;
            DocumentFile documentFile;
            switch (EditorTextUtils.ordinal(getStorageType())) {
                case 0:
                    // File.getParent() is null for a root or for a bare name with no separator,
                    // such as "notes.txt"; parent then stays unset.
                    String parentPath = new File(path).getParent();
                    if (parentPath != null) {
                        parent = new EditorFile(parentPath, context);
                    }
                    break;
                case 1:
                    // A tree DocumentFile built from this URI is tried first, and the held
                    // documentFile only as a fallback. DocumentFile.getParentFile() can be null at
                    // the top of a tree, and then parent stays null.
                    try {
                        documentFile = DocumentFile.fromTreeUri(context, getUri());
                    } catch (Exception e) {
                        e.printStackTrace();
                        documentFile = null;
                    }
                    if (documentFile == null) {
                        documentFile = getDocumentFile();
                    }
                    if (documentFile != null) {
                        try {
                            DocumentFile parentDocument = documentFile.getParentFile();
                            // This break leaves the switch, so the method returns the still-null
                            // parent.
                            if (parentDocument == null) break;
                            parent = new EditorFile(context, parentDocument.getUri());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }

        return parent;
    }

    /**
     * Finds a direct child by name. A local child is returned only if it exists on disk, and its
     * parent is not set. A document child goes through the same tree-first, held-document-second
     * lookup as getParentFile and gets both documentFile and parent. Other storage types and a
     * missing child give null.
     */
    public EditorFile findFile(String fileName) {
        Context context = this.context;
        switch (EditorTextUtils.ordinal(getStorageType())) {
            case 0:
                File file = new File(path, fileName);
                if (file.exists()) {
                    return new EditorFile(file.getPath(), context);
                }
                break;
            case 1: {
                DocumentFile parentFile;
                try {
                    parentFile = DocumentFile.fromTreeUri(context, getUri());
                } catch (Exception e) {
                    e.printStackTrace();
                    parentFile = null;
                }
                if (parentFile == null) {
                    parentFile = getDocumentFile();
                }
                if (parentFile == null) {
                    break;
                }

                DocumentFile childDoc = parentFile.findFile(fileName);
                EditorFile foundFile = null;
                if (childDoc != null) {
                    foundFile = new EditorFile(context, childDoc.getUri());
                    foundFile.documentFile = childDoc;
                    foundFile.parent = this;
                }
                return foundFile;

            }
            default:
                break;
        }

        return null;
    }

    /**
     * Anything isFile2() calls a file has no children, so an empty array is returned before any
     * storage access.
     */
    public EditorFile[] listFiles2() {
        if (isFile2()) {
            return new EditorFile[0];
        }

        Context context = this.context;
        switch (EditorTextUtils.ordinal(getStorageType())) {
            case 0:
                File[] files = new File(path).listFiles();
                // File.listFiles() is null when the path is not a readable directory; that also
                // gives an empty array instead of null.
                if (files == null) {
                    return new EditorFile[0];
                }
                List<EditorFile> fileList = new ArrayList<>();
                for (File file : files) {
                    EditorFile fileItem = new EditorFile(file.getPath(), context);
                    fileItem.parent = this;
                    fileList.add(fileItem);
                }

                return fileList.toArray(new EditorFile[0]);
            case 1: {
                DocumentFile documentFile;
                EditorFile[] array;
                // Only the tree URI is used here, with no fallback to the held documentFile. Any
                // exception, a null tree document included, is caught and gives an empty array.
                // Each child is built from its URI alone, unlike findFile, which also stores the
                // child's DocumentFile.
                try {
                    documentFile = DocumentFile.fromTreeUri(context, getUri());
                    DocumentFile[] children = documentFile.listFiles();
                    List<EditorFile> list = new ArrayList<>();
                    for (DocumentFile childDocument : children) {
                        EditorFile fileItem = new EditorFile(context, childDocument.getUri());
                        fileItem.parent = this;
                        list.add(fileItem);
                    }
                    array = list.toArray(new EditorFile[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                    array = new EditorFile[0];
                }
                return array;
            }
            default:
                return new EditorFile[0];
        }
    }

    public boolean canWrite2() {
        return !isReadOnly();
    }

    /**
     * Gives milliseconds since the epoch for local files (File.lastModified gives 0 when the file
     * is missing) and for documents. With no held documentFile the call fails inside the try and 0
     * is returned. Content URIs and other types give 0.
     */
    public long getLastModified() {
        switch (EditorTextUtils.ordinal(getStorageType())) {
            case 0:
                try {
                    return new File(path).lastModified();
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0L;
                }
            case 1:
                try {
                    return getDocumentFile().lastModified();
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0L;
                }
            default:
                return 0L;
        }
    }

    /**
     * Only local paths are changed. The boolean from File.setLastModified is not passed on, so
     * callers get no result either way. Other storage types are left untouched.
     */
    public void setLastModified2(final long lastModified) {
        switch (EditorTextUtils.ordinal(getStorageType())) {
            case 0:
                try {
                    new File(path).setLastModified(lastModified);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Length in bytes. File.length gives 0 for a missing file. Documents use the tree document
     * first and the held one as a fallback. Content URIs ask FileUtils.getFileSize. Other types
     * give 0.
     */
    public long getLength() {
        Context context = this.context;
        switch (EditorTextUtils.ordinal(getStorageType())) {
            case 0:
                try {
                    return new File(path).length();
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0L;
                }
            case 1: {
                DocumentFile documentFile;
                try {
                    documentFile = DocumentFile.fromTreeUri(context, getUri());
                } catch (Exception e) {
                    e.printStackTrace();
                    documentFile = null;
                }

                if (documentFile == null) {
                    documentFile = getDocumentFile();
                }
                if (documentFile != null) {
                    return documentFile.length();
                } else {
                    return 0L;
                }
            }
            case 2:
                return FileUtils.getFileSize(context, getUri());
            default:
                return 0L;
        }
    }

    /**
     * For a local path the directory is made beside this file when it is a file and inside it
     * otherwise; for example, "/sdcard/a.txt" with "out" makes "/sdcard/out". mkdirs() returns
     * false when the directory already exists or cannot be made, and null is then returned.
     * Documents throw IOException when no document is available or creation throws. Storage types
     * 2 and 3 return null.
     */
    public EditorFile createDirectory(String directoryName) throws IOException {
        EditorFile file = null;
        Context context = this.context;
        switch (EditorTextUtils.ordinal(getStorageType())) {
            case 0: {
                String parentPath = path;
                if (isFile2()) {
                    parentPath = new File(path).getParent();
                }
                if (parentPath == null) {
                    throw new IOException("Parent file does not exist");
                }
                File newDir = new File(parentPath, directoryName);
                if (newDir.mkdirs()) {
                    file = new EditorFile(newDir.getPath(), context);
                }
                break;
            }
            case 1: {
                DocumentFile documentFile;

                try {
                    documentFile = DocumentFile.fromTreeUri(context, getUri());
                } catch (Exception e) {
                    e.printStackTrace();
                    documentFile = null;
                }

                if (documentFile == null) {
                    documentFile = getDocumentFile();
                }
                if (documentFile == null) {
                    throw new IOException("Document File is null");
                }

                DocumentFile childFile;
                try {
                    childFile = documentFile.createDirectory(directoryName);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new IOException(e.getLocalizedMessage());
                }
                if (childFile != null) {
                    file = new EditorFile(context, childFile.getUri());
                }
                break;
            }
        }

        return file;
    }

    /**
     * Returns the named file, creating it only when missing, so an existing file is returned
     * rather than treated as an error. A local path that is a file is swapped for its folder; for
     * example, "/sdcard/a.txt" with "b.txt" gives "/sdcard/b.txt". A missing folder is made first.
     */
    public EditorFile createFile(String fileName) throws IOException {
        EditorFile file = null;
        Context context = this.context;
        switch (EditorTextUtils.ordinal(getStorageType())) {
            case 0:
                File dirFile = new File(path);
                if (dirFile.isFile()) {
                    dirFile = dirFile.getParentFile();
                }
                if (dirFile == null) {
                    throw new IOException("Parent file does not exist");
                }
                if (!dirFile.exists()) {
                    if (!dirFile.mkdirs()) {
                        throw new IOException("Failed to create parent directory");
                    }
                }
                File newFile = new File(dirFile, fileName);
                // exists() is checked first, so createNewFile runs only for a new file.
                // createNewFile can throw IOException, which reaches the caller.
                if (newFile.exists() || newFile.createNewFile()) {
                    file = new EditorFile(newFile.getPath(), context);
                    // The result gets this as parent only when this is a directory. When this is a
                    // file, parent stays null and getParentFile() works it out later.
                    file.parent = new File(path).isFile() ? null : this;
                }
                break;
            case 1:
            // Storage types 1 and 2 share this path: the tree document is tried first, then the
            // held documentFile, and IOException is thrown when neither exists. A new document's
            // MIME type comes from the extension of fileName through AppUtils.
            case 2: {
                DocumentFile documentFile;

                try {
                    documentFile = DocumentFile.fromTreeUri(context, getUri());
                } catch (Exception e) {
                    e.printStackTrace();
                    documentFile = null;
                }

                if (documentFile == null) {
                    documentFile = getDocumentFile();
                }
                if (documentFile == null) {
                    throw new IOException("Document File is null");
                }

                DocumentFile childFile = documentFile.findFile(fileName);
                if (childFile == null) {
                    childFile = documentFile.createFile(
                        AppUtils.extensionToMimeType(AppUtils.getFileExtension(fileName, true)), fileName);
                }
                if (childFile != null) {
                    file = new EditorFile(context, childFile.getUri());
                    file.parent = this;
                }
                break;
            }
        }

        return file;
    }

    /**
     * Refuses when isReadOnly() is true. A local file is deleted directly and a directory through
     * AppUtils.deleteRecursive. A document uses its held DocumentFile or, without one,
     * DocumentsContract.deleteDocument on the URI. A content URI counts as deleted when the
     * resolver reports at least one removed row. Any exception gives false.
     */
    public boolean delete2() {
        if (isReadOnly()) {
            return false;
        }

        try {
            switch (EditorTextUtils.ordinal(getStorageType())) {
                case 0:
                    File file = new File(path);
                    if (file.isFile()) {
                        return file.delete();
                    }
                    return AppUtils.deleteRecursive(file);
                case 1: {
                    Context context = this.context;
                    try {
                        DocumentFile documentFile = getDocumentFile();
                        if (documentFile != null) {
                            return documentFile.delete();
                        } else {
                            return DocumentsContract.deleteDocument(
                                context.getContentResolver(), getUri());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                }
                case 2: {
                    Context context = this.context;
                    return context.getContentResolver().delete(getUri(), null, null) != 0;
                }
                default:
                    return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Renames in place within the same folder and, on success, updates path through setFilePath. A
     * document rename also replaces uri with the URI the provider returns, because a renamed
     * document can get a new one. Content URIs, other types, a local path with no parent folder,
     * or a failed rename give false.
     */
    public boolean renameTo(String newName) {
        switch (EditorTextUtils.ordinal(getStorageType())) {
            case 0:
                File file = new File(path);
                File parentFile = file.getParentFile();
                if (parentFile == null) {
                    break;
                }

                try {
                    File newFile = new File(parentFile, newName);
                    boolean renamedFile = file.renameTo(newFile);
                    if (renamedFile) {
                        setFilePath(newFile.getPath());
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1: {
                Context context = this.context;
                try {
                    Uri newUri = DocumentsContract.renameDocument(
                        context.getContentResolver(), getUri(), newName);
                    if (newUri != null) {
                        setFilePath(newUri.toString());
                        this.uri = newUri;
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            default:
                break;
        }

        return false;
    }

    /**
     * Local paths open a FileInputStream. Type 3 has no stream and gives null. Every other type, 1
     * and 2 included, opens through the ContentResolver. Exceptions, checked ones such as
     * FileNotFoundException included, are rethrown through sneakyThrow, so callers must be ready
     * for them although none are declared.
     */
    public InputStream openInputStream2() {
        try {
            switch (EditorTextUtils.ordinal(getStorageType())) {
                case 0:
                    return new FileInputStream(new File(path));
                case 3:
                    return null;
                default:
                    Context context = this.context;
                    return context.getContentResolver().openInputStream(getUri());
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Returns null for read-only files and for type 3. Local paths go through
     * AppUtils.FileOutputStream. Other types open through the resolver in mode "wt", which asks
     * the provider to write from the start and truncate the old content. Exceptions are rethrown
     * as in openInputStream2.
     */
    public OutputStream openOutputStream2() {
        try {
            if (isReadOnly()) {
                return null;
            }

            switch (EditorTextUtils.ordinal(getStorageType())) {
                case 0:
                    return AppUtils.FileOutputStream(new File(path));
                case 3:
                    return null;
                default:
                    Context context = this.context;
                    return context.getContentResolver().openOutputStream(getUri(), "wt");
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Delivers children through callback. Files and unreadable local directories report null.
     * Local listings run on the calling thread and call back before this method returns. Document
     * and content listings hand the callback to a FileListThread, so the result comes from that
     * task. For type 3 a FileTaskThread is started and the callback still receives null at once.
     */
    public void listFilesAsync(ListCallbackHandler callback) {
        if (isFile2()) {
            callback.onFilesLoaded(null);
            return;
        }

        switch (EditorTextUtils.ordinal(getStorageType())) {
            case 0: {
                File[] files = new File(path).listFiles();
                if (files == null) {
                    callback.onFilesLoaded(null);
                    return;
                }
                ArrayList<EditorFile> list = new ArrayList<>();
                for (File file : files) {
                    EditorFile childFile = new EditorFile(file.getPath(), this.context);
                    // Each child gets this as parent, matching listFiles2.
                    childFile.parent = this;
                    list.add(childFile);
                }
                callback.onFilesLoaded(list);
                break;
            }
            case 1:
            case 2: {
                FileListThread task = new FileListThread(this, callback);
                task.start();
                break;
            }
            case 3: {
                FileTaskThread task = new FileTaskThread(this);
                task.start();
            }
            // falls through
            default:
                callback.onFilesLoaded(null);
                break;
        }
    }

    // The names the workspace screen uses for the members above.
    public boolean exists() {
        return exists2();
    }

    public EditorFile[] listFiles() {
        return listFiles2();
    }

    public boolean delete() {
        return delete2();
    }

    public long length() {
        return getLength();
    }

    public String extension() {
        return getExtension();
    }

    // The size shown under the name, e.g. in the extract dialog.
    public String summary() {
        return getFormattedSize();
    }

    // The names the editor tab uses (EditorViewModel).
    // Only a file path can be made again by the editor tab when its file is missing; an untitled
    // file has no place on disk.
    public boolean canCreate() {
        return EditorTextUtils.ordinal(getStorageType()) == 0 && !isUntitled();
    }

    public boolean isWriteProtected() {
        return isReadOnly();
    }

    // A local path on the device's shared storage (outside the app's private folders).
    public boolean isOnSharedStorage() {
        // path is compared as a plain string prefix against the external storage directory; for
        // example, "/storage/emulated/0/Docs/a.txt" matches when that directory is
        // "/storage/emulated/0".
        return isLocalFile() && path.startsWith(android.os.Environment.getExternalStorageDirectory().getPath());
    }

    /**
     * Calls getParentFile() several times, so building this text can compute and cache parent as a
     * side effect. When no parent is found, the text says so in place of the parent's name and
     * path.
     */
    @Override
    @NonNull public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("EditorFile{");
        sb.append("\nfileName=").append(loadFileName());
        sb.append(",\nisFile=").append(isFile2());
        sb.append(",\npath=").append(path);
        sb.append(",\ntype=").append(
            PreferenceUtils.storageTypeToString(getStorageType()));
        sb.append(",\nparentFileName=").append(
            getParentFile() == null ? "Parent file is null" :
                getParentFile().loadFileName());
        sb.append(",\nparentFilePath=");

        return sb.append(getParentFile() != null ? getParentPath() : "Parent file is null").append(",\n}").toString();
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown unchanged. The
        // RuntimeException return type only lets callers write throw sneakyThrow(e); nothing is
        // ever returned.
        throw (T) thrown;
    }

    /**
     * Writes text in charset over the file's content.
     */
    public void writeText(CharSequence text, java.nio.charset.Charset charset) {
        // Goes through openOutputStream2, so its read-only and type 3 checks and the truncating
        // "wt" mode apply here too, and its rethrown exceptions reach the caller.
        FileUtils.writeString(text.toString(), openOutputStream2(), charset);
    }
}
