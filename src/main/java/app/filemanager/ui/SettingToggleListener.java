/*
 * Switch listener that stores one file manager setting per mode. Mode 0 saves the hidden-files
 * flag, then reloads the current path through navigateTo so the listing reflects it, skipping the
 * reload when no path is set. Any other mode only saves the load-last-path flag.
 */
package app.filemanager.ui;

import android.widget.CompoundButton;


public final class SettingToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final FileManagerDialog owner;

    public SettingToggleListener(FileManagerDialog dialog, int mode) {
        this.mode = mode;
        this.owner = dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String currentPath;

        switch (this.mode) {
            case 0:
                this.owner.prefs.edit().putBoolean("isShowFileManagerHiddenFiles", isChecked).apply();
                currentPath = this.owner.currentPath();
                if (!currentPath.isEmpty()) {
                    this.owner.navigateTo(currentPath);
                }
                break;
            default:
                this.owner.prefs.edit().putBoolean("isLoadLastFileManagerPath", isChecked).apply();
                break;
        }
    }
}
