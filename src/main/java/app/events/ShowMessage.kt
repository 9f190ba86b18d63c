package app.events

import app.misc.UiText

/** A short message for the tab to show; length 1 shows it longer (for failures). */
data class ShowMessage @JvmOverloads constructor(val message: UiText, val length: Int = 0) : EditorEvent
