/*
 * Awaits first, then second, and returns both results as a Pair; an exception from either await
 * propagates.
 */
package app.editor4

import kotlinx.coroutines.Deferred

internal suspend fun sequentialPairJob(
    first: Deferred<Any?>,
    second: Deferred<Any?>
): Pair<Any?, Any?> {
    val firstResult = first.await()
    val secondResult = second.await()
    return Pair(firstResult, secondResult)
}
