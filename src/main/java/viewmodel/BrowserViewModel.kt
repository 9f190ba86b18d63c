package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Keeps the browser's full-screen state across recreation; the activity creates [liveData] once
 * and observes it.
 */
class BrowserViewModel : ViewModel() {
    var isFullscreenEnabled: Boolean = false
    var liveData: MutableLiveData<Boolean>? = null

    fun setFullscreen(enabled: Boolean) {
        isFullscreenEnabled = enabled
        liveData?.value = enabled
    }
}
