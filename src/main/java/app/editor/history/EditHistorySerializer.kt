/*
 * Converts EditHistory to and from a structure with two optional elements: currentPosition at
 * index 0 and editItems at index 1. serialize writes an element only when it differs from its
 * default or the format asks for defaults. deserialize reads elements in whatever order the
 * decoder reports them and records each seen index in a bit mask. The EditHistory constructor uses
 * that mask to choose defaults. maxSize is never written or read.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PROPERTY_TYPE")

package app.editor.history

import editor.model.EditItem
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object EditHistorySerializer : GeneratedSerializer<EditHistory> {
  override val descriptor: PluginGeneratedSerialDescriptor =
      PluginGeneratedSerialDescriptor(
          serialName = "com.gartera.trebedit.ide.code_editor.core.components.undo_redo_util.EditHistory",
          generatedSerializer = this
          ,
          elementsCount = 2
      ).apply {
        addElement(
          "currentPosition",
          isOptional = true
        )
        addElement(
          "editItems",
          isOptional = true
        )
      }

  /**
   * The order must match the descriptor's element indices. The list serializer comes from
   * EditHistory.typeSerializers, whose slot 0 is null because the Int element takes its serializer
   * here.
   */
  override fun childSerializers(): Array<KSerializer<*>> =
      arrayOf(Int.serializer(), EditHistory.typeSerializers[1]!!)

  @Suppress("UNCHECKED_CAST")
  override fun deserialize(decoder: Decoder): EditHistory {
    val serialDesc = descriptor
    val typeParametersSerializers = EditHistory.typeSerializers

    val compositeDecoder = decoder.beginStructure(serialDesc)
    var bitMask0 = 0
    var local0: Int = 0
    var local1: MutableList<EditItem>? = null
    var truth = true
    // Loops until the decoder reports -1, meaning no more elements. Any index other than 0 or 1 is
    // rejected with UnknownFieldException.
    while(truth) {
      when (val index = compositeDecoder.decodeElementIndex(serialDesc)) {
        -1 -> truth = false
        0 -> {
          local0 = compositeDecoder.decodeIntElement(serialDesc, index)
          bitMask0 = bitMask0 or 0b1
        }

        1 -> {
          // The previous value is passed in so a format that repeats the element can merge into
          // it.
          local1 = compositeDecoder.decodeSerializableElement(
              serialDesc, 1,
              typeParametersSerializers[1] as KSerializer<MutableList<EditItem>>, local1
          )
          bitMask0 = bitMask0 or 0b10
        }

        else -> throw UnknownFieldException(index)
      }
    }

    compositeDecoder.endStructure(serialDesc)

    // Example: input holding only editItems gives bitMask0 = 0b10, so currentPosition becomes 0
    // and the decoded list is kept.
    return EditHistory(
        bitMask0,
        local0,
        local1
    )
  }


  @Suppress("UNCHECKED_CAST")
  override fun serialize(encoder: Encoder, value: EditHistory) {
    val serialDesc = descriptor
    
    val compositeOutput = encoder.beginStructure(serialDesc)
    val position = value.currentPosition
    val items = value.editItems
    // An omitted 0 comes back as 0, since deserialize falls back to 0 when bit 0 is unset.
    if (compositeOutput.shouldEncodeElementDefault(serialDesc, 0) || position != 0)
      compositeOutput.encodeIntElement(
          serialDesc,
          0,
          position
      )
    // Compares by list content, so an empty list is left out unless defaults are encoded.
    // deserialize then builds a fresh empty ArrayList.
    if (compositeOutput.shouldEncodeElementDefault(serialDesc, 1) || items != ArrayList<EditItem>())
      compositeOutput.encodeSerializableElement(
          serialDesc,
          1,
          EditHistory.typeSerializers[1] as KSerializer<MutableList<EditItem>>,
          items
      )
    compositeOutput.endStructure(serialDesc)
  }

  /**
   * Returns an empty array because EditHistory takes no type parameters.
   */
  override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
