package app.showcase.callback

/** Part of the STAND-IN for the showcase tooltip library (see ShowcaseBuilder): told when a tip is dismissed. */
interface ShowcaseEvents {
    fun onDismiss()
}
