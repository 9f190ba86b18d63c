/*
 * Forwards a switch's checked change, together with the view model, to the settings bottom sheet:
 * selector 0 goes to the load-last handler.
 */
package com.gartera.trebedit.device_emulator.ui;

import android.widget.CompoundButton;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int selector;
    public final DeviceEmulatorViewModel model;

    public CheckedChangeListener(DeviceEmulatorViewModel deviceEmulatorViewModel, int i) {
        this.selector = i;
        this.model = deviceEmulatorViewModel;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (selector) {
            case 0:
                DeviceEmulatorSettingsBottomSheet.onLoadLastSwitchChanged(model, compoundButton, isChecked);
                return;
            // Only 0 is special; every other selector value, including negatives, reaches the
            // show-top-bar handler.
            default:
                DeviceEmulatorSettingsBottomSheet.onShowTopBarSwitchChanged(model, compoundButton, isChecked);
                return;
        }
    }
}
