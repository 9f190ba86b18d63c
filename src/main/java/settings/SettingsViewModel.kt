package settings

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Editor settings shared by the activity and all its editor tabs (activity-scoped). fullscreenMode
 * is whether the editor shows full screen; themeSettings and layoutSettings tell the tabs that the
 * theme or the layout settings changed. Those two are made on first use by load().
 */
class SettingsViewModel : ViewModel() {
    @JvmField
    val fullscreenMode = MutableLiveData(false)
    @JvmField
    var isFullscreen = false
    @JvmField
    var themeSettings: MutableLiveData<Unit>? = null
    @JvmField
    var layoutSettings: MutableLiveData<Unit>? = null

    /** Whether a write-protected file may be edited, as the read-only settings panel's switch sets it. */
    @JvmField
    val readOnlyEditing = ReadOnlyEditing()

    class ReadOnlyEditing : MutableLiveData<Boolean>(false) {
        fun setEnabled(enabled: Boolean) {
            value = enabled
        }
    }

    fun getFullscreenMode(): MutableLiveData<Boolean> = fullscreenMode

    fun load() {
        if (themeSettings == null) themeSettings = MutableLiveData()
        if (layoutSettings == null) layoutSettings = MutableLiveData()
    }
}
