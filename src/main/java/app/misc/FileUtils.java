/*
 * Static file helpers over EditorFile handles and java.io.File: name and extension checks, zip
 * extraction and creation, directory and file copying, string writing, and content-URI name and
 * size lookups. Copying flows from copyDirectory, copyFile or copyFileInto into
 * copyDirectoryRecursive and copyFileContents, which stream through 8 KB buffers and carry over
 * modification times. createZip hands directories to the recursive addToZip, and unzipTo rebuilds
 * an archive's folder tree with a per-call cache. Checked exceptions that cannot be declared are
 * rethrown unchecked through sneakyThrow.
 */
package app.misc;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import app.dispatchers.AppUtils;
import app.editor2.EditorFile;
import com.gartera.trebedit.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public abstract class FileUtils extends AppUtils {
    /**
     * Relative path that isUntitledFile compares with File.equals, so only the exact path
     * "untitled.txt" matches, not one inside a directory.
     */
    public static final File UNTITLED_FILE = new File("untitled.txt");
    public static final Charset UTF8 = StandardCharsets.UTF_8;

    public static boolean isMediaFile(EditorFile editorFile)  {
        // Wraps the bare extension in a placeholder name so it goes through the same
        // getFileExtension parsing as a full file name; the loop then compares ignoring case, so
        // "JPG" counts as media.
        final String fileName = "index." + editorFile.getExtension2();
        final List<String> mediaExtensions = Arrays.asList("mp3", "aac", "wav", "m4a", "mp4", "mov", "flv", "avi", "mgp", "mkv", "png", "jpeg", "jpg", "gif", "jfif");
        final String fileExtension = getFileExtension(fileName, true);
        for (int i = 0; i < mediaExtensions.size(); i++) {
            if (fileExtension.equalsIgnoreCase(mediaExtensions.get(i))) {
                return true;
            }
        }

        return false;
    }

    public static boolean isLocalFilePath(String filePath) {
        // A null or empty path counts as local.
        if (filePath == null || filePath.isEmpty()) {
            return true;
        } else {
            final String trim = filePath.trim();
            final String lowerCase = trim.toLowerCase();
            final boolean isRemote = lowerCase.startsWith("content://") || lowerCase.startsWith("http://") || lowerCase.startsWith("https://") || lowerCase.startsWith("ftp://") || lowerCase.startsWith("ftps://");
            if (isRemote) {
                return false;
            } else {
                return true;
            }
        }
    }

    public static boolean isContentUri(String source) {
        // A plain path such as "/sdcard/a.txt" has no scheme, so the null check below makes it
        // yield false.
        final Uri parse = Uri.parse(source);
        String scheme = parse.getScheme();
        if (scheme != null) {
            // The literal scheme text "null", as in "null:x", is rejected before the content
            // check.
            if (scheme.equals("null")) {
                return false;
            }

            if (scheme.toLowerCase().equals("content")) {
                return true;
            }
        }

        return false;
    }

    public static boolean isUntitledFile(String path) {
        try {
            // File.equals compares abstract paths, so "untitled.txt" matches but
            // "docs/untitled.txt" does not; a null path makes the File constructor throw, which is
            // caught and gives false.
            return new File(path).equals(UNTITLED_FILE);
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
    }

    public static boolean isZipFile(EditorFile editorFile) {
        // Only the extension decides, after trimming and ignoring case; the content is not
        // inspected.
        return editorFile.getExtension2().trim().equalsIgnoreCase("zip");
    }

    /**
     * Each character is tested as a one-character string against the reserved list and dropped if
     * found, e.g. "a:b?.txt" becomes "ab.txt".
     */
    public static String stripReservedChars(String fileName) {
        final List<String> reservedChars = getReservedChars();
        final StringBuilder builder = new StringBuilder();

        for (int i = 0; i < fileName.length(); i++) {
            final String character = String.valueOf(fileName.charAt(i));
            if (!reservedChars.contains(character)) {
                builder.append(character);
            }
        }

        return builder.toString();
    }

    /**
     * Extracts the entries of zipFile under destination and returns the direct children of
     * destination whose paths were not listed before the call. Entry names are split on
     * File.separator and each missing directory level is created once and cached, so later entries
     * reuse it. Only top-level items with new paths are returned: a file extracted into an already
     * existing folder "a" is not, since "a" was in the first listing. An IOException from opening
     * the archive or creating a top-level file propagates to the caller.
     */
    public static EditorFile[] unzipTo(EditorFile zipFile, EditorFile destination, boolean stop) throws IOException {
        // Directories created during this call. Keys are the entry's segments each followed by a
        // separator, e.g. "a/b/" stores "a/" then "a/b/".
        final HashMap<String, EditorFile> createdDirectories = new HashMap<>();
        // Snapshot of the destination's direct children, compared against the listing taken after
        // extraction.
        final EditorFile[] listFiles2 = destination.listFiles2();
        final ArrayList<String> existingFiles = new ArrayList<>();

        for (int i = 0; i < listFiles2.length; i++) {
            String path = listFiles2[i].path;
            existingFiles.add(path);
        }

        try (final ZipInputStream in = new ZipInputStream(new BufferedInputStream(zipFile.openInputStream2()))) {
            final byte[] buf = new byte[8192];
            // getNextEntry positions the stream at the next entry, so in.read below returns only
            // that entry's bytes and -1 at its end.
            for (ZipEntry zipEntry; (zipEntry = in.getNextEntry()) != null; ) {
                if (stop) {
                    break;
                }

                final String entryName = zipEntry.getName();

                // 1. skip double dot paths
                // 2. for some reason zipEntry name might end with double dot -.- just check its inside of file path
                if (entryName.startsWith("..") || entryName.endsWith("..") || entryName.contains(".." + File.separator)) {
                    continue;
                }

                // 3. create directory tree for zipEntry directories
                if (zipEntry.isDirectory()) {
                    // Directory entry names end with a separator, e.g. "a/b/", the same form as
                    // the cache keys, so an already built directory is skipped whole.
                    if (createdDirectories.containsKey(entryName)) {
                        continue;
                    }

                    // build directory tree
                    final String[] fileParts = zipEntry.getName().split(File.separator);
                    final StringBuilder builtPath = new StringBuilder();

                    for (String directoryName : fileParts) {
                        if (!directoryName.isEmpty()) {
                            // A level already cached only extends the key; e.g. once "a/" exists,
                            // "a/c/" goes straight to creating c under it.
                            if (createdDirectories.containsKey(builtPath.toString() + directoryName + File.separator)) {
                                builtPath.append(directoryName).append(File.separator);
                                continue;
                            }

                            final EditorFile parent;
                            // The first level is created under destination; deeper levels look up
                            // their parent by the key built so far.
                            if (builtPath.toString().isEmpty()) {
                                parent = destination;
                            } else {
                                parent = createdDirectories.get(builtPath.toString());
                            }

                            if (parent == null) {
                                // unexpected error -> skip the rest of this entry
                                break;
                            }

                            try {
                                // The key is extended before createDirectory so the cache entry
                                // holds the full path of the new directory, e.g. "a/b/".
                                builtPath.append(directoryName).append(File.separator);
                                final EditorFile directory = parent.createDirectory(directoryName);
                                createdDirectories.put(builtPath.toString(), directory);
                            } catch (Exception e) {
                                e.printStackTrace();
                                break;
                            }
                        }
                    }
                    continue;
                }

                // 4. extract file to zipEntry path
                // 4a. build zipEntry directory tree
                final String[] filePaths = zipEntry.getName().split(File.separator);
                // The last part is the file name; for "a/b/c.txt" the loop below ensures "a/" and
                // "a/b/", and the file is created in the directory cached under "a/b/".
                final String fileName = filePaths[filePaths.length - 1];

                EditorFile destinationFile;
                final StringBuilder builtPath = new StringBuilder();

                if (filePaths.length > 1) {
                    for (int i = 0; i < filePaths.length - 1; i++) {
                        if (filePaths[i].isEmpty()) {
                            continue;
                        }

                        if (createdDirectories.containsKey(builtPath.toString() + filePaths[i] + File.separator)) {
                            builtPath.append(filePaths[i]).append(File.separator);
                            continue;
                        }

                        final EditorFile parent;
                        if (builtPath.toString().isEmpty()) {
                            parent = destination;
                        } else {
                            parent = createdDirectories.get(builtPath.toString());
                        }

                        if (parent == null) {
                            break;
                        }

                        try {
                            builtPath.append(filePaths[i]).append(File.separator);
                            final EditorFile directory = parent.createDirectory(filePaths[i]);
                            createdDirectories.put(builtPath.toString(), directory);
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                    }

                    // 4b. find parent document for the final extracted file
                    final EditorFile directory = createdDirectories.get(builtPath.toString());
                    if (directory == null) {
                        // unexpected error -> stop extracting
                        break;
                    }

                    try {
                        destinationFile = directory.createFile(fileName);
                    } catch (IOException e) {
                        // unexpected error -> stop extracting
                        e.printStackTrace();
                        break;
                    }
                } else {
                    // A name with no separator goes directly into destination; an IOException here
                    // is not caught and ends the whole call.
                    destinationFile = destination.createFile(fileName);
                }

                if (destinationFile == null) {
                    // unexpected error -> skip this entry
                    continue;
                }

                // 4c. extract data to the newly created file
                int count;

                try (final OutputStream outputStream = destinationFile.openOutputStream2()) {
                    // Copies until the end of the current entry, reusing one 8 KB buffer for all
                    // entries.
                    while ((count = in.read(buf)) != -1) {
                        outputStream.write(buf, 0, count);
                    }

                    // Update the last modified date to match the original file
                    long zipLastModified = zipEntry.getTime();
                    // getTime returns -1 when the entry carries no time, so only positive values
                    // are applied.
                    if (zipLastModified > 0) {
                        destinationFile.setLastModified2(zipLastModified);
                    }
                }
            }
        }

        // Second listing; only items whose path is absent from the first snapshot are returned, in
        // listing order.
        final EditorFile[] listFiles3 = destination.listFiles2();
        final ArrayList<EditorFile> newContents = new ArrayList<>();

        for (int i = 0; i < listFiles3.length; i++) {
            final EditorFile file = listFiles3[i];
            if (!existingFiles.contains(file.path)) {
                newContents.add(file);
            }
        }

        return (EditorFile[]) newContents.toArray(new EditorFile[0]);
    }

    /**
     * Encodes text with charset, or the platform default when charset is null, writes it in one
     * call and closes the buffered wrapper, which also closes stream. Null text writes nothing and
     * leaves stream open. A write failure is rethrown unchecked; a close failure is only printed.
     */
    public static void writeString(String text, OutputStream stream, Charset charset) {
        if (text != null) {
            final BufferedOutputStream cout = new BufferedOutputStream(stream);
            final String lineSeparator = LineSeparators.LINE_SEPARATOR;
            byte[] bytes = text.getBytes(charset == null ? Charset.defaultCharset() : charset);
            try {
                cout.write(bytes);
            } catch (IOException e) {
                throw sneakyThrow(e);
            }
            try {
                cout.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void writeStringToFile(File file, String text, Charset charset) {
        // Any failure, checked or not, is rethrown as is through sneakyThrow without wrapping.
        try (OutputStream stream = FileOutputStream(file)) {
            writeString(text, stream, charset);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Writes every regular file under src into cout named baseFolder, separator, file name;
     * subdirectories recurse with the extended prefix, so "docs" holding "img/a.png" gives
     * "docs/img/a.png". Empty directories add no entry. Any exception is printed and rethrown
     * unchecked, so a failure deep in the tree is printed once per enclosing level.
     */
    public static void addToZip(ZipOutputStream cout, EditorFile src, String baseFolder, boolean stop) {
        final byte[] data = new byte[2048];
        try {
            for (EditorFile file : src.listFiles2()) {
                if (!file.isDirectory2()) {
                    // Create the ZIP entry and Stream the Files to the ZIP.
                    try (final BufferedInputStream bufferedInputStream = new BufferedInputStream(file.openInputStream2(), 2048)) {
                        final ZipEntry zipEntry = new ZipEntry(baseFolder + File.separator + file.getName2());
                        // Update the last modified date to match the original file
                        long zipLastModified = file.getLastModified();
                        // The entry keeps the source file's modification time.
                        zipEntry.setTime(zipLastModified);
                        // putNextEntry closes any still open previous entry, so each file gets its
                        // own entry without an explicit closeEntry.
                        cout.putNextEntry(zipEntry);

                        int count;
                        while ((count = bufferedInputStream.read(data, 0, 2048)) != -1) {
                            cout.write(data, 0, count);
                            if (stop) {
                                break;
                            }
                        }
                    }
                } else {
                    // Recursively process subdirectories
                    addToZip(cout, file, baseFolder + File.separator + file.getName2(), stop);
                }

                if (stop) {
                    break;
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            throw sneakyThrow(ex);
        }
    }

    /**
     * Creates "<source name>.zip" in destination and fills it: a plain file becomes one entry
     * named after the file, a directory goes through addToZip with its own name as prefix so
     * entries stay under that folder. Failing to create the zip file is rethrown unchecked; any
     * later failure is printed and yields null.
     */
    public static EditorFile createZip(EditorFile source, EditorFile destination, boolean stop) {
        final String zipFileName = source.getName2() + ".zip";
        final EditorFile file;
        try {
            file = destination.createFile(zipFileName);
            if (file == null) {
                throw new IOException("failed to create new zip file - " + zipFileName);
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }

        // Declared outside the try so the catch block can close it too.
        BufferedInputStream bufferedInputStream = null;
        try (final ZipOutputStream cout = new ZipOutputStream(new BufferedOutputStream(file.openOutputStream2()))) {

            if (!source.isDirectory2()) {
                final byte[] data = new byte[2048];
                int count;
                // Create the ZIP entry and Stream the Files to the ZIP.
                bufferedInputStream = new BufferedInputStream(source.openInputStream2(), 2048);
                final ZipEntry zipEntry = new ZipEntry(source.getName2());
                // Update the last modified date to match the original file
                long zipLastModified = source.getLastModified();
                zipEntry.setTime(zipLastModified);
                cout.putNextEntry(zipEntry);

                while ((count = bufferedInputStream.read(data, 0, 2048)) != -1) {
                    cout.write(data, 0, count);
                    if (stop) {
                        break;
                    }
                }
            } else {
                addToZip(cout, source, source.getName2(), stop);
            }

            // Closing writes the zip's central directory before file is returned.
            cout.close();
            if (bufferedInputStream != null) {
                bufferedInputStream.close();
            }

            return file;
        } catch (Exception exception) {
            exception.printStackTrace();
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

    /**
     * Copies src as a new subdirectory of destDir named like src, then fills it through
     * copyDirectoryRecursive; source and target must not share a canonical path.
     */
    public static void copyDirectory(EditorFile src, EditorFile destDir) throws IOException {
        if (src.exists2() && !src.isDirectory2()) {
            throw new IllegalArgumentException("Source '" + src + "' is not a directory");
        } else if (destDir.exists2() && !destDir.isDirectory2()) {
            throw new IllegalArgumentException("Destination '" + destDir + "' is not a directory");
        } else {
            final EditorFile finalDestinationPath = destDir.createDirectory(src.getName2());
            if (finalDestinationPath == null) {
                throw new NullPointerException("Destination must not be null");
            } else if (!src.isDirectory2()) {
                throw new IOException("Source '" + src + "' exists but is not a directory");
            } else if (src.getCanonicalPath2().equals(finalDestinationPath.getCanonicalPath2())) {
                throw new IOException("Source '" + src + "' and destination '" + finalDestinationPath + "' are the same");
            } else {
                final ArrayList<String> excludeList;

                // Prevent a directory from copying into itself, e.g. C:/foo into C:/foo/bar.
                if (src.getStorageType() == 1 && finalDestinationPath.getStorageType() == 1 && finalDestinationPath.getCanonicalPath2().startsWith(src.getCanonicalPath2())) {
                    final File[] files = new File(src.path).listFiles();
                    if (files != null && files.length > 0) {
                        excludeList = new ArrayList<>(files.length);

                        for (final File srcFile : files) {
                            final File dstFile = new File(finalDestinationPath.path, srcFile.getName());
                            excludeList.add(dstFile.getCanonicalPath());
                        }
                    } else {
                        // An empty or unreadable listing leaves nothing to exclude.
                        excludeList = null;
                    }
                } else {
                    excludeList = null;
                }

                copyDirectoryRecursive(src, finalDestinationPath, excludeList);
            }
        }
    }

    /**
     * Checks run in order: null destination, directory source, same canonical path, read-only
     * existing destination; only then are the bytes copied.
     */
    public static void copyFile(EditorFile srcFile, EditorFile destFile) throws IOException {
        if (destFile == null) {
            throw new NullPointerException("Destination must not be null");
        } else if (srcFile.isDirectory2()) {
            throw new IOException("Source '" + srcFile + "' exists but is a directory");
        } else if (srcFile.getCanonicalPath2().equals(destFile.getCanonicalPath2())) {
            throw new IOException("Source '" + srcFile + "' and destination '" + destFile + "' are the same");
        } else if (destFile.exists2() && !destFile.canWrite2()) {
            throw new IOException("Destination '" + destFile + "' exists but is read-only");
        } else {
            copyFileContents(srcFile, destFile);
        }
    }

    /**
     * Copies an EditorFile's bytes into a plain java.io.File, checks that both lengths match, and
     * copies the modification time only when preserveFileDate is set. Failures while streaming are
     * rethrown as IOException carrying the original message.
     */
    public static void copyToFile(EditorFile source, File destination, boolean preserveFileDate) throws IOException {
        if (source.isDirectory2()) {
            throw new IOException("Source '" + source + "' exists but is a directory");
        } else if (source.getCanonicalPath2().equals(destination.getCanonicalPath())) {
            throw new IOException("Source '" + source + "' and destination '" + destination + "' are the same");
        } else if (destination.exists() && !destination.canWrite()) {
            throw new IOException("Destination '" + destination + "' exists but is read-only");
        } else if (destination.exists() && destination.isDirectory()) {
            throw new IOException("Destination '" + destination + "' exists but is a directory");
        } else {
            try (final BufferedInputStream input = new BufferedInputStream(source.openInputStream2());
                 final BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(destination))) {
                final byte[] buffer = new byte[8192];

                int n;
                // The loop ends on -1 at end of stream; a read of 0 would also end it.
                while ((n = input.read(buffer)) > 0) {
                    output.write(buffer, 0, n);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                throw new IOException(ex.getLocalizedMessage(), ex.getCause());
            }

            // Lengths are read after the try block has flushed and closed both streams, so dstLen
            // counts every written byte.
            long srcLen = source.getLength();
            long dstLen = destination.length();
            if (srcLen != dstLen) {
                throw new IOException("Failed to copy full contents from '" + source + "' to '" + destination + "' Expected length: " + srcLen + " Actual: " + dstLen);
            }

            if (preserveFileDate) {
                destination.setLastModified(source.getLastModified());
            }
        }
    }

    /**
     * Creates a same-named file in destDir and copies into it; if createFile returns null,
     * copyFile raises the NullPointerException.
     */
    public static void copyFileInto(EditorFile srcFile, EditorFile destDir) throws IOException {
        if (destDir.exists2() && !destDir.isDirectory2()) {
            throw new IllegalArgumentException("Destination '" + destDir + "' is not a directory");
        } else {
            final EditorFile finalDestinationPath = destDir.createFile(srcFile.getName2());
            copyFile(srcFile, finalDestinationPath);
        }
    }

    /**
     * Copies each child of sourceDir into destinationDir, skipping children whose canonical path
     * is in excludeList, which may be null. Directories recurse with the same list; files are
     * created by name and filled through copyFileContents.
     */
    public static void copyDirectoryRecursive(EditorFile sourceDir, EditorFile destinationDir, ArrayList<String> excludeList) throws IOException {
        final EditorFile[] children = sourceDir.listFiles2();

        // A null listing is a failure; an empty array copies nothing but still sets the time.
        if (children == null) {
            throw new IOException("Failed to list contents of " + sourceDir);
        } else if (!destinationDir.canWrite2()) {
            throw new IOException("Destination '" + destinationDir + "' cannot be written to");
        } else {
            final int count = children.length;

            for (int i = 0; i < count; ++i) {
                final EditorFile file = children[i];
                if ((excludeList == null || !excludeList.contains(file.getCanonicalPath2()))) {
                    if (file.isDirectory2()) {
                        final EditorFile newDestinationDir = destinationDir.createDirectory(file.getName2());
                        copyDirectoryRecursive(file, newDestinationDir, excludeList);
                    } else {
                        final EditorFile newDestinationFile = destinationDir.createFile(file.getName2());
                        copyFileContents(file, newDestinationFile);
                    }
                }
            }

            // The directory's time is set after its children are written, since adding them would
            // otherwise change it again.
            destinationDir.setLastModified2(sourceDir.getLastModified());
        }
    }

    /**
     * Streams srcFile into destFile through 8 KB buffers, then copies the modification time.
     */
    public static void copyFileContents(EditorFile srcFile, EditorFile destFile) throws IOException {
        if (destFile.exists2() && destFile.isDirectory2()) {
            throw new IOException("Destination '" + destFile + "' exists but is a directory");
        } else {
            try (final BufferedInputStream input = new BufferedInputStream(srcFile.openInputStream2());
                 final BufferedOutputStream output = new BufferedOutputStream(destFile.openOutputStream2())) {
                final byte[] buffer = new byte[8192];

                int n;
                while ((n = input.read(buffer)) > 0) {
                    output.write(buffer, 0, n);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                throw new IOException(ex.getLocalizedMessage(), ex.getCause());
            }

            long srcLen = srcFile.getLength();
            long dstLen = destFile.getLength();
            // A length mismatch is an error only when both files report the same storage type;
            // across types the lengths are not compared.
            if (srcFile.getStorageType() == destFile.getStorageType() && srcLen != dstLen) {
                throw new IOException("Failed to copy full contents from '" + srcFile + "' to '" + destFile + "' Expected length: " + srcLen + " Actual: " + dstLen);
            }

            destFile.setLastModified2(srcFile.getLastModified());
        }
    }

    /**
     * True when any reserved character occurs anywhere in string; an empty string gives false.
     */
    public static boolean containsReservedChar(String string) {
        final List<String> reservedChars = FileUtils.getReservedChars();

        for (int i = 0; i < reservedChars.size(); ++i) {
            String reservedChar = reservedChars.get(i);

            if (string.contains(reservedChar)) {
                return true;
            }
        }

        return false;
    }


    /**
     * Returns the provider's display name for uri; with no row, or on any exception, the string
     * resource is returned, and a row with an empty name falls back to a rewritten uri string.
     */
    public static String getFileName(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String expression = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                if (expression == null || expression.isEmpty()) {
                    expression = uri.toString();
                    // Protects for special characters remove the file URL scheme
                    try {
                        expression = expression.replaceAll(":/+", "--");
                        expression = expression.replaceAll("(?:\\.+)?/", "_");
                        expression = expression.replaceAll("\\s+", "-");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return expression;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return context.getString(R.string.file_name_no_name);
    }

    public static String removeExtension(String fileName) {
        // Cuts at the last dot, so "a.b.txt" gives "a.b"; null is returned unchanged, and names
        // for which hasFileExtension is false are kept whole.
        if (fileName != null && hasFileExtension(fileName)) {
            final int dotIndex = fileName.lastIndexOf(".");
            fileName = fileName.substring(0, dotIndex);
        }
        return fileName;
    }

    /**
     * Returns the provider's SIZE for uri, or 0 when the column is null, no row exists or the
     * query throws, so 0 also covers an unknown size.
     */
    public static long getFileSize(Context context, Uri uri) {
        try (final Cursor cursor = context.getContentResolver().query(uri, null, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                final int columnIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                if (cursor.isNull(columnIndex)) {
                    return 0L;
                } else {
                    return cursor.getLong(columnIndex);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0L;
    }

    public static List<String> getReservedChars() {
        // A new fixed-size list is built on each call; its entries are single characters, as
        // stripReservedChars and containsReservedChar expect.
        return Arrays.asList("/", ":", "\"", "<", ">", "?", "*", "'", "#", "@", "!", "&", "|", "=", "+", "$", "%");
    }

    public static boolean isSafeFile(EditorFile editorFile) {
        // Same placeholder name as isMediaFile, so only the extension decides.
        final String fileName = "index." + editorFile.getExtension2();
        return isSafeFileName(fileName);
    }

    /**
     * False when the extension from getFileExtension equals any listed one ignoring case; every
     * other name gives true.
     */
    public static boolean isSafeFileName(String fileName) {
        final List<String> unsafeExtensions = Arrays.asList("apk", "aab", "pdf", "zip", "null", "pptx", "xlsx", "docx", "ppt");
        for (int i = 0; i < unsafeExtensions.size(); i++) {
            final String fileExtension = getFileExtension(fileName, true);
            if (fileExtension.equalsIgnoreCase(unsafeExtensions.get(i))) {
                return false;
            }
        }
        return true;
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

}
