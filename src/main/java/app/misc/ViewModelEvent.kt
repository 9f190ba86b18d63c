package app.misc

/**
 * An event a helper posts to the screen that observes it (share started, error, overlay text).
 */
open class ViewModelEvent
