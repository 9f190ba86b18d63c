package shapes

import billing.SuggestionResult

/** STAND-IN (shrunk library name): a queue keeping the newest maxSize entries, newest first. */
class SuggestionQueue(private val maxSize: Int) : SuggestionResult {
    private val items = ArrayDeque<Any?>()

    override fun put(entry: Any?) {
        items.addFirst(entry)
        if (items.size > maxSize) items.removeLast()
    }

    override fun entries(): List<Any?> = items.toList()
}
