/*
 * Converts TextState to and from a two-element structure: the required text, written with
 * StringSerializer, and an optional Selection2. serialize always writes both elements. deserialize
 * accepts them in any order and tracks which ones arrived in a bit mask. It then rejects input
 * without text and supplies a default selection when none arrived.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PROPERTY_TYPE")

package app.editor3

import app.serial.internal.Selection2
import serializers.StringSerializer
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object TextStateSerializer : GeneratedSerializer<TextState> {
  override val descriptor: PluginGeneratedSerialDescriptor =
      PluginGeneratedSerialDescriptor(
          serialName = "com.gartera.trebedit.ide.code_editor.core.TextState",
          generatedSerializer = this,
          elementsCount = 2,
      ).apply {
        addElement("text", isOptional = false)
        addElement("selection", isOptional = true)
      }

  /**
   * The order matches the descriptor: index 0 is text and index 1 is selection.
   */
  override fun childSerializers(): Array<KSerializer<*>> =
      arrayOf(StringSerializer, Selection2.serializer())

  /**
   * Both elements are written even when the selection equals the default, so the output always
   * carries two fields.
   */
  override fun serialize(encoder: Encoder, value: TextState) {
    val compositeOutput = encoder.beginStructure(descriptor)
    val serialDesc = descriptor
    compositeOutput.encodeSerializableElement(serialDesc, 0, StringSerializer, value.text)
    compositeOutput.encodeSerializableElement(serialDesc, 1, Selection2.serializer(),
        value.selection)
    compositeOutput.endStructure(serialDesc)
  }

  override fun deserialize(decoder: Decoder): TextState {
    val serialDesc = descriptor
    val compositeInput = decoder.beginStructure(serialDesc)

    var bitMask0 = 0
    var local0: CharSequence? = null
    var local1: Selection2? = null
    var truth = true
    while (truth) {
      when (val index = compositeInput.decodeElementIndex(serialDesc)) {
        -1 -> truth = false
        0 -> {
          // Decoded as a CharSequence. The previous value is handed back for formats that merge
          // repeated elements.
          local0 = compositeInput.decodeSerializableElement(serialDesc, 0, StringSerializer, local0)
          bitMask0 = bitMask0 or 0b1
        }

        1 -> {
          local1 = compositeInput.decodeSerializableElement(serialDesc, 1,
              Selection2.serializer(), local1)
          bitMask0 = bitMask0 or 0b10
        }

        else -> throw UnknownFieldException(index)
      }
    }
    compositeInput.endStructure(serialDesc)

    // Text is required; a missing selection is the default cursor.
    if ((bitMask0 and 1) == 0) {
      throw kotlinx.serialization.MissingFieldException("text", serialDesc.serialName)
    }
    // local0 is non-null here because bit 0 is only set right after it is assigned.
    return TextState(local0!!, local1 ?: Selection2.DEFAULT)
  }

  override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
