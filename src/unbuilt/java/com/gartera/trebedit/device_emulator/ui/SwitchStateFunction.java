/*
 * Adapts a SwitchCompat to a Kotlin one-argument function that sets the switch from a Boolean.
 * Selector 0 updates the top-bar switch and any other value the load-last switch; the function
 * returns whatever the bottom sheet's setter returns.
 */
package com.gartera.trebedit.device_emulator.ui;

import androidx.appcompat.widget.SwitchCompat;

import kotlin.jvm.functions.Function1;

public final class SwitchStateFunction implements Function1<Object, Object> {
    public final int selector;
    public final SwitchCompat switchView;

    public SwitchStateFunction(SwitchCompat switchCompat, int i) {
        this.selector = i;
        this.switchView = switchCompat;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (selector) {
            case 0:
                // The cast accepts only a Boolean or null argument.
                return DeviceEmulatorSettingsBottomSheet.setTopBarSwitchChecked(switchView, (Boolean) obj);
            default:
                return DeviceEmulatorSettingsBottomSheet.setLoadLastSwitchChecked(switchView, (Boolean) obj);
        }
    }
}
