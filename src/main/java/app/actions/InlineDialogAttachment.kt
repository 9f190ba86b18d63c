package app.actions

/**
 * What the customized-toolbar list hands on with each change: the editor settings screen that
 * owns the list (kind 8).
 */
class InlineDialogAttachment(@JvmField val target: Any, val kind: Int)
