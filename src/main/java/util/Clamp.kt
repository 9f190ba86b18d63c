package util

/**
 * Keeps a speech rate or pitch from the page between 0.1 and [max] (the engine takes no zero or
 * negative value).
 */
fun Float.clampTo(max: Float): Float = coerceIn(0.1f, max)
