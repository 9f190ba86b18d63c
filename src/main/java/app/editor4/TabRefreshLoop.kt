package app.editor4

import editor.input.RequestEditorState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal class TabRefreshLoop(
    private val owner: EditorViewModel,
    private val state: CoroutineScope,
) {
    suspend operator fun invoke() {
        var toggle = true
        while (state.isActive) {
            // The delay is read again on each tick, so a new autosave delay applies on the next
            // tick.
            val interval = owner.autoSaveIntervalMillis
            // With a 1000 ms autosave delay, ticks come every 500 ms.
            delay(interval / 2)
            // Only every other tick may ask for the state to save it (2), and only when the owner
            // may write the file; the other ticks ask for it only to keep it (0).
            val event = RequestEditorState(if (toggle && owner.canWriteFile()) 2 else 0)
            owner.sendEvent(event)
            toggle = !toggle
        }
    }
}
