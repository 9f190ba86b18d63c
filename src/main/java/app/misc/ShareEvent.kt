package app.misc

/** The share chooser was started. */
object ShareEvent : ViewModelEvent()
