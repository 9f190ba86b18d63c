package shapes

import billing.SuggestionResult

/** STAND-IN (shrunk library name): a ring buffer keeping the newest maxSize entries, oldest first. */
class SuggestionBuffer(private val maxSize: Int) : SuggestionResult {
    private val items = ArrayDeque<Any?>()

    override fun put(entry: Any?) {
        if (items.size == maxSize) items.removeFirst()
        items.addLast(entry)
    }

    override fun entries(): List<Any?> = items.toList()
}
