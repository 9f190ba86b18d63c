package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The editor tab's UI state, kept per tab beside the EditorViewModel (same store), so it survives
 * the tab's view: uiStateFlow is whether the side popup is open, uiEvents whether the lorem ipsum
 * panel is open.
 */
class EditorUiViewModel : ViewModel() {
    val uiStateFlow = MutableStateFlow(false)
    val uiEvents = MutableLiveData(false)
}
