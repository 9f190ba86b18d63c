package app.tabs.errors

/** A tab's stored state was read but is not valid JSON for EditorTabState. */
class TabStateDecodeError(val cause: Exception)
