package base

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The app's sheet dialogs (the editor's leave dialog) are material bottom sheets.
 */
open class SheetFragment : BottomSheetDialogFragment()
