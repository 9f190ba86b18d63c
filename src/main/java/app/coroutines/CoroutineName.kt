/*
 * Names a coroutine as a context element; its companion is the key, so a later name replaces an
 * earlier one in a context.
 */
package app.coroutines

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

public data class CoroutineName(
    val name: String
) : AbstractCoroutineContextElement(CoroutineName) {
    override fun toString(): String = "CoroutineName($name)"

    public companion object Key : CoroutineContext.Key<CoroutineName>
}
