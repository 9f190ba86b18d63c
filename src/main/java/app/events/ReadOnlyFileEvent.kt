package app.events

/** A save was refused because the file at path is read-only. */
data class ReadOnlyFileEvent(val path: String) : EditorEvent
