package app.showcase.callback

/** Told when a showcase tip is dismissed. */
interface ShowcaseEvents {
    fun onDismiss()
}
