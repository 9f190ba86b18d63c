/*
 * A SerialDescriptor built from a ClassSerialDescriptorBuilder. The builder's element names,
 * descriptors, annotations and optional flags are copied into arrays at construction, and each
 * element query indexes into them. A name-to-index map serves getElementIndex. Equality compares
 * the serial name, the type parameters and each element's serial name and kind.
 */
package app.serial.internal

import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.internal.CachedNames
import kotlinx.serialization.internal.compactArray
import kotlinx.serialization.internal.hashCodeImpl

internal class ClassSerialDescriptorImpl(
    override val serialName: String,
    override val kind: SerialKind,
    override val elementsCount: Int,
    typeParameters: List<SerialDescriptor>,
    builder: ClassSerialDescriptorBuilder
) : SerialDescriptor, CachedNames {

  /**
   * Duplicate names collapse in this set. elementIndices maps a repeated name to its last index,
   * because toMap keeps the later pair.
   */
  private val uniqueNames = builder.elementNames.toHashSet()
  private val elementNames = builder.elementNames.toTypedArray()
  private val elementDescriptors = builder.elementDescriptors.compactArray()
  private val elementAnnotations = builder.elementAnnotations.toTypedArray()
  private val elementOptional = builder.elementOptional.toBooleanArray()

  private val elementIndices: Map<String, Int> =
      elementNames.withIndex().map { it.value to it.index }.toMap()

  /**
   * Kept as an array so equals can compare it with contentEquals.
   */
  public val typeParameterDescriptors: Array<SerialDescriptor> = typeParameters.compactArray()

  /**
   * Computed on the first call to hashCode and reused after that.
   */
  private val hashCodeValue by lazy { hashCodeImpl(typeParameterDescriptors) }

  override val isNullable: Boolean get() = false

  override val isInline: Boolean get() = false

  /**
   * An unknown name returns CompositeDecoder.UNKNOWN_NAME instead of throwing, so the decoder
   * decides how to treat it.
   */
  override fun getElementIndex(name: String): Int =
      elementIndices[name] ?: CompositeDecoder.UNKNOWN_NAME

  override fun getElementName(index: Int): String = elementNames[index]

  override fun getElementAnnotations(index: Int): List<Annotation> = elementAnnotations[index]

  override fun getElementDescriptor(index: Int): SerialDescriptor = elementDescriptors[index]

  override fun isElementOptional(index: Int): Boolean = elementOptional[index]

  override val serialNames: Set<String> get() = uniqueNames

  /**
   * Element descriptors are compared only by serial name and kind, so nested structures are not
   * compared in depth.
   */
  override fun equals(other: Any?): Boolean =
      this === other ||
          (other is ClassSerialDescriptorImpl &&
              serialName == other.serialName &&
              other.typeParameterDescriptors.contentEquals(typeParameterDescriptors) &&
              elementsCount == other.elementsCount &&
              (0 until elementsCount).all {
                elementDescriptors[it].serialName == other.getElementDescriptor(it).serialName &&
                    elementDescriptors[it].kind == other.getElementDescriptor(it).kind
              })

  override fun hashCode(): Int = hashCodeValue

  /**
   * Example: a descriptor named Point with Int elements x and y prints as Point(x: kotlin.Int, y:
   * kotlin.Int).
   */
  override fun toString(): String =
      (0 until elementsCount).joinToString(
          ", ",
          "$serialName(",
          ")",
          transform = { "${getElementName(it)}: ${getElementDescriptor(it).serialName}" })
}
