package app.actions

import app.ads.proto.EditorTabStore

/**
 * EditorTabStore under the name the editor settings screen gives it: what the customized-toolbar
 * list hands on with each change, the editor settings screen that owns the list (kind 8).
 */
class InlineDialogAttachment(target: Any, kind: Int) : EditorTabStore(target, kind)
