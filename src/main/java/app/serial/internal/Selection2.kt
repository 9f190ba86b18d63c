package app.serial.internal

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A text selection from start to end; a cursor has start == end. DEFAULT is the cursor at 0.
 */
@Serializable
@SerialName("com.gartera.trebedit.ide.code_editor.core.Selection")
data class Selection2(val start: Int, val end: Int) {
    companion object {
        @JvmField
        val DEFAULT = Selection2(0, 0)
    }
}
