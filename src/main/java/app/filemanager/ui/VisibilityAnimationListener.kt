package app.filemanager.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

/**
 * Hides a view once its slide-out animation ends. Kind 0: the file manager's recent-folders bar,
 * after which the path row shows again; other kinds: the target view itself.
 */
class VisibilityAnimationListener(private val target: Any, private val kind: Int) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        if (kind == 0) {
            val dialog = target as FileManagerDialog
            dialog.toolbarLayout.visibility = View.GONE
            dialog.rootView.findViewById<View>(2131362364).visibility = View.VISIBLE
        } else {
            (target as View).visibility = View.GONE
        }
    }
}
