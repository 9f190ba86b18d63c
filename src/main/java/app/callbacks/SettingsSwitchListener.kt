/*
 * Handles every settings switch with one listener class, the kind naming which setting it
 * controls. Premium-gated kinds undo the change for non-premium users and show the premium message
 * only when the switch was being turned on, writing nothing. Other changes store a boolean under a
 * fixed key, usually update the matching status text, and for settings that affect the editor call
 * markEditorRefreshNeeded. Writes use SharedPreferences apply, which saves in the background. Two
 * kinds also log the change to analytics.
 */
package app.callbacks

import android.content.SharedPreferences
import android.os.Bundle
import android.widget.CompoundButton
import app.dispatchers.AppUtils
import com.gartera.trebedit.EditorSettingsActivity

/**
 * Gated kinds are 0, 2, 3, 11 and every value the when does not list, negatives included.
 */
class SettingsSwitchListener(val settings: EditorSettingsActivity, val kind: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
        when (kind) {
            0 -> {
        if (settings.isPremiumUser().not()) {
            // Setting isChecked back to false inside the listener fires onCheckedChanged again
            // with checked false if the state changed. The if (checked) guard keeps the message
            // from showing on that second call.
            button.isChecked = false
            if (checked) {
                settings.showPremiumFeatureMessage("code_suggestion_bootstrap")
            }
        } else {
            // Status text and stored key always follow the new checked state.
            settings.bootstrapStatusText.setText(if (checked) settings.enabledText else settings.disabledText)
            settings.editorSettingsPreferences.edit().putBoolean("bootstrap_class_suggestion", checked).apply()
            settings.markEditorRefreshNeeded()
        }
    }
            1 -> {
        // Not gated, and no editor refresh is requested.
        settings.loadLastProjectLabel.setText(if (checked) settings.enabledText else settings.disabledText)
        settings.editorSettingsPreferences.edit().putBoolean("load_last_opened_project", checked).apply()
    }
            2 -> {
        if (settings.isPremiumUser().not()) {
            button.isChecked = false
            if (checked) {
                settings.showPremiumFeatureMessage("code_suggestion_match_toolbar_lang")
            }
        } else {
            settings.editorSettingsPreferences.edit().putBoolean("is_suggestion_match_toolbar_language", checked).apply()
            settings.markEditorRefreshNeeded()
        }
    }
            3 -> {
        if (settings.isPremiumUser().not()) {
            button.isChecked = false
            if (checked) {
                settings.showPremiumFeatureMessage("code_suggestion_font_awesome")
            }
        } else {
            settings.editorSettingsPreferences.edit().putBoolean("is_font_awesome_suggestion_enabled", checked).apply()
            settings.markEditorRefreshNeeded()
        }
    }
            4 -> {
        // This kind writes to a separate store. preferencesHolder.value must be a Lazy whose value
        // is SharedPreferences, and reading it initializes the Lazy.
        val value = (settings.preferencesHolder.value as Lazy<*>).value
        val editor = (value as SharedPreferences).edit()
        editor.putBoolean("is_restore_undo_history_from_last_session", checked)
        editor.apply()
    }
            5 -> {
        val bundle = Bundle()
        // Writes the same key name, "auto_save", that the editor's exit path reads.
        settings.editorSettingsPreferences.edit().putBoolean("auto_save", checked).apply()
        if (checked) {
            // item_name and item_id always carry the same string.
            bundle.putString("item_name", "Autosave enabled")
            bundle.putString("item_id", "Autosave enabled")
        } else {
            bundle.putString("item_name", "Autosave disabled")
            bundle.putString("item_id", "Autosave disabled")
        }
        bundle.putString("content_type", "button pressed")
        settings.analytics.logEvent("select_content", bundle)
    }
            6 -> {
        if (checked) {
            // Status text and analytics logging both depend on the new state, and the key is
            // written and a refresh requested either way.
            settings.lineWrapStatusText.setText(settings.enabledText)
            AppUtils.logButtonPress(settings.analytics, "lineWrap enabled")
        } else {
            settings.lineWrapStatusText.setText(settings.disabledText)
            AppUtils.logButtonPress(settings.analytics, "lineWrap disabled")
        }
        settings.editorSettingsPreferences.edit().putBoolean("line_wrap", checked).apply()
        settings.markEditorRefreshNeeded()
    }
            7 -> {
        settings.lineNumberStatusText.setText(if (checked) settings.enabledText else settings.disabledText)
        settings.editorSettingsPreferences.edit().putBoolean("line_number", checked).apply()
        settings.markEditorRefreshNeeded()
    }
            // Only the key is written: no status text and no refresh.
            8 -> settings.editorSettingsPreferences.edit().putBoolean("auto_show_color_picker", checked).apply()
            9 -> {
        settings.autoCompleteStatusText.setText(if (checked) settings.enabledText else settings.disabledText)
        // Status text and key change, but no editor refresh is requested.
        settings.editorSettingsPreferences.edit().putBoolean("auto_complete", checked).apply()
    }
            10 -> {
        if (checked) {
            // Follows the same pattern as kind 6, with highlighting labels and key.
            settings.syntaxHighlightingStatusText.setText(settings.enabledText)
            AppUtils.logButtonPress(settings.analytics, "highlighting enabled")
        } else {
            settings.syntaxHighlightingStatusText.setText(settings.disabledText)
            AppUtils.logButtonPress(settings.analytics, "highlighting disabled")
        }
        settings.editorSettingsPreferences.edit().putBoolean("is_syntax_highlighting_enabled", checked).apply()
        settings.markEditorRefreshNeeded()
    }
            11 -> {
        if (settings.isPremiumUser().not()) {
            button.isChecked = false
            if (checked) {
                settings.showPremiumFeatureMessage("code_suggestion")
            }
        } else {
            // The full code-suggestion switch is gated the same way as the narrower suggestion
            // switches above.
            settings.codeSuggestionStatusText.setText(if (checked) settings.enabledText else settings.disabledText)
            settings.editorSettingsPreferences.edit().putBoolean("is_code_suggestion_enabled", checked).apply()
            settings.markEditorRefreshNeeded()
        }
    }
            else -> {
        if (settings.isPremiumUser().not()) {
            button.isChecked = false
            if (checked) {
                settings.showPremiumFeatureMessage("code_suggestion_file_path")
            }
        } else {
            // This branch updates no status text.
            settings.editorSettingsPreferences.edit().putBoolean("file_path_suggestion", checked).apply()
            settings.markEditorRefreshNeeded()
        }
    }
        }
    }
}
