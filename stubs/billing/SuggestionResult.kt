package billing

/**
 * STAND-IN for a bounded cache of a library (shrunk name) that AppHelpers.createCacheForMode picks:
 * the newest entries, at most maxSize of them.
 */
interface SuggestionResult {
    fun put(entry: Any?)

    fun entries(): List<Any?>
}
