package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The editor tab's UI state, kept per tab beside the EditorViewModel (same store), so it survives
 * the tab's view: uiStateFlow is whether the find bar is open, uiEvents whether the go-to-line bar
 * is open.
 */
class EditorUiViewModel : ViewModel() {
    private val findBarOpen = MutableStateFlow(false)
    val uiStateFlow: StateFlow<Boolean> = findBarOpen.asStateFlow()
    private val gotoLineOpen = MutableLiveData(false)
    val uiEvents: LiveData<Boolean> = gotoLineOpen

    fun setFindBarOpen(open: Boolean) {
        findBarOpen.value = open
    }

    fun setGotoLineOpen(open: Boolean) {
        gotoLineOpen.value = open
    }
}
