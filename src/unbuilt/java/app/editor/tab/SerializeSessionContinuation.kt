/*
 * Encodes entries as a JSON object of string pairs and returns the result of writing it under
 * storeKey.
 */
package app.editor.tab

import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

internal suspend fun TabRegistry.serializeSession(): Any? {
    val serialized: String =
        Json.encodeToString(MapSerializer(String.serializer(), String.serializer()), entries)

    return tabIdStore.write(storeKey, serialized)
}
