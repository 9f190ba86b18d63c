package app.filemanager.ui

import android.text.Editable
import android.text.TextWatcher

/**
 * Filters one of the file manager's lists as the user types: kind 0 the folder listing, 1 the
 * recent folders, 2 the files of a persisted document folder. The query also marks the match.
 */
class SearchWatcher(private val owner: FileManagerDialog, private val kind: Int) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val query = s?.toString() ?: ""
        when (kind) {
            0 -> owner.fileAdapter.run { searchQuery = query; filter.filter(query) }
            1 -> owner.safFoldersAdapter?.run { searchQuery = query; filter.filter(query) }
            else -> owner.safAdapter.run { searchQuery = query; filter.filter(query) }
        }
    }
}
