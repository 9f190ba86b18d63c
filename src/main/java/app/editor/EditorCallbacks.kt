package app.editor

import android.animation.Animator
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultCallback
import app.toolbar.ToolbarLanguageListener
import app.toolbar.ToolbarState
import com.daimajia.androidanimations.library.YoYo
import com.gartera.trebedit.EditorActivity
import com.gartera.trebedit.ui.custom_views.TrebSnackBar
import com.gartera.trebedit.ui.custom_views.UnderlineTextView
import common.KeyboardLayoutListener

/**
 * The editor tab's callbacks, by kind: 0 the storage permission screen's result, 1 the keyboard
 * shown or hidden, 2 the end of the slide panel's slide-out, 3 the snackbar's save button, 4 the
 * lorem ipsum panel's HTML toggle, 5 its paragraph toggle, 6 the toolbar's language listener (the toolbar reads
 * [fragment] to retarget the suggestions and the editor).
 */
class EditorCallbacks(@JvmField val fragment: EditorFragment, @JvmField val kind: Int) :
    ActivityResultCallback<Int>, KeyboardLayoutListener.Callback, YoYo.AnimatorCallback,
    TrebSnackBar.OnActionButtonPressedListener, UnderlineTextView.OnSelectedChangeListener,
    ToolbarLanguageListener {

    /** The request code comes back from the permission screen. */
    override fun onActivityResult(result: Int) {
        fragment.onPermissionResult(result)
    }

    /** The symbol toolbar goes while the keyboard is hidden and comes back in its saved state. */
    override fun onKeyboardVisibilityChanged(visible: Boolean) {
        val toolbar = fragment.editorToolbar ?: return
        if (visible) {
            toolbar.setTempToolbarState(toolbar.getState())
        } else {
            toolbar.setTempToolbarState(ToolbarState.HIDDEN)
        }
    }

    override fun call(animator: Animator?) {
        fragment.rootView?.findViewById<View>(2131362523)?.visibility = View.GONE
    }

    /** A new file must be saved before it runs: the save-as dialog opens. */
    override fun onPressed() {
        val activity = fragment.activity as EditorActivity? ?: return
        activity.showNewFileDialog(if (fragment.editorFile!!.isUntitled()) 3 else 4)
    }

    /**
     * The lorem ipsum panel's toggles: kind 4 is HTML mode, kind 5 paragraph mode, which also
     * changes the count field's hint from words to paragraphs.
     */
    override fun OnSelected(isSelected: Boolean) {
        val context = fragment.context ?: return
        if (kind == 4) {
            fragment.isMatchCaseSelected = isSelected
            Toast.makeText(
                context,
                context.getString(if (isSelected) 2131886273 else 2131886272),
                Toast.LENGTH_SHORT
            ).show()
        } else {
            fragment.isRegexSelected = isSelected
            fragment.findInput?.hint = context.getString(if (isSelected) 2131886228 else 2131886270) + "..."
            Toast.makeText(
                context,
                context.getString(if (isSelected) 2131886200 else 2131886201),
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
