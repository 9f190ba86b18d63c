package app.misc

/**
 * A format string resource and the texts that fill its arguments.
 */
class TextWithArgs(val id: Int, val args: Array<out UiText>) : UiText() {

    constructor(id: Int, arg: UiText) : this(id, arrayOf(arg))
}
