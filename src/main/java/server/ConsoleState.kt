package server

import app.editor2.EditorFile
import fi.iki.elonen.NanoHTTPD
import java.io.ByteArrayInputStream

/**
 * The browser's local HTTP server: serves the files under [documentRoot] at
 * http://localhost:8080/ while the page is previewed (BrowserActivity.startLocalServer starts it,
 * onPause/onDestroy stop it). NanoHTTPD does the HTTP work.
 */
class ConsoleState(private val documentRoot: EditorFile) : NanoHTTPD("localhost", 8080) {

    val isRunning: Boolean get() = isAlive

    /** The name the console settings read. */
    val active: Boolean get() = isAlive

    /**
     * "/css/site.css" is looked up segment by segment below the root, so folders picked through
     * the storage framework are served as well as plain paths. A folder serves its index.html.
     */
    override fun serve(session: IHTTPSession): Response {
        var file: EditorFile? = documentRoot
        for (name in session.uri.split('/')) {
            if (name.isNotEmpty()) file = file?.findFile(name)
        }
        if (file != null && file.isDirectory()) file = file.findFile("index.html")
        if (file == null || !file.isFile()) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found")
        }
        val bytes = file.openInputStream2().use { it.readBytes() }
        return newFixedLengthResponse(
            Response.Status.OK,
            getMimeTypeForFile(file.getFileName() ?: ""),
            ByteArrayInputStream(bytes),
            bytes.size.toLong()
        )
    }
}
