package billing

/** No premium access. */
object ResultDefault : ToolbarSource
