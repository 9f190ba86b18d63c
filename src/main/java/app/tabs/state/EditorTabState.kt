package app.tabs.state

import kotlinx.serialization.Serializable

/** What is kept of an editor tab beside its file: whether it was left read-only. */
@Serializable
class EditorTabState(val isReadOnly: Boolean = false)
