package listeners

import android.widget.CompoundButton
import com.gartera.trebedit.EditorSettingsActivity

/**
 * The editor settings' auto-indent switch: stores "auto_indent", updates its status label and
 * marks the editor for a refresh.
 */
class AutoIndentCheckedListener(val settings: EditorSettingsActivity, val kind: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
        settings.autoIndentStatusText.text = if (checked) settings.enabledText else settings.disabledText
        settings.editorSettingsPreferences.edit().putBoolean("auto_indent", checked).apply()
        settings.markEditorRefreshNeeded()
    }
}
