/*
 * Hand-written kotlinx serializer for EditorState; the suppression and opt-ins allow the library's
 * internal serializer APIs it imports. Encoding always writes textState but skips scrollX and
 * scrollY when they equal 0 and undoHistory when it is null, while a null scroll is written as an
 * explicit null. Decoding starts each optional field from that same default, so a skipped field
 * comes back unchanged after a round trip. Element indices 0 to 3 must agree across the
 * descriptor, childSerializers, serialize and deserialize.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package editor.state

import app.editor.history.EditHistory
import app.editor3.TextState
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.UnknownFieldException

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object EditorStateSerializer : GeneratedSerializer<EditorState> {

    /**
     * Declares the four elements in index order; the optional flags let formats accept input
     * lacking the scroll values or history, while textState stays required.
     */
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("com.gartera.trebedit.ide.code_editor.EditorState") {
            element("textState", TextState.serializer().descriptor)
            element("scrollX", Int.serializer().nullable.descriptor, isOptional = true)
            element("scrollY", Int.serializer().nullable.descriptor, isOptional = true)
            element("undoHistory", EditHistory.serializer().nullable.descriptor, isOptional = true)
        }

    /**
     * Lists the element serializers in the same index order as the descriptor.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        TextState.serializer(),
        Int.serializer().nullable,
        Int.serializer().nullable,
        EditHistory.serializer().nullable
    )

    // Encoder
    override fun serialize(
        encoder: Encoder,
        value: EditorState
    ) {
        encoder.encodeStructure(descriptor) {
            encodeSerializableElement(
                descriptor,
                0,
                TextState.serializer(),
                value.textState
            )
            // Writes scrollX unless it is exactly 0: 0 is skipped because decoding defaults to 0,
            // null is written as an explicit null, and a value such as 120 is written as is.
            if(value.scrollX == null || value.scrollX != 0) {
                encodeNullableSerializableElement(
                    descriptor,
                    1,
                    Int.serializer(),
                    value.scrollX
                )
            }
            // Same rule as scrollX, applied to scrollY.
            if(value.scrollY == null || value.scrollY != 0) {
                encodeNullableSerializableElement(
                    descriptor,
                    2,
                    Int.serializer(),
                    value.scrollY
                )
            }
            // Null history is skipped, and decoding yields null for it.
            if(value.undoHistory != null) {
                encodeNullableSerializableElement(
                    descriptor,
                    3,
                    EditHistory.serializer(),
                    value.undoHistory
                )
            }
        }
    }

    // Decoder
    override fun deserialize(
        decoder: Decoder
    ): EditorState {
        return decoder.decodeStructure(descriptor) {

            // Bit mask of the elements read from the input
            var seen = 0
            // These defaults match what the encoder skips, so absent scroll values decode to 0 and
            // absent history to null.
            var textState: TextState? = null
            var scrollX: Int? = 0
            var scrollY: Int? = 0
            var undoHistory: EditHistory? = null

            while (true) {
                // Reads elements in whatever order the format supplies until DECODE_DONE; any
                // index outside 0 to 3 raises UnknownFieldException.
                when (val i = decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> break

                    0 -> {
                        textState = decodeSerializableElement(
                            descriptor,
                            0,
                            TextState.serializer(),
                            textState
                        )
                        // Bit 1 marks textState as read; bits 2, 4 and 8 mark the other elements.
                        seen = seen or 1
                    }

                    1 -> {
                        scrollX = decodeNullableSerializableElement(
                            descriptor,
                            1,
                            Int.serializer(),
                            scrollX
                        )
                        seen = seen or 2
                    }

                    2 -> {
                        scrollY = decodeNullableSerializableElement(
                            descriptor,
                            2,
                            Int.serializer(),
                            scrollY
                        )
                        seen = seen or 4
                    }

                    3 -> {
                        undoHistory = decodeNullableSerializableElement(
                            descriptor,
                            3,
                            EditHistory.serializer(),
                            undoHistory
                        )
                        seen = seen or 8
                    }

                    else -> throw UnknownFieldException(i)
                }
            }

            // Only textState is required; without bit 1 the helper throws a missing-field
            // exception built from the seen mask and descriptor, so textState is set once the
            // constructor is reached.
            if ((seen and 1) != 1) {
                throwMissingFieldException(seen, 1, descriptor)
            }

            EditorState(
                textState = textState!!,
                scrollX = scrollX,
                scrollY = scrollY,
                undoHistory = undoHistory
            )
        }
    }
}
