/*
 * Lets kotlinx.serialization store CharSequence properties. serialize flattens the value with
 * toString. deserialize hands back the decoded String, which is itself a CharSequence.
 */
package serializers

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Writes a CharSequence as its plain string; spans are not kept.
 */
object StringSerializer : KSerializer<CharSequence> {
    /**
     * A primitive STRING descriptor, so formats write the property as a bare string, not as an
     * object.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("serializers.StringSerializer", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: CharSequence) = encoder.encodeString(value.toString())

    override fun deserialize(decoder: Decoder): CharSequence = decoder.decodeString()
}
