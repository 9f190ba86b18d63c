/*
 * The finished load. reloadFile casts value to String as the document text.
 */
package app.misc

data class AdLoadSuccess<T>(val value: T) : AdLoadState()
