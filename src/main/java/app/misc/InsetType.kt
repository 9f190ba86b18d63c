package app.misc

/**
 * Whether window insets are added to a view's padding or to its margins.
 */
enum class InsetType {
    PADDING,
    MARGIN
}
