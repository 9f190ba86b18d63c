package app.editor5

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The picker dialog's view model: the rows it lists, kept across the dialog's view being rebuilt.
 */
class JsSuggestionData : ViewModel() {
    val items = MutableLiveData<MutableList<*>>()
}
