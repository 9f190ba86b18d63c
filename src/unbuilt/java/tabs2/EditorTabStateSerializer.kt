/*
 * Converts EditorTabState to and from a structure with one Boolean element, hasUnsavedState, at
 * index 0. serialize always writes that element. deserialize reads element indices until the
 * decoder reports the end and notes whether index 0 appeared. It passes that flag to the
 * constructor as seen0.
 */
package tabs2

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer

@Suppress("SerializerForUseImplementation")
@OptIn(InternalSerializationApi::class)
object EditorTabStateSerializer : GeneratedSerializer<EditorTabState> {
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("com.gartera.trebedit.ide.tabs.tab_state.EditorTabState") {
            element<Boolean>("hasUnsavedState", isOptional = false)
        }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(Boolean.serializer())
    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()

    override fun deserialize(decoder: Decoder): EditorTabState {
        val descriptor = descriptor
        val compositeDecoder = decoder.beginStructure(descriptor)
        // If the input has no hasUnsavedState, set0 stays 0 and field0 stays false, so the
        // constructor gets seen0 = 0.
        var set0 = 0
        var field0 = false
        var input = true
        while (input) {
            // -1 is CompositeDecoder.DECODE_DONE and ends the loop; any index other than 0 or -1
            // throws UnknownFieldException.
            when (val index = compositeDecoder.decodeElementIndex(descriptor)) {
                0 -> {
                    field0 = compositeDecoder.decodeBooleanElement(descriptor, 0)
                    set0 = 1
                }
                -1 -> {
                    input = false
                }
                else -> throw UnknownFieldException(index)
            }
        }
        compositeDecoder.endStructure(descriptor)
        return EditorTabState(
            seen0 = set0,
            hasUnsavedState = field0,
        )
    }

    override fun serialize(encoder: Encoder, value: EditorTabState) {
        val descriptor = descriptor
        val compositeEncoder = encoder.beginStructure(descriptor)
        // The value is written even when it is false, because no default check comes before the
        // encode.
        compositeEncoder.encodeBooleanElement(descriptor, 0, value.hasUnsavedState)
        compositeEncoder.endStructure(descriptor)
    }
}
