package app.editor5

import android.view.View

/**
 * The leave-editor dialog's buttons: kind 0 (positive) leaves the editor without saving the tabs
 * still listed, any other kind (negative) only closes the dialog and stays.
 */
class ClickListener(val picker: PickerDialogFragment, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val menuHandler = picker.menuHandler
                picker.dismiss()
                menuHandler?.activity?.finish()
            }
            else -> picker.dismiss()
        }
    }
}
