package billing

/** Premium access of either kind; the premium features are open. */
sealed interface CustomToolbarSource : ToolbarSource
