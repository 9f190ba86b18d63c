package workspace

import androidx.fragment.app.FragmentManager
import com.gartera.trebedit.WorkspaceActivity

/**
 * Told when the workspace's fragment back stack changes (the in-app file manager opens or
 * closes): the screen's own back handling is re-evaluated, so back closes the file manager first.
 */
class WorkspaceBackStackListener(private val activity: WorkspaceActivity, private val kind: Int) :
    FragmentManager.OnBackStackChangedListener {

    override fun onBackStackChanged() {
        activity.updateBackCallback()
    }
}
