package app.dispatch2

import app.misc.ShowcaseCondition
import com.gartera.trebedit.SourceCodeActivity

/**
 * Whether a screen's own back handling is active; kind selects the screen that target is:
 * any other SourceCodeActivity.
 */
class MultiCallback(val target: Any, val kind: Int) : ShowcaseCondition {

    override fun isActive(): Boolean {
        val value = target
        when (kind) {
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
