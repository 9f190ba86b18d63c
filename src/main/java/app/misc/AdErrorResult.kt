/*
 * The failed load. reloadFile reads error as a Throwable, or as null.
 */
package app.misc

data class AdErrorResult<E>(val error: E) : AdLoadState()
