package app.events

/**
 * The tab should ask for storage permission; requestCode comes back to
 * EditorFragment.onPermissionResult (0 reloads the file, 1 saves it).
 */
data class StoragePermissionEvent(val requestCode: Int) : EditorEvent
