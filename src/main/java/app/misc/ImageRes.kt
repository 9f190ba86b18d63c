/*
 * Wraps an image resource id, and equal ids compare as equal values.
 */
package app.misc

data class ImageRes(val resId: Int)
