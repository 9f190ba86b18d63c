package app.mode

/** The editor tab edits its file normally. */
object NormalMode
