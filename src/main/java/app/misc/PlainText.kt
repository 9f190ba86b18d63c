/*
 * Literal UI text that UiText.resolve returns unchanged, without reading any resource.
 */
package app.misc

data class PlainText(val text: String) : UiText()
