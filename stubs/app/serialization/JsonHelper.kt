// Stand-in for kotlinx.serialization internal JsonHelper (its Json under a shrunk name): only the members that app.dispatch2.SuggestionResult2 calls.
package app.serialization

import kotlinx.serialization.SerializationStrategy

class JsonHelper {
    companion object Default {
        fun <T> encode(serializer: SerializationStrategy<T>, value: T): String = ""
    }
}
