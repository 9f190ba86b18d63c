package app.events

import android.net.Uri

/** The tab should ask the user for access to the file at uri (the system's document picker). */
data class RequestFileAccess(val uri: Uri) : EditorEvent
