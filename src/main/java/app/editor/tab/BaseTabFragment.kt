/*
 * Base class for editor tabs: onCreate gets the tab id from the arguments or the saved state,
 * caches the hosting EditorActivity, and uses a coroutine to ask that activity to add this tab.
 * The id is saved back so that a recreated fragment can find it.
 */
package app.editor.tab

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withCreated
import app.tabs.TabItem
import com.gartera.trebedit.EditorActivity
import kotlinx.coroutines.launch

abstract class BaseTabFragment : Fragment() {

    /**
     * Set in onCreate; because the field is lateinit, calling getTabId before then throws.
     */
    private lateinit var tabId: String

    private var editorActivity: EditorActivity? = null

    private val modelStore: ViewModelStore = ViewModelStore()

    abstract fun getPresenter(): TabItem?

    open fun onTabCreate(bundle: Bundle?) {}

    fun getTabId() = tabId

    /**
     * Resolves the host lazily; throws when no activity is attached or cached, and the cast fails
     * if the host is not an EditorActivity.
     */
    fun getMediator(): TabMediator {
        if (editorActivity == null && activity != null) {
            editorActivity = activity as EditorActivity
        }
        return editorActivity
            ?: throw IllegalStateException("Tab Mediator is null. Possible because the fragment is not attached to an Activity")
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Arguments take priority over the saved bundle; if the id is in neither, creation fails.
        tabId = arguments?.getString("tab_id")
            ?: bundle?.getString("tab_id")
            ?: throw IllegalStateException(
                "Expected tabId expected to be be present in tab arguments " +
                    "or savedInstance, but it was not present. This tab should be created " +
                    "via EditorTab.newInstance static call and supply the appropriate arguments"
            )

        if (activity != null) {
            editorActivity = activity as EditorActivity
        }

        // Registers this tab with the host activity once its lifecycle has reached CREATED
        lifecycleScope.launch {
            activity?.lifecycle?.withCreated {
                if (editorActivity == null && activity != null) {
                    editorActivity = activity as EditorActivity
                }
                editorActivity?.addTab(this@BaseTabFragment)
            }
        }

        // Runs after tabId is set, so overrides can call getTabId.
        onTabCreate(bundle)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("tab_id", getTabId())
    }
}
