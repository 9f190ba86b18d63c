/*
 * Holds editor text with its selection, defaulting to Selection2.DEFAULT, and serializes through
 * TextStateSerializer.
 */
package app.editor3

import app.serial.internal.Selection2
import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

@Serializable(with = TextStateSerializer::class)
data class TextState(
    @Contextual val text: CharSequence,
    val selection: Selection2 = Selection2.DEFAULT
)
