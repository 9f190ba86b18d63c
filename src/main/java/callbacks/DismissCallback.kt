package callbacks

import app.editor.EditorFragment
import app.notification.Notification

/**
 * Told when the user dismisses a notice in the editor tab's notification view: the view model
 * drops the notice with that tag, so it does not come back.
 */
class DismissCallback(@JvmField val fragment: EditorFragment, @JvmField val kind: Int) : (Notification) -> Unit {
    override fun invoke(notification: Notification) {
        val tag = notification.tag ?: return
        fragment.editorViewModel?.dismissNotification(tag)
    }
}
