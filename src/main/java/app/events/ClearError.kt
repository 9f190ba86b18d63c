package app.events

/** The tab should clear the error it shows. */
object ClearError : EditorEvent
