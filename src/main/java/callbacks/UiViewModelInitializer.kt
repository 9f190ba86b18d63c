package callbacks

import androidx.lifecycle.viewmodel.CreationExtras
import viewmodel.EditorUiViewModel

/**
 * A view model factory's initializer, by kind: 2 creates the editor tab's EditorUiViewModel.
 */
class UiViewModelInitializer(val kind: Int) : (CreationExtras) -> EditorUiViewModel {
    override fun invoke(extras: CreationExtras): EditorUiViewModel = EditorUiViewModel()
}
