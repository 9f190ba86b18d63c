/*
 * Gathers static helpers for path strings, file extensions, MIME types and icons, path-data
 * parsing, byte xor, document-provider queries, analytics, main-thread posting and view state.
 * Path strings carry a marker that splits them into a root part and a relative part:
 * replaceTagMarker joins the two, getPrefixPart and getSuffixPart split them, and
 * insertIntoLastSegment rewrites the last segment of the relative part. canWriteUri is built on
 * queryString and queryLong, and both close their cursors through closeQuietly. The companion
 * keeps mutable state shared by every caller: the lazily built bracket table, the cached
 * mViewFlags field, and the transitionAlphaSupported switch behind the instance alpha helpers.
 */
package app.dispatchers

import android.Manifest
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.DocumentsContract
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.EdgeEffect

import androidx.core.content.ContextCompat
import androidx.core.provider.FontRequest
import androidx.core.widget.EdgeEffectCompat
import androidx.emoji2.text.EmojiCompat
import androidx.emoji2.text.FontRequestEmojiCompatConfig
import com.gartera.trebedit.R
import com.google.firebase.analytics.FirebaseAnalytics

import app.analytics2.AnalyticsTracker
import app.editor2.EditorFile
import app.graphics.PathCommand
import app.misc.FlaggedText
import app.misc.SortComparator
import app.misc.TimedEntry
import app.misc.TimedFile
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.intercepted
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.runBlocking

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.reflect.Field
import java.nio.ByteBuffer
import java.security.GeneralSecurityException
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import java.util.logging.Level
import java.util.logging.Logger

/**
 * Instances add only the alpha and view-flag helpers and the two abstract load methods. The
 * helpers keep their state in the companion, so one instance that learns transitionAlpha is
 * missing switches the fallback on for all instances.
 */
abstract class AppUtils {

    /**
     * Reads transitionAlpha while it is believed to exist. The first NoSuchMethodError clears the
     * shared flag, so that call and every later one read plain alpha instead.
     */
    fun getViewAlpha(view: View): Float {
        if (transitionAlphaSupported) {
            try {
                return view.transitionAlpha
            } catch (ex: NoSuchMethodError) {
                transitionAlphaSupported = false
            }
        }

        return view.alpha
    }

    /**
     * Mirrors getViewAlpha. Once transitionAlpha has failed, for a read or a write, all later
     * writes go straight to view.alpha.
     */
    fun setViewAlpha(view: View, alpha: Float) {
        if (transitionAlphaSupported) {
            try {
                view.transitionAlpha = alpha
                // Without this return the value would be written a second time to plain alpha
                // below.
                return
            } catch (ex: NoSuchMethodError) {
                transitionAlphaSupported = false
            }
        }

        view.alpha = alpha
    }

    /**
     * Replaces only the visibility bits of the View's private mViewFlags through reflection,
     * without calling setVisibility. The field is looked up once and cached in the companion; if
     * it is missing, every call does nothing.
     */
    fun setViewFlagsMasked(
        newFlags: Int,
        view: View,
    ) {
        if (!viewFlagsLookupDone) {
            try {
                val field = View::class.java.getDeclaredField("mViewFlags")
                viewFlagsField = field
                field.setAccessible(true)
            } catch (ex: NoSuchFieldException) {
                // Field not available; the flags are left untouched.
            }
            // Set even when the lookup failed, so a missing field is not searched for again on
            // each call.
            viewFlagsLookupDone = true
        }

        val field = viewFlagsField
        if (field !== null) {
            try {
                // Example: old flags contain GONE (8) and newFlags is INVISIBLE (4). Masking
                // removes 8 and the OR adds 4, leaving other bits intact. newFlags itself is not
                // masked, so any extra bits it carries are set as well.
                val oldFlags = field.getInt(view)
                // Clear the visibility bits (INVISIBLE | GONE) before applying the new ones.
                val maskedFlags = (oldFlags and (View.INVISIBLE or View.GONE).inv())
                field.setInt(view, maskedFlags or newFlags)
            } catch (ex: IllegalAccessException) {
                // Field not accessible; the flags are left untouched.
            }
        }
    }

    /**
     * Implemented by subclasses. The arguments are untyped here, so their meaning is fixed by each
     * implementation. This variant takes an extra key string that load lacks.
     */
    abstract fun loadWithKey(
        context: Context,
        key: String,
        request: Any,
        dialogBuilder: Any,
        callback: Any
    )

    /**
     * Same as loadWithKey, without the key argument.
     */
    abstract fun load(
        context: Context,
        request: Any,
        dialogBuilder: Any,
        callback: Any
    )

    companion object {
        // Public and nullable: getBracketPairs fills it on first use. A caller that assigns its
        // own map before that first call replaces the default table.
        @JvmField var bracketPairs: HashMap<String,String>? = null

        /** EmojiCompat's downloadable font provider (DispatchTask's kind 13): the app ships no emoji font request, so none. */
        @JvmStatic
        fun findFontProviderConfig(context: Context?): app.fontloader.FontProviderConfig? = null

        // Separator between the root part and the relative part of a combined path string. It is
        // written by replaceTagMarker and insertIntoLastSegment and split on by getPrefixPart and
        // getSuffixPart.
        private const val FILE_CLONER_TAG_ESCAPE = "__#TE#__"

        // Sentinel meaning "no extension". getFileExtension and mimeToExtension return it.
        // extensionToMimeType and getItemIconResId test for it, so a real extension never equals
        // it.
        private const val FILE_EXTENSION_NULL = "treb_util_file_ext_null"

        // Swaps the last segment of the relative part for the given segment and keeps the root.
        // Example: "root"+marker+"a/b/c" with "x" gives root+marker+"a/b/x". With a trailing
        // separator, "a/b/" gives "a/x/". A relative part with no separator is replaced whole. A
        // path with no marker gets an empty suffix, so the result is path+marker+segment.
        @JvmStatic
        fun insertIntoLastSegment(path: String, segment: String): String {
            try {
                val pathSeg = getPrefixPart(path)
                val lastSeg = getSuffixPart(path)
                val sep = File.separator
                val lastIndex = lastSeg.lastIndexOf(sep)
                return if (lastIndex == -1) {
                    // Reached both for a single-segment relative part and for a path without the
                    // marker, where getSuffixPart returned an empty string.
                    pathSeg+ FILE_CLONER_TAG_ESCAPE+segment
                } else {
                    if (lastSeg.endsWith(File.separator)) {
                        // The trailing separator is dropped so the search below finds the
                        // separator before the last real segment. It is added back after the new
                        // segment.
                        val withoutLastSeparator = lastSeg.substring(0, lastSeg.length-1)
                        val withoutLastSegIndex = withoutLastSeparator.lastIndexOf(sep)
                        if (withoutLastSegIndex == -1) {
                            pathSeg+ FILE_CLONER_TAG_ESCAPE+segment+sep
                        } else {
                            pathSeg+ FILE_CLONER_TAG_ESCAPE+withoutLastSeparator.substring(0, withoutLastSegIndex+1)+segment+sep
                        }
                    } else pathSeg+ FILE_CLONER_TAG_ESCAPE+lastSeg.substring(0, lastIndex+1) + segment
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // On any failure the input comes back unchanged, so callers always get a usable
                // path.
                return path
            }
        }

        // Expands a snippet template. With placeCursorAtCaret, every newline gets the replacement
        // text after it. Each "*+" becomes nonEmptyLineStartRegex, and the first "*#" marks the
        // caret. Example: "a\nb*#" with replacement "  " becomes "a\n  b*#", so the caret is 5 and
        // the text is "a\n  b".
        @JvmStatic
        fun parseTemplate(
            template: String,
            nonEmptyLineStartRegex: String,
            replacement: String,
            placeCursorAtCaret: Boolean
        ): FlaggedText {
            var transformed = template

            if (placeCursorAtCaret) {
                transformed = transformed.replace("\n", "\n${replacement}")
            }
            transformed = transformed.replace("*+",nonEmptyLineStartRegex)
            // The index is taken before the marker is removed. The text ahead of the first marker
            // does not change, so the index still points at the marker's spot after the removal.
            val caretIndex = transformed.indexOf("*#")
            if (caretIndex != -1) {
                // Removes every "*#", not just the first. Only the first one sets the caret.
                transformed = transformed.replace("*#","")
                return FlaggedText(
                    caretIndex,
                    transformed,
                    true
                )
            }
            // With no caret marker, the original template is returned with the caret at its end
            // and the flag false.
            return FlaggedText(
                template.length,
                template,
                false
            )
        }

        // Opens the file for overwriting, not appending, after checks that give readable
        // IOException messages. An existing directory or a read-only file is rejected, and missing
        // parent folders are created first.
        @JvmStatic
        fun FileOutputStream(file: File): FileOutputStream {
            var parent: File?
            if (file.exists()) {
                if (file.isDirectory) {
                    throw IOException("File '$file' exists but is a directory")
                }
                if (!file.canWrite()) {
                    throw IOException("File '$file' cannot be written to")
                }
            } else {
                parent = file.parentFile
                if (parent != null) {
                    // mkdirs returns false when the folder already exists, so the isDirectory
                    // check keeps that case from throwing.
                    if (!parent.mkdirs() && !parent.isDirectory) {
                        throw IOException("Directory '$parent' could not be created")
                    }
                }
            }
            return java.io.FileOutputStream(file, false)
        }

        // Returns the text after the first marker, or "" when there is no marker: index 1 is then
        // out of range and the exception is caught. If several markers are present, only the piece
        // between the first and second is returned.
        @JvmStatic
        fun getSuffixPart(path: String): String {
            try {
                val segments = path.split(FILE_CLONER_TAG_ESCAPE)
                return segments[1]
            } catch (e: Exception) {
                e.printStackTrace()
                return ""
            }
        }

        // Returns the text before the first marker. Without a marker, split yields the whole path
        // as its only element, so the whole path comes back.
        @JvmStatic
        fun getPrefixPart(path: String): String {
            try {
                val segments = path.split(FILE_CLONER_TAG_ESCAPE)
                return segments[0]
            } catch (e: Exception) {
                e.printStackTrace()
                return ""
            }
        }

        // Maps each opening character that the editor pairs to its closer. Quotes and backticks
        // map to themselves. The map is built on first call and the same instance is returned
        // afterwards, so changes a caller makes to it are seen by everyone.
        @JvmStatic
        fun getBracketPairs(): HashMap<String,String> {
            if (bracketPairs == null) {
                bracketPairs = HashMap()
                bracketPairs!!["<"] = ">"
                bracketPairs!!["{"] = "}"
                bracketPairs!!["["] = "]"
                bracketPairs!!["("] = ")"
                bracketPairs!!["'"] = "'"
                bracketPairs!!["\""] = "\""
                bracketPairs!!["`"] = "`"
            }
            return bracketPairs!!
        }

        // Zero and positive values give positive infinity. Only negative values give negative
        // infinity.
        @JvmStatic
        fun signedInfinity(value: Long): Duration {
            if (value < 0L) return -Duration.INFINITE
            return Duration.INFINITE
        }

        @JvmStatic
        fun isAndroidROrLater(): Boolean {
            return Build.VERSION.SDK_INT >= 30
        }

        // Needs a dot with at least one character after the last dot. "a.txt" and ".gitignore"
        // pass; "notes" and "a." fail.
        @JvmStatic
        fun hasFileExtension(fileName: String?): Boolean {
            if (fileName == null || !fileName.contains(".")) return false
            val fileExt = fileName.substring(fileName.lastIndexOf(".")+1)
            return !fileExt.isEmpty()
        }

        // Subtracts two raw counts in the given unit without silent wraparound. For units of a
        // millisecond or coarser, an overflowing result becomes an infinite Duration. For finer
        // units the difference is rebuilt from whole milliseconds and a sub-millisecond remainder.
        @JvmStatic
        fun saturatingMinus(left: Long, right: Long, unit: DurationUnit): Duration {
            val difference = left - right
            // Subtraction overflows only when left and right have opposite signs and the wrapped
            // result's sign differs from left. This sign-bit test checks exactly that, without
            // widening to a larger type.
            val overflow = ((difference xor left) and (difference xor right).inv()) < 0L
            if (overflow) {
                val MILLISECONDS = DurationUnit.MILLISECONDS
                return if (unit >= MILLISECONDS) {
                    signedInfinity(difference)
                } else {
                    // Example: for NANOSECONDS this is 1_000_000. Dividing each operand before
                    // subtracting keeps the millisecond difference inside Long, and the remainders
                    // stay below one millisecond apart.
                    val millis = 1L.toDuration(MILLISECONDS).toLong(unit)
                    val wholeMillis = left / millis - right / millis
                    val remainder = left % millis - right % millis
                    wholeMillis.toDuration(MILLISECONDS) + remainder.toDuration(unit)
                }
            } else {
                return difference.toDuration(unit)
            }
        }

        // Maps a single-bit type value to its bit position: 1 gives 0, 64 gives 6, 512 gives 9.
        // Zero, values with several bits set, and bits above 512 all throw.
        @JvmStatic
        fun typeToIndex(type: Int): Int {
            return when (type) {
                1 -> 0
                2 -> 1
                4 -> 2
                8 -> 3
                16 -> 4
                32 -> 5
                64 -> 6
                128 -> 7
                256 -> 8
                512 -> 9
                else -> throw IllegalArgumentException("type needs to be >= FIRST and <= LAST, type=$type")
            }
        }

        // Returns the continuation wrapped by the ContinuationInterceptor in its context, such as
        // a dispatcher, so resuming it goes through that interceptor.
        @JvmStatic
        fun getIntercepted(continuation: Continuation<Any?>): Continuation<Any?> {
            return continuation.intercepted()
        }


        @JvmStatic
        fun getDataStoreFile(context: Context, fileName: String): File {
            // The suffix is appended with no separator, so "prefs" becomes the entry
            // "prefsdatastore" under filesDir. The application context is used, so the result does
            // not depend on which component's context is passed in.
            return File(context.applicationContext.filesDir, fileName+"datastore/")
        }

        // Checks only the first size elements. Example: size 2 over [a, null, null] passes. A size
        // larger than the array throws ArrayIndexOutOfBoundsException before any null is found.
        @JvmStatic
        fun requireNonNullElements(size: Int, value: Array<Any?>) {
            for (element in 0 until size) {
                if (value[element] == null) {
                    throw NullPointerException("at index $element")
                }
            }
        }

        @JvmStatic
        fun postOnMainThread(runnable: Runnable) {
            // Always queues the runnable, even when already on the main thread, unlike
            // runOnMainThread, which runs it inline there. A new Handler is created per call.
            Handler(Looper.getMainLooper()).postDelayed(runnable, 0L)
        }

        // A null cursor is ignored. Runtime exceptions from close are rethrown, and only checked
        // exceptions are swallowed.
        @JvmStatic
        fun closeQuietly(cursor: Cursor?) {
            try {
                cursor?.close()
            } catch (e: RuntimeException) {
                throw e
            } catch (ignored: Exception) {
            }
        }

        // Sorts a copy with SortComparator(0) and returns a fixed-size list backed by that copy,
        // so the caller's list keeps its order. If the comparator throws, the original list is
        // returned unsorted.
        @JvmStatic
        fun sortItems(items: ArrayList<EditorFile>): List<EditorFile> {
            val sortedItems = items.toTypedArray()
            try {
                Arrays.sort(sortedItems, SortComparator(0))
                return Arrays.asList(*sortedItems)
            } catch (e: Exception) {
                e.printStackTrace()
                return items
            }
        }

        // Each file's last-modified time is read once into a TimedEntry, so the sort compares
        // stored values rather than calling getLastModified repeatedly. The TimedEntry ordering is
        // applied and then the list is reversed. On failure the input list comes back as is.
        @JvmStatic
        fun sortItemsDescending(items: ArrayList<EditorFile>): List<EditorFile> {
            val array = items.toTypedArray()
            return try {
                val timedArray = Array(array.size) {
                    val e = array[it]
                    return@Array TimedEntry().apply {
                        entry = e
                        timestamp = e.getLastModified()
                    }
                }
                Arrays.sort(timedArray)
                for (i in array.indices) {
                    // Copies the sorted entries back into the array that the returned list wraps,
                    // so the reverse below acts on the sorted order.
                    array[i] = timedArray[i].entry
                }
                val list = Arrays.asList(*array)
                Collections.reverse(list)
                list
            } catch (e: Exception) {
                e.printStackTrace()
                items
            }
        }

        // Sorts the given array in place, with no return value, using the same timestamp-capture
        // approach as sortItemsDescending. A failure leaves the array in whatever state the step
        // that failed left it.
        @JvmStatic
        fun sortFilesNewestFirst(files: Array<File>) {
            try {
                val timedArray = Array(files.size) {
                    val file = files[it]
                    return@Array TimedFile().apply {
                        this.file = file
                        this.timestamp = file.lastModified()
                    }
                }
                Arrays.sort(timedArray)
                for (i in files.indices) {
                    files[i] = timedArray[i].file
                }
                // asList on an array is a view backed by that array, so reversing the view
                // reverses files itself.
                Collections.reverse(files.asList())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Splits path data into commands. Each command letter starts a command that runs until the
        // next letter, and its numbers become the params. Example: "M10-5.5.5z" gives M with [10,
        // -5.5, 0.5] and z with no params. Malformed numbers throw RuntimeException naming the
        // command text.
        @JvmStatic
        fun parsePathData(pathData: String): Array<PathCommand> {
            val pathCommands = ArrayList<PathCommand>()
            var start = 0
            var end = 1
            while (end < pathData.length) {
                // Advance to the next command letter; 'e' and 'E' belong to number exponents.
                while (end < pathData.length) {
                    val ch = pathData[end]
                    // The products are at most zero only when ch lies in 'A'..'Z' or 'a'..'z'.
                    // Exponent letters are excluded so "1e-3" stays one number.
                    if (((ch - 'A') * (ch - 'Z') <= 0 || (ch - 'a') * (ch - 'z') <= 0) && ch != 'e' && ch != 'E') {
                        break
                    }
                    end++
                }
                val cmd = pathData.substring(start, end).trim { it <= ' ' }
                if (cmd.isNotEmpty()) {
                    // Close commands take no numbers, so their text is not scanned.
                    val param = if (cmd[0] == 'z' || cmd[0] == 'Z') {
                        FloatArray(0)
                    } else {
                        try {
                            // Sized to the command's length, which is an upper bound on how many
                            // numbers it can hold. It is trimmed to count by resizeFloatArray
                            // below.
                            val p = FloatArray(cmd.length)
                            var count = 0
                            var startPosition = 1
                            while (startPosition < cmd.length) {
                                var isPrevExponent = false
                                var seenDot = false
                                var isSeparator = false
                                // Set when the boundary character ('-' or a second '.') starts the next number.
                                var nextStartsHere = false

                                var endPosition = startPosition
                                while (endPosition < cmd.length) {
                                    when (cmd[endPosition]) {
                                        ' ' -> {
                                            isPrevExponent = false
                                            isSeparator = true
                                        }
                                        'E',
                                        'e' -> {
                                            isPrevExponent = true
                                        }
                                        ',' -> {
                                            isPrevExponent = false
                                            isSeparator = true
                                        }
                                        '-' -> {
                                            // A minus sign after digits starts a new number, as in
                                            // "10-5". A minus at the start of a number or right
                                            // after an exponent letter belongs to that number.
                                            if (endPosition != startPosition && !isPrevExponent) {
                                                isSeparator = true
                                                nextStartsHere = true
                                            }
                                            isPrevExponent = false
                                        }
                                        '.' -> {
                                            if (!seenDot) {
                                                seenDot = true
                                            } else {
                                                isSeparator = true
                                                nextStartsHere = true
                                            }
                                            isPrevExponent = false
                                        }
                                        else -> {
                                            isPrevExponent = false
                                        }
                                    }
                                    if (isSeparator) break
                                    ++endPosition
                                }
                                // Skips empty tokens, such as those between a comma and a space.
                                if (startPosition < endPosition) {
                                    p[count++] = cmd.substring(startPosition, endPosition).toFloat()
                                }
                                // When '-' or '.' ended the number, that character is the first of
                                // the next one, so it is not skipped like a space or comma.
                                startPosition = if (nextStartsHere) endPosition else endPosition + 1
                            }
                            resizeFloatArray(p, count)
                        } catch (e: NumberFormatException) {
                            throw RuntimeException("error in parsing \"$cmd\"", e)
                        }
                    }
                    pathCommands.add(PathCommand(cmd[0], param))
                }
                // The command letter found by the inner scan becomes the start of the next
                // command.
                start = end
                ++end
            }
            // Handles a single command letter left at the very end, such as the trailing "z" in
            // "M0 0z", which the main loop exits without adding. Empty input adds nothing, because
            // start is not below the length.
            if (end - start == 1 && start < pathData.length) {
                pathCommands.add(PathCommand(pathData[start], FloatArray(0)))
            }
            return pathCommands.toTypedArray()
        }

        // Returns a new array of exactly size elements. Example: [1, 2, 3] with size 2 gives [1,
        // 2], and with size 5 gives [1, 2, 3, 0, 0]. A negative size fails the require.
        @JvmStatic
        @Throws(IllegalArgumentException::class)
        fun resizeFloatArray(p: FloatArray, size: Int): FloatArray {
            require(size >= 0)
            val length = p.size
            if (length < 0) {
                throw ArrayIndexOutOfBoundsException()
            }
            val min = Math.min(size, length)
            val res = FloatArray(size)
            p.copyInto(res, 0, 0, min)
            return res
        }

        // Children are deleted first, since a directory is only removed once it is empty. Failures
        // on children are not reported; the result is only whether this file itself was deleted.
        // listFiles returns null for a plain file, so that case skips straight to delete.
        @JvmStatic
        fun deleteRecursive(file: File): Boolean {
            val files = file.listFiles()
            if (files != null) {
                for (child in files) {
                    deleteRecursive(child)
                }
            }
            return file.delete()
        }

        @JvmStatic
        fun dpToPx(context: Context, dp: Float): Float {
            val resources = context.resources
            val metrics = resources.displayMetrics
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, metrics
            )
        }

        // Xors len bytes from each array starting at its offset into a new array. The bounds test
        // subtracts len from the sizes instead of adding offsets, so a large offset plus len
        // cannot overflow Int and slip past the check.
        @JvmStatic
        fun xorRange(
            x: ByteArray,
            offsetX: Int,
            y: ByteArray,
            offsetY: Int,
            len: Int
        ): ByteArray {
            if (len < 0 || x.size - len < offsetX || y.size - len < offsetY) {
                throw IllegalArgumentException("That combination of buffers, offsets and length to xor result in out-of-bond accesses.")
            }
            val result = ByteArray(len)
            for (i in 0..<len) {
                result[i] = (x[offsetX + i].toInt() xor y[offsetY + i].toInt()).toByte()
            }
            return result
        }

        @JvmStatic
        fun xorBuffers(dst: ByteBuffer, x: ByteBuffer, y: ByteBuffer, len: Int) {
            if (len < 0 || x.remaining() < len || y.remaining() < len || dst.remaining() < len) {
                throw IllegalArgumentException("That combination of buffers, offsets and length to xor result in out-of-bond accesses.")
            }
            for (i in 0..<len) {
                dst.put((x.get().toInt() xor y.get().toInt()).toByte())
            }
        }

        // Both arrays must have the same length; the result has that length.
        @JvmStatic
        fun xorBytes(x: ByteArray, y: ByteArray): ByteArray {
            require(x.size == y.size) { "The lengths of x and y should match." }
            return xorRange(x, 0, y, 0, x.size)
        }

        // Shifts a 16-byte value left by one bit across byte boundaries. If the top bit of the
        // input was set, the last byte is xored with 0x87.
        @JvmStatic
        fun doubleBlock(bytes: ByteArray): ByteArray {
            require(bytes.size == 16) { "value must be a block." }
            val output = ByteArray(16)
            for (j in 0..15) {
                // Bytes are signed, so shl 1 can set bits above 8. The mask keeps the low byte
                // with its lowest bit clear, ready for the carry.
                output[j] = (bytes[j].toInt() shl 1 and 0xFE).toByte()
                if (j < 15) {
                    // A signed shr 7 gives -1 for a byte with its top bit set and 0 otherwise, so
                    // the 0x01 mask yields exactly the carried bit.
                    output[j] = (output[j].toInt() or (bytes[j + 1].toInt() shr 7 and 0x01)).toByte()
                }
            }
            // The same signed shift gives all ones or zero, so the mask yields 0x87 only when byte
            // 0's top bit was set, and 0 otherwise.
            output[15] = (output[15].toInt() xor (bytes[0].toInt() shr 7 and 0x87)).toByte()
            return output
        }

        @JvmStatic
        fun concatBytes(vararg arrays: ByteArray): ByteArray {
            var length = 0
            for (b in arrays) {
                // Checks before adding, so the running total never overflows Int. Exceeding the
                // limit throws GeneralSecurityException.
                if (length > Int.MAX_VALUE - b.size) {
                    throw GeneralSecurityException("exceeded size limit")
                }
                length += b.size
            }
            val res = ByteArray(length)
            var pos = 0
            for (array in arrays) {
                System.arraycopy(array, 0, res, pos, array.size)
                pos += array.size
            }
            return res
        }

        // Runs at once on the main thread, otherwise queues the runnable on the main looper. The
        // caller cannot rely on it having run when this returns.
        @JvmStatic
        fun runOnMainThread(runnable: Runnable) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                runnable.run()
            } else {
                Handler(Looper.getMainLooper()).post(runnable)
            }
        }

        // Logs a select-content event with the three values as item name, item id and content
        // type. Logging failures are printed, never thrown.
        @JvmStatic
        fun logSelectContent(firebaseAnalytics:FirebaseAnalytics, contentType: String, itemName: String, itemId: String) {
            try {
                val bundle = Bundle()
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        // Uses the button name as both item name and item id, with the fixed content type "button
        // pressed".
        @JvmStatic
        fun logButtonPress(firebaseAnalytics:FirebaseAnalytics, buttonName: String) {
            logSelectContent(
                firebaseAnalytics,
                "button pressed",
                buttonName,
                buttonName
            )
        }

        @JvmStatic
        fun logShortcutUsed(shortcut: String, tracker: AnalyticsTracker) {
            // The event name is "shortcut_used_" followed by the shortcut, and the shortcut is
            // also passed as the second argument.
            tracker.logEvent("shortcut_used_$shortcut", shortcut, null)
        }

        @JvmStatic
        fun documentExists(context: Context, documentUri: Uri): Boolean {
            val resolver: ContentResolver = context.contentResolver
            var cursor: Cursor? = null
            return try {
                cursor = resolver.query(
                    documentUri,
                    arrayOf(DocumentsContract.Document.COLUMN_DOCUMENT_ID),
                    null, null, null
                )
                val count = cursor!!.count
                // Return true if there's at least one row; otherwise false.
                return count > 0
            } catch (e: Exception) {
                e.toString()
                false
            } finally {
                closeQuietly(cursor)
            }
        }

        @JvmStatic
        fun queryString(context: Context, uri: Uri, column: String): String? {
            val resolver: ContentResolver = context.contentResolver
            var cursor: Cursor? = null
            try {
                cursor = resolver.query(
                    uri,
                    arrayOf(column),  // Only fetch the value you need
                    null,             // No selection
                    null,             // No selection args
                    null              // No sort
                )
                // If a row exists and the value is non-null, return it.
                if (cursor!!.moveToFirst() && !cursor.isNull(0)) {
                    return cursor.getString(0)
                }
            } catch (e: Exception) {
                e.toString()
            } finally {
                closeQuietly(cursor)
            }
            // Return null if the column is missing or an exception occurred.
            return null
        }

        @JvmStatic
        fun queryLong(context: Context, uri: Uri, column: String, defaultValue: Long): Long {
            val resolver: ContentResolver = context.contentResolver
            var cursor: Cursor? = null
            try {
                cursor = resolver.query(uri, arrayOf(column), null, null, null)
                if (cursor!!.moveToFirst() && !cursor.isNull(0)) {
                    return cursor.getLong(0)
                }
            } catch (ignored: Exception) {
                // Swallow exceptions and return the default value.
                ignored.toString()
            } finally {
                closeQuietly(cursor)
            }
            return defaultValue
        }

        @JvmStatic
        fun canWriteUri(context: Context, docUri: Uri): Boolean {
            // If we don't even have permission to call into DocumentsProvider, return false.
            val writePermission: Int = context.checkCallingOrSelfUriPermission(docUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            if (PackageManager.PERMISSION_GRANTED != writePermission) {
                return false
            }

            val mimeType = queryString(context, docUri, DocumentsContract.Document.COLUMN_MIME_TYPE)
            // A failed flags query yields 0, so none of the flag checks below can pass.
            val flags = queryLong(context, docUri, DocumentsContract.Document.COLUMN_FLAGS, 0).toInt()

            // Treat an empty MIME type as a non-document.
            if (TextUtils.isEmpty(mimeType)) {
                return false
            }

            // If the document can be deleted...
            if ((flags and DocumentsContract.Document.FLAG_SUPPORTS_DELETE) != 0) {
                return true
            }
            // If it's a directory and the document flag suggests it can be written to...
            if (DocumentsContract.Document.MIME_TYPE_DIR == mimeType
                && (flags and DocumentsContract.Document.FLAG_DIR_SUPPORTS_CREATE) != 0) {
                return true
            }
            // If it's any recognized MIME type and the flag suggests it can be written to...
            if (!TextUtils.isEmpty(mimeType) && (flags and DocumentsContract.Document.FLAG_SUPPORTS_WRITE) != 0) {
                return true
            }
            return false
        }

        @JvmStatic
        fun getItemIconResId(item: EditorFile): Int {
            val itemExtension = getFileExtension(item.getName(),true)

            // If we don't have an extension for icon usage, use the mime.
            if (itemExtension == FILE_EXTENSION_NULL) {
                return extensionToIconResId(
                    "index.${mimeToExtension(item.getMimeType())}",
                    isLightMode = true,
                    trimResult = true
                )
            } else {
                return extensionToIconResId(
                    "index.${itemExtension}",
                    isLightMode = true,
                    trimResult = true
                )
            }
        }
        @JvmStatic
        fun extensionToIconResId(name: String?, isLightMode: Boolean, trimResult: Boolean): Int {
            val fileExt = getFileExtension(name, trimResult)
            return when (fileExt.lowercase()) {
                "html" ->  R.drawable.ic_html_icon
                "xhtml" -> R.drawable.ic_html_icon
                "js"   -> if (isLightMode) R.drawable.ic_js_icon else R.drawable.ic_big_js_icon
                "mjs"  -> if (isLightMode) R.drawable.ic_js_icon else R.drawable.ic_big_js_icon
                "css"  ->  R.drawable.ic_css_icon
                "htm"  ->  R.drawable.ic_html_icon
                "png"  -> if (isLightMode) R.drawable.ic_png_icon else R.drawable.ic_alt_png_icon
                "json" -> R.drawable.ic_json_icon
                "jpeg" -> if (isLightMode) R.drawable.ic_png_icon else R.drawable.ic_alt_png_icon
                "jpg"  -> if (isLightMode) R.drawable.ic_png_icon else R.drawable.ic_alt_png_icon
                "gif"  -> if (isLightMode) R.drawable.ic_png_icon else R.drawable.ic_alt_png_icon
                "svg"  ->  R.drawable.ic_svg_icon
                "wav"  -> if (isLightMode) R.drawable.ic_audio_icon else R.drawable.ic_alt_audio_icon
                "m4a"  -> if (isLightMode) R.drawable.ic_audio_icon else R.drawable.ic_alt_audio_icon
                "aac"  -> if (isLightMode) R.drawable.ic_audio_icon else R.drawable.ic_alt_audio_icon
                "mp3"  -> if (isLightMode) R.drawable.ic_audio_icon else R.drawable.ic_alt_audio_icon
                "mp4"  -> R.drawable.ic_video_icon
                "mov"  -> R.drawable.ic_video_icon
                "flv"  -> R.drawable.ic_video_icon
                "avi"  -> R.drawable.ic_video_icon
                "mgp"  -> R.drawable.ic_video_icon
                "mkv"  -> R.drawable.ic_video_icon
                "txt"  -> if (isLightMode) R.drawable.ic_txt_icon else R.drawable.ic_alt_txt_icon
                "xml"  ->  R.drawable.ic_xml_icon
                "ttf"  -> R.drawable.ic_otf_icon
                "otf"  -> R.drawable.ic_otf_icon
                "fnt"  -> R.drawable.ic_otf_icon
                "woff"  -> R.drawable.ic_otf_icon
                "woff2"  -> R.drawable.ic_otf_icon
                "amfm"  -> R.drawable.ic_otf_icon
                "ttc"  -> R.drawable.ic_otf_icon
                "pdf"  -> R.drawable.ic_pdf_icon
                "php"  -> R.drawable.ic_php_icon
                "py"   -> R.drawable.ic_py_icon
                "vue"   -> R.drawable.ic_vue_icon
                "zip"  -> if (isLightMode) R.drawable.ic_zip_icon else R.drawable.ic_alt_zip_icon
                "htaccess"  -> if (isLightMode) R.drawable.ic_htaccess_icon else R.drawable.ic_alt_htaccess_icon
                "sass"  -> R.drawable.ic_sass_icon
                "scss"  -> R.drawable.ic_sass_icon
                "gitignore"  -> R.drawable.ic_gitignore_icon
                "gitattributes"  -> R.drawable.ic_gitignore_icon
                else -> if (isLightMode) R.drawable.ic_var_icon else R.drawable.ic_alt_var_icon
            }
        }
        @JvmStatic
        fun getFileExtension(fileNameOrPath: String?, trimResult: Boolean): String {
            if (fileNameOrPath.isNullOrEmpty() || !hasFileExtension(fileNameOrPath)) {
                return FILE_EXTENSION_NULL
            }
            val withDot = fileNameOrPath.substring(fileNameOrPath.lastIndexOf("."))
            val fileExt = withDot.substring(1, withDot.length)
            return if (trimResult) fileExt.trim() else fileExt
        }
        @JvmStatic
        fun listItemNamesPreview(tempSystemFiles: Array<EditorFile>, stopAfterIndex: Int): String {
            val listed = StringBuilder()
            try {
                for (i in tempSystemFiles.indices) {
                    if (i == 0) {
                        listed.append("- ")
                        listed.append(tempSystemFiles[i].getName())
                    } else {
                        listed.append(", ")
                        listed.append(tempSystemFiles[i].getName())
                    }
                    if (i > stopAfterIndex) {
                        listed.append(", ...")
                        break
                    }
                }
            }
            catch (e:Exception) {
                e.printStackTrace()
            }

            return listed.toString()
        }
        @JvmStatic
        fun listFileNamesPreview(folderPath: String): String {
            val listed = StringBuilder()
            try {
                val tempSystemFiles = File(folderPath).listFiles()
                for (i in tempSystemFiles.indices) {
                    if (i == 0) {
                        listed.append("- ")
                        listed.append(tempSystemFiles[i].name)
                    } else {
                        listed.append(", ")
                        listed.append(tempSystemFiles[i].name)
                    }
                    if (i > 5) {
                        listed.append(", ...")
                        break
                    }
                }
            }
            catch (e:Exception) {
                e.printStackTrace()
            }

            return listed.toString()
        }
        @JvmStatic
        fun getFolderIconResId(folderName: String?): Int {
            return when {
                !folderName.isNullOrEmpty() && folderName == ((".git")) -> R.drawable.ic_gitignore_icon
                else -> R.drawable.ic_folder_full
            }
        }
        @JvmStatic
        fun mimeToExtension(mimeType: String?): String {
            if (mimeType.isNullOrEmpty()) return FILE_EXTENSION_NULL
            return when (mimeType) {
                "*/*" -> "txt"
                else -> {
                    when (mimeType.trim().lowercase()) {
                        "text/html" -> "html"
                        "image/gif" -> "gif"
                        "text/css" -> "css"
                        "text/csv" -> "csv"
                        "audio/aac" -> "aac"
                        "application/xml" -> "xml"
                        "application/pdf" -> "pdf"
                        "image/png" -> "png"
                        "image/jpeg" -> "jpeg"
                        "image/svg+xml" -> "svg"
                        "audio/mpeg" -> "mp3"
                        "video/mpeg" -> "mpeg"
                        "application/xhtml+xml" -> "xhtml"
                        "text/javascript" -> "js"
                        "application/json" -> "json"
                        "application/x-httpd-php" -> "php"
                        "application/octet-stream" -> "bin"
                        "video/x-msvideo" -> "avi"
                        "video/mp4" -> "mp4"
                        "audio/ogg" -> "oga"
                        "video/ogg" -> "ogv"
                        "application/zip" -> "zip"
                        else -> "txt"
                    }
                }
            }
        }
        @JvmStatic
        fun extensionToMimeType(ext: String?): String {
            if (ext.isNullOrEmpty() || ext == FILE_EXTENSION_NULL) return "*/*" // Default fallback
            val trimmedLowered = ext.trim().lowercase()
            return when (trimmedLowered)  {
                "aac" -> "audio/aac"
                "bin" -> "application/octet-stream"
                "css" -> "text/css"
                "csv" -> "text/csv"
                "gif" -> "image/gif"
                "htm" -> "text/html"
                "html" -> "text/html"
                "js" -> "text/javascript"
                "mjs" -> "text/javascript"
                "jpg" -> "image/jpeg"
                "jfif" -> "image/jpeg"
                "txt" -> "text/plain"
                "zip" -> "application/zip"
                "mp3" -> "audio/mpeg"
                "mp4" -> "video/mp4"
                "png" -> "image/png"
                "oga" -> "audio/ogg"
                "ogv" -> "video/ogg"
                "avi" -> "video/x-msvideo"
                "svg" -> "image/svg+xml"
                "jpeg" -> "image/jpeg"
                "mpeg" -> "video/mpeg"
                "xhtml" -> "application/xhtml+xml"
                "json" -> "application/json"
                "php" -> "application/x-httpd-php"
                "pdf" -> "application/pdf"
                "xml" -> "application/xml"
                else -> "*/*"
            }
        }

        // Null or empty input returns ""; otherwise the marker and newValue follow input.
        @JvmStatic
        fun replaceTagMarker(input: String?, newValue: String): String {
            if (input == null || input.isEmpty()) return ""
            // Example: "root" and "a/b" join to root+marker+"a/b", which getPrefixPart and
            // getSuffixPart split back into "root" and "a/b".
            return input + FILE_CLONER_TAG_ESCAPE + newValue
        }

        @JvmStatic
        fun toSingletonList(value: Any?): List<*> {
            // Returns an immutable one-element list that may hold null.
            return Collections.singletonList(value)
        }

        @JvmStatic
        fun isInPrivateDirectory(editorFile: EditorFile, context: Context): Boolean {
            if (!editorFile.isLocal()) return false

            val localFilePath = File(editorFile.path)
            val privateAppDirPath =
                context.getExternalFilesDir(null)?.path
                    .takeUnless { it.isNullOrBlank() }

            // The file counts as private when it lies in one of the app's own directories.
            val fileManagedInPrivate =
                (privateAppDirPath != null && localFilePath.path.startsWith(privateAppDirPath, true)) ||
                        localFilePath.path.startsWith(context.filesDir.path, true) ||
                        localFilePath.path.startsWith(context.cacheDir!!.path, true)
                        || ((context.externalCacheDir != null) && localFilePath.path.startsWith(
                    context.externalCacheDir!!.path,
                    true
                ))
            return fileManagedInPrivate
        }
        @JvmStatic
        fun haveSameCommands(first: Array<PathCommand>?, second: Array<PathCommand>?): Boolean {
            if (first == null || second == null)
                return false
            if (first.size != second.size)
                return false
            // none is true when no index reports a mismatch, so each lambda returns true to mean
            // "differs here".
            val r = first.indices.none { j ->
                if (first[j].type != second[j].type)
                    return@none true
                if (first[j].params.size != second[j].params.size)
                    return@none true
                false
            }
            return r
        }
        @JvmStatic
        fun copyPathCommands(cmds: Array<PathCommand>): Array<PathCommand> {
            return Array(cmds.size) { i ->
                return@Array PathCommand(cmds[i])
            }
        }
        @JvmStatic
        fun isStorageRoot(path: String): Boolean {
            val trimmedPath = path.trim()

            // Covers “storage”, “/storage”, “storage/”, and “/storage/” (case-insensitive).
            val isStorageMatch = trimmedPath.equals("storage", ignoreCase = true)
                    || trimmedPath.equals("storage/", ignoreCase = true)
                    || trimmedPath.equals("/storage", ignoreCase = true)
                    || trimmedPath.equals("/storage/", ignoreCase = true)

            return isStorageMatch
        }
        @JvmStatic
        fun hasStoragePermission(context: Context): Boolean {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) true
            else {
                val permission = Manifest.permission.WRITE_EXTERNAL_STORAGE
                ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
            }
        }
        @JvmStatic
        fun setEnabledWithAlpha(view: View, enabled: Boolean) {
            setEnabledRecursive(view, enabled)
            view.alpha = if (enabled) 1.0f else 0.4f
        }
        @JvmStatic
        fun lenientFormat(
            template: String,
            vararg args: Any?
        ): String {
            // Arguments are converted in place; a failing toString() is logged and described instead.
            @Suppress("UNCHECKED_CAST")
            val values = args as Array<Any?>
            for (index in values.indices) {
                val arg = values[index]
                values[index] = if (arg == null) {
                    "null"
                } else {
                    try {
                        arg.toString()
                    } catch (e: Exception) {
                        val objectToString = arg.javaClass.name + "@" + Integer.toHexString(System.identityHashCode(arg))
                        Logger.getLogger("com.google.common.base.Strings")
                            .log(Level.WARNING, "Exception during lenientFormat for $objectToString", e)
                        "<" + objectToString + " threw " + e.javaClass.name + ">"
                    }
                }
            }

            // start substituting the arguments into the '%s' placeholders
            val builder = StringBuilder(
                template.length + 16 * values.size
            )
            var templateStart = 0
            var i = 0
            while (i < values.size) {
                val placeholderStart: Int = template.indexOf("%s", templateStart)
                if (placeholderStart == -1) {
                    break
                }
                builder.append(template, templateStart, placeholderStart)
                builder.append(values[i])
                templateStart = placeholderStart + 2
                i++
            }
            // Copies the rest of the template after the last used placeholder, including any
            // placeholders left unfilled.
            builder.append(template, templateStart, template.length)

            // if we run out of placeholders, append the extra args in square braces
            if (i < values.size) {
                builder.append(" [")
                builder.append(values[i++])
                while (i < values.size) {
                    builder.append(", ")
                    builder.append(values[i++])
                }
                builder.append(']')
            }
            return builder.toString()
        }
        @JvmStatic
        fun setEnabledRecursive(view: View, enabled: Boolean) {
            view.isEnabled = enabled
            if (view is ViewGroup) {
                val childCount = view.childCount
                for (i in 0 until childCount) {
                    setEnabledRecursive(view.getChildAt(i), enabled)
                }
            }
        }
        // Cache for the reflective mViewFlags lookup done in setViewFlagsMasked. It stays null
        // when the field does not exist.
        var viewFlagsField: Field? = null
        // Set after the first lookup attempt, whether it succeeded or not, so the reflection runs
        // at most once per process.
        var viewFlagsLookupDone = false

        // Starts optimistic and is cleared on the first NoSuchMethodError from transitionAlpha. It
        // is never set back to true.
        var transitionAlphaSupported = true

        @JvmStatic
        fun pullEdgeEffect(edgeEffect: EdgeEffect, deltaX: Float, deltaY: Float): Float {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                return EdgeEffectCompat.onPullDistance(edgeEffect, deltaX, deltaY)
            } else {
                edgeEffect.onPull(deltaX, deltaY)
                return deltaX
            }
        }

        @JvmStatic
        fun getEdgeDistance(edgeEffect: EdgeEffect): Float {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                return EdgeEffectCompat.getDistance(edgeEffect)
            } else {
                return 0f
            }
        }

        @JvmStatic
        fun handleVolumeChange(settingsStore: SendChannel<Any>, change: Any) {
            val updated = settingsStore.trySend(change)
            if (!updated.isFailure) {
                return
            }
            // The immediate attempt failed; deliver the change blocking.
            runBlocking { settingsStore.send(change) }
        }

        @JvmStatic
        fun createEmojiConfig(context: Context): EmojiCompat.Config? {
            val packageManager = context.packageManager
            requireNotNull(packageManager) { "Package manager required to locate emoji font provider" }
            val intent = Intent("androidx.content.action.LOAD_EMOJI_FONT")

            // Use the first provider that belongs to a system app.
            var providerInfo: ProviderInfo? = null
            for (resolveInfo in packageManager.queryIntentContentProviders(intent, 0)) {
                val info = resolveInfo.providerInfo ?: continue
                val applicationInfo = info.applicationInfo
                if (applicationInfo != null
                    && (applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                    providerInfo = info
                    break
                }
            }

            var fontRequest: FontRequest? = null
            if (providerInfo != null) {
                try {
                    val authority = providerInfo.authority
                    val packageName = providerInfo.packageName
                    @Suppress("DEPRECATION")
                    val signatures = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures!!
                    val certificates = ArrayList<ByteArray>()
                    // Each signature becomes one certificate byte array. They are passed as one
                    // certificate set, so a match on any of them is accepted.
                    for (signature in signatures) {
                        certificates.add(signature.toByteArray())
                    }
                    fontRequest = FontRequest(
                        authority,
                        packageName,
                        "emojicompat-emoji-font",
                        Collections.singletonList<List<ByteArray>>(certificates)
                    )
                } catch (e: PackageManager.NameNotFoundException) {
                    fontRequest = null
                }
            }
            return if (fontRequest != null) FontRequestEmojiCompatConfig(context, fontRequest) else null
        }

        @JvmStatic
        @Throws(ExecutionException::class)
        fun getDoneResult(future: Future<*>) {
            var interrupted = false
            if (!future.isDone) {
                throw IllegalStateException(lenientFormat("Future was expected to be done: %s", future))
            }
            try {
                while (true) {
                    try {
                        future.get()
                        break // success
                    } catch (e: InterruptedException) {
                        // Since the future is already done, get returns on the next try; the
                        // interrupt is only remembered here.
                        interrupted = true // remember the interrupt
                        // And, continue until get() returns normally.
                    }
                }
            } finally {
                if (interrupted) {
                    // Restores the interrupt status that get consumed, so code further up the call
                    // stack still sees it.
                    Thread.currentThread().interrupt()
                }
            }
        }

        // The names the editor tab uses for the members above.
        @JvmStatic
        fun getRootPath(path: String): String = getPrefixPart(path)

        // Returns the text after the marker, or "" when the path has none, as getSuffixPart does.
        @JvmStatic
        fun getRelativePath(path: String): String = getSuffixPart(path)

        @JvmStatic
        fun getExtension(fileNameOrPath: String?, trimResult: Boolean): String =
            getFileExtension(fileNameOrPath, trimResult)

        // A write grant on the file's own URI, such as the document picker gives; it stands in
        // for storage permission for that one file.
        @JvmStatic
        fun hasFileAccess(file: EditorFile, context: Context): Boolean = canWriteUri(context, file.getUri())

        // Below API 33 writing to shared storage needs WRITE_EXTERNAL_STORAGE (see
        // hasStoragePermission).
        @JvmStatic
        fun requiresStoragePermission(): Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU

        // An event with no parameters. Failures while logging are printed, never thrown.
        @JvmStatic
        fun logEvent(firebaseAnalytics: FirebaseAnalytics?, name: String) {
            try {
                // With a null analytics instance nothing is logged and nothing is thrown.
                firebaseAnalytics?.logEvent(name, null)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }
}
