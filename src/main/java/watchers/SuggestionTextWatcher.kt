package watchers

import android.text.Editable
import android.text.TextWatcher
import com.gartera.trebedit.WorkspaceActivity

/**
 * Filters a list as the user types. Kind 7: the workspace's file list (the query also marks the
 * match in each name).
 */
class SuggestionTextWatcher(private val target: Any, private val kind: Int) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val query = s?.toString() ?: ""
        val adapter = (target as WorkspaceActivity).fileAdapter ?: return
        adapter.query = query
        adapter.filter.filter(query)
    }
}
