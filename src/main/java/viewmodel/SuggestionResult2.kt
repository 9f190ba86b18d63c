package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Keeps the fetched page source of the page-source screen across recreation.
 */
class SuggestionResult2 : ViewModel() {
    var sourceData: MutableLiveData<Any?>? = MutableLiveData()
}
