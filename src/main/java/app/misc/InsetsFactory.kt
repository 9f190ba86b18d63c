package app.misc

/**
 * Which sides of the system-bar insets a view takes, and whether the insets stop at that view.
 */
class InsetsFactory(
    val applyLeft: Boolean,
    val applyTop: Boolean,
    val applyRight: Boolean,
    val applyBottom: Boolean,
    val consumeInsets: Boolean
) {
    companion object {
        /** Every side, insets passed on to the children. */
        @JvmStatic
        fun create(): InsetsFactory = InsetsFactory(true, true, true, true, false)

        @JvmStatic
        fun createDefault(): InsetsFactory = create()
    }
}
