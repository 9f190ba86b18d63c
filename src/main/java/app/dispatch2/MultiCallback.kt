package app.dispatch2

import app.editor.AboutFragment
import app.editor.SettingsFragment
import app.editor.TermsFragment
import app.misc.ShowcaseCondition
import com.gartera.trebedit.SourceCodeActivity

/**
 * Whether a screen's own back handling is active; kind selects the screen that target is:
 * 6 SettingsFragment, 7 AboutFragment, 8 TermsFragment, any other SourceCodeActivity.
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
            7 -> {
                val fragment = value as AboutFragment
                return !fragment.isAtTop
            }
            8 -> {
                val webView = (value as TermsFragment).termsWebView
                // Back is handled only when the web view has history to go back to.
                return webView != null && webView.canGoBack()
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
