/*
 * Keeps an ordered list of edit items with a cursor, currentPosition, that counts how many items
 * are active. Adding an item first drops everything past the cursor and then appends. A
 * non-negative maxSize trims the oldest items. EditHistorySerializer rebuilds instances through
 * the second constructor, passing bits that mark which fields were present.
 */
package app.editor.history

import editor.model.EditItem
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer

@Serializable(with = EditHistorySerializer::class)
class EditHistory {

  var currentPosition = 0
  val editItems: MutableList<EditItem>
  /**
   * A negative value turns trimming off. A value of 0 or more caps the list length.
   */
  var maxSize = -1
  private val stateLock = Unit

  constructor() {
    editItems = ArrayList()
  }

  // Deserialization constructor: bits in seen mark which fields were present.
  constructor(seen: Int, currentPosition: Int, editItems: MutableList<EditItem>?) {
    // Fields absent from the input fall back to the same values the no-argument constructor gives.
    // maxSize is not part of the input and stays -1.
    this.currentPosition = if ((seen and 1) == 0) 0 else currentPosition
    this.editItems = if ((seen and 2) == 0) ArrayList() else editItems!!
  }

  fun addItem(item: EditItem) {
    synchronized(stateLock) {
      // Example: with 5 items and currentPosition 3, items 4 and 5 are removed, so the new item
      // lands at index 3 and the cursor becomes 4.
      while (editItems.size > currentPosition) {
        editItems.removeAt(editItems.lastIndex)
      }
      editItems.add(item)
      ++currentPosition

      if(maxSize >= 0) {
        while (editItems.size > maxSize) {
          // Each dropped head item shifts every index down by one, so the cursor follows it. The
          // clamp keeps the cursor from going below 0.
          editItems.removeAt(0)
          if (--currentPosition < 0) currentPosition = 0
        }
      }
    }
  }


  override fun toString(): String {
    return "EditHistory{currentPos=${currentPosition}, mmHistory=$editItems}"
  }

  companion object {
    @JvmField
    val typeSerializers: Array<KSerializer<*>?> = arrayOf(null, ListSerializer(EditItem.serializer()))
  }
}
