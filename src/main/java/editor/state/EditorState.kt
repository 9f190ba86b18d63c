/*
 * Bundles text state, nullable scroll offsets and optional undo history, serialized through
 * EditorStateSerializer.
 */
package editor.state

import app.editor.history.EditHistory
import app.editor3.TextState
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable(with = EditorStateSerializer::class)
data class EditorState(
    val textState: TextState,
    val scrollX: Int? = 0,
    val scrollY: Int? = 0,
    val undoHistory: EditHistory? = null
) {
    /**
     * Renders the state as JSON through EditorStateSerializer, which leaves out zero scrolls and
     * null history.
     */
    override fun toString() = json.encodeToString(serializer(), this)

    companion object {

        private val json = Json { }
    }
}
