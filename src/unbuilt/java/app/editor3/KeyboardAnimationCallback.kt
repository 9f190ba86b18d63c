/*
 * Tracks whether an IME inset animation is running by setting the editor's imeAnimating flag on
 * prepare and clearing it on end; other inset animations leave the flag alone.
 */
package app.editor3

import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import com.gartera.trebedit.ide.code_editor.core.CodeEditor

internal class KeyboardAnimationCallback(private val editor: CodeEditor) :
    WindowInsetsAnimationCompat.Callback(DISPATCH_MODE_STOP) {

    override fun onPrepare(animation: WindowInsetsAnimationCompat) {
        if (animation.typeMask and WindowInsetsCompat.Type.ime() != 0) {
            editor.imeAnimating = true
        }
    }

    /**
     * Insets pass through unchanged; only the flag matters.
     */
    override fun onProgress(
        insets: WindowInsetsCompat,
        runningAnimations: List<WindowInsetsAnimationCompat>
    ) = insets

    override fun onEnd(animation: WindowInsetsAnimationCompat) {
        if (animation.typeMask and WindowInsetsCompat.Type.ime() != 0) {
            editor.imeAnimating = false
        }
    }
}
