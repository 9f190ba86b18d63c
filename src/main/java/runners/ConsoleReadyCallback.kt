package runners

import app.editor.EditorFragment

/**
 * Set by the editor's Run as the console's onReadyListener: once the console's views exist it runs
 * [code] there, clearing the previous output. [orientation] is the container the console was put
 * in (1 over the editor, 2 right, 3 bottom).
 */
class ConsoleReadyCallback(
    private val fragment: EditorFragment,
    private val code: String,
    val orientation: Int,
    val kind: Int
) : Runnable {
    override fun run() {
        fragment.consoleFragment?.runScript(code, true)
    }
}
