/*
 * Rewrites console.log, info, warn and error calls in script text so each argument that evaluates
 * to an object prints as indented JSON, and reads editor or plain files into success or error
 * results. processScript runs on the Default dispatcher, finds calls with a regex, splits each
 * argument list with splitArguments and copies the text between matches unchanged. readEditorFile
 * and readFile share the same checks and error mapping, and both read through readAll on the IO
 * dispatcher.
 */
package scripting

import app.editor2.EditorFile
import app.misc.AdErrorResult
import app.misc.AdLoadSuccess
import callbacks.EntryCallback
import errorreport.CrashReport
import errorreport.ErrorReport
import loadresult.ResultError
import loadresult.ResultFlag
import loadresult.ResultNotFound
import loadresult.ResultNotReadable
import loadresult.ResultTooLarge
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStreamReader
import java.nio.charset.Charset
import java.util.concurrent.CancellationException
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ScriptProcessor {
    suspend fun processScript(source: String, indent: Int): String {
        return withContext(Dispatchers.Default) {
            try {
                val result = StringBuilder()
                // Group 1 is the call prefix up to the opening parenthesis, group 2 the arguments,
                // which may nest parentheses two levels deep, and group 3 the closing parenthesis.
                val pattern =
                    Pattern.compile("\\b(console\\s*\\.\\s*(?:log|info|warn|error)\\s*\\()((?:[^()]+|\\((?:[^()]+|\\([^()]*\\))*\\))*)(\\))")
                val matcher = pattern.matcher(source)

                // End of the previous match; the text from here to the next match start is copied
                // verbatim.
                var lastEnd = 0
                while (matcher.find()) {
                    val prefix = matcher.group(1) ?: ""
                    val argsString = matcher.group(2) ?: ""
                    val suffix = matcher.group(3) ?: ""

                    val start = source.substring(lastEnd, matcher.start())
                    result.append(start)

                    val args = splitArguments(argsString)
                    // Example with indent 2: the argument x becomes (typeof (x) === 'object') ?
                    // JSON.stringify(x, null, 2) : x, so the argument text appears three times in
                    // the output.
                    val wrappedArgs = args.joinToString(separator = ", ") { arg ->
                        val trimmedArg = arg.trim()
                        val pattern = Pattern.compile("\\b\\w+\\s*\\(\\s*\\)")
                        // matches needs the whole argument to be a name and empty parentheses, so
                        // foo ( ) stays unwrapped while a.b() or f(1) is wrapped.
                        val matcher = pattern.matcher(trimmedArg)

                        // A call without arguments like recurse() is left as is
                        if (matcher.matches()) trimmedArg else "(typeof (" + trimmedArg + ") === 'object') ? JSON.stringify(" + trimmedArg + ", null, " + indent + ") : " + trimmedArg
                    }

                    result.append(prefix).append(wrappedArgs).append(suffix)
                    lastEnd = matcher.end()
                }
                val end = source.substring(lastEnd)
                result.append(end)
                result.toString()
            } catch (e: Exception) {
                e.printStackTrace()
                "$source error: ${e.message}"
            }
        }
    }

    /**
     * Checks run in order: missing, unreadable, then longer than Int.MAX_VALUE bytes, each
     * returning an AdErrorResult before any stream is opened.
     */
    suspend fun readEditorFile(file: EditorFile, charset: Charset): Any {
        if (!file.exists()) {
            return AdErrorResult(ResultNotFound)
        }
        if (!file.canRead()) {
            return AdErrorResult(ResultNotReadable)
        }
        if (file.length() > Int.MAX_VALUE.toLong()) {
            return AdErrorResult(ResultTooLarge)
        }
        return try {
            val stream = file.openInputStream()
            // use closes the reader, and with it the stream, whether reading succeeds or throws.
            AdLoadSuccess(BufferedReader(InputStreamReader(stream, charset)).use { readAll(it) })
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // A missing-file error on an existing file is reported separately
            val error: Any = if (e is FileNotFoundException) {
                // The file is checked again after the failure, so one deleted since the first
                // check maps to ResultNotFound.
                if (file.exists()) ResultFlag else ResultNotFound
            } else {
                ResultError(e)
            }
            AdErrorResult(error)
        }
    }

    /**
     * Same checks and error mapping as readEditorFile, but opens the stream with FileInputStream.
     */
    suspend fun readFile(file: File, charset: Charset): Any {
        if (!file.exists()) {
            return AdErrorResult(ResultNotFound)
        }
        if (!file.canRead()) {
            return AdErrorResult(ResultNotReadable)
        }
        if (file.length() > Int.MAX_VALUE.toLong()) {
            return AdErrorResult(ResultTooLarge)
        }
        return try {
            val stream = FileInputStream(file)
            AdLoadSuccess(BufferedReader(InputStreamReader(stream, charset)).use { readAll(it) })
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // A missing-file error on an existing file is reported separately
            val error: Any = if (e is FileNotFoundException) {
                if (file.exists()) ResultFlag else ResultNotFound
            } else {
                ResultError(e)
            }
            AdErrorResult(error)
        }
    }

    suspend fun readAll(reader: BufferedReader): String {
        val builder = StringBuilder()
        withContext(Dispatchers.IO) {
            builder.append(reader.readText())
        }
        return builder.toString()
    }

    /**
     * Splits an argument list at commas outside quotes, parentheses, braces and brackets. Example:
     * a, {x:1, y:2}, f(b, c) gives a, then {x:1, y:2}, then f(b, c), each keeping its leading
     * space for the caller's trim.
     */
    private fun splitArguments(
        args: String,
    ): ArrayList<String> {
        val resultList: ArrayList<String> = ArrayList()
        var currentArg: StringBuilder = StringBuilder()
        var insideString = false
        var stringChar = ' '
        var parenthesesDepth = 0
        var insideObject = false
        var insideArray = false

        for (c in args) {
            if (insideString) {
                currentArg.append(c)
                if (c == stringChar) {
                    insideString = false
                }
            } else if (c == '"' || c == '\'') {
                insideString = true
                stringChar = c
                currentArg.append(c)
            } else if (c == '{') {
                insideObject = true
                currentArg.append(c)
            } else if (c == '}') {
                insideObject = false
                currentArg.append(c)
            } else if (c == '[') {
                insideArray = true
                currentArg.append(c)
            } else if (c == ']') {
                insideArray = false
                currentArg.append(c)
            } else if (c == ',' && parenthesesDepth == 0 && !insideObject && !insideArray) {
                resultList.add(currentArg.toString())
                currentArg = StringBuilder()
            } else if (c == '(') {
                parenthesesDepth++
                currentArg.append(c)
            } else if (c == ')') {
                parenthesesDepth--
                currentArg.append(c)
            } else {
                currentArg.append(c)
            }
        }
        // The text after the last splitting comma is always added, so the list holds one more
        // entry than the commas that split it.
        resultList.add(currentArg.toString())
        return resultList
    }

    companion object {
        var instance: ScriptProcessor? = null

        /**
         * Sets the exception and fixed message first, then lets block adjust the builder before
         * building the CrashReport.
         */
        fun errorResult(e: Exception? = null, block: EntryCallback): CrashReport {
            val message = "Editor State requested with initial state set, but the editable is null"
            val builder = ErrorReport()
            builder.exception = e
            builder.message = message
            block.invoke(builder)
            return builder.build()
        }
    }
}
