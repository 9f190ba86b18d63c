package app.dispatch2

import app.editor.SettingsFragment
import app.misc.ShowcaseCondition
import com.gartera.trebedit.SourceCodeActivity

/**
 * Whether a screen's own back handling is active; kind selects the screen that target is:
 * 6 SettingsFragment, any other SourceCodeActivity.
 */
class MultiCallback(val target: Any, val kind: Int) : ShowcaseCondition {

    override fun isActive(): Boolean {
        val value = target
        when (kind) {
            6 -> {
                // One of the settings' layers is open: the storage dialog or a panel.
                val fragment = value as SettingsFragment
                return fragment.storageDialogShowing || fragment.languageLayoutShowing || fragment.storageLocationShowing
            }
            else -> {
                // The activity handles back only when no fragment is on the back stack and one of
                // its panels is open, so fragments get the back press first.
                val activity = value as SourceCodeActivity
                return activity.supportFragmentManager.backStackEntryCount == 0 &&
                    (activity.isFetching || activity.moreMenuShowing || activity.saveDialogShowing || activity.sourceShowing)
            }
        }
    }
}
