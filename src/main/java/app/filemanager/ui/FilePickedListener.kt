package app.filemanager.ui

import android.net.Uri

/** Receives the document or folder picked through the system picker from the file manager. */
interface FilePickedListener {
    fun onUriSelected(uri: Uri)
}
