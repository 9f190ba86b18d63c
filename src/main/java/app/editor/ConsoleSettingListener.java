/*
 * Handles the switches on the console settings panel. The kind picks one preference key, and the
 * panel's preferences, that key and the new checked state go to l0_2.m. The listener then calls
 * applySettings on the same panel with one of three flag patterns: kinds 0 to 3 share (false,
 * true, false), kind 4 uses (true, false, false), and any other kind uses (false, false, true).
 */
package app.editor;

import android.widget.CompoundButton;

import com.google.android.gms.internal.measurement.l0_2;

public final class ConsoleSettingListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Fixed at construction and never changed. It selects both the key and the flag pattern; every
     * value above 4, or below 0, falls to the dark mode branch.
     */
    public final int kind;
    public final ConsoleSettingsFragment panel;

    public ConsoleSettingListener(ConsoleSettingsFragment panel, int kind) {
        this.kind = kind;
        this.panel = panel;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        // Each branch returns at once, so one toggle uses exactly one key and one applySettings
        // call.
        switch (this.kind) {
            case 0: {
                ConsoleSettingsFragment panel = this.panel;
                l0_2.m(panel.preferences, "AUTO_SHOW_CONSOLE_INFO_MSG", checked);
                panel.applySettings(false, true, false);
                return;
            }
            case 1: {
                ConsoleSettingsFragment panel = this.panel;
                l0_2.m(panel.preferences, "AUTO_SHOW_CONSOLE_WARNING_MSG", checked);
                panel.applySettings(false, true, false);
                return;
            }
            case 2: {
                ConsoleSettingsFragment panel = this.panel;
                l0_2.m(panel.preferences, "AUTO_SHOW_CONSOLE_ERROR_MSG", checked);
                panel.applySettings(false, true, false);
                return;
            }
            case 3: {
                ConsoleSettingsFragment panel = this.panel;
                l0_2.m(panel.preferences, "IS_PRESERVE_CONSOLE_LOG_ON_RELOAD", checked);
                panel.applySettings(false, true, false);
                return;
            }
            case 4: {
                ConsoleSettingsFragment panel = this.panel;
                l0_2.m(panel.preferences, "IS_USE_LOCALHOST_FOR_FILE_URL", checked);
                // Kind 4 is the only branch that passes true as the first applySettings argument.
                panel.applySettings(true, false, false);
                return;
            }
            default: {
                ConsoleSettingsFragment panel = this.panel;
                l0_2.m(panel.preferences, "IS_CONSOLE_DARK_MODE_ENABLED", checked);
                panel.applySettings(false, false, true);
                return;
            }
        }
    }
}
