/*
 * Returns an empty list for every context, ignoring the input.
 */
package datastore

import android.content.Context

object ContextLambda : (Context) -> List<Any?> {
    override fun invoke(input: Context): List<Any?> {
        return emptyList()
    }
}
