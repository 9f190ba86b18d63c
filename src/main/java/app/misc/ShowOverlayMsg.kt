package app.misc

/** Progress text to show while a long action runs (null: no text). */
class ShowOverlayMsg(@JvmField val message: String?) : ViewModelEvent()
