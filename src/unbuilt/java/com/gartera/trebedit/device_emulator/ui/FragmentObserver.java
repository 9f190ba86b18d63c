/*
 * Relays androidx Observer updates from the emulator view model to static handlers on
 * DeviceEmulatorFragment, with the handler chosen by an int selector fixed at construction. The
 * raw Object value is cast in each case to the type that handler expects. Most cases expect a
 * Boolean; others expect EmulatorDimension, a full-screen config, DeviceType, VisionDeficiency or
 * an Integer.
 */
package com.gartera.trebedit.device_emulator.ui;

import androidx.lifecycle.Observer;

import com.gartera.trebedit.device_emulator.VisionDeficiency;
import com.gartera.trebedit.device_emulator.device_type.DeviceType;

public final class FragmentObserver implements Observer {
    /**
     * The source registered with a given selector must emit the type that case casts to, or
     * onChanged throws ClassCastException.
     */
    public final int selector;
    public final DeviceEmulatorFragment fragment;

    public FragmentObserver(DeviceEmulatorFragment fragment, int i) {
        this.selector = i;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (selector) {
            case 0:
                DeviceEmulatorFragment.onEmulatorDimensionChanged(fragment, (EmulatorDimension) obj);
                return;
            case 1:
                DeviceEmulatorFragment.onLeftHandedModeChanged(fragment, (Boolean) obj);
                return;
            case 2:
                DeviceEmulatorFragment.onUnsavedChangesChanged(fragment, (Boolean) obj);
                return;
            case 3:
                DeviceEmulatorFragment.onHideKeyboardFloatChanged(fragment, (Boolean) obj);
                return;
            case 4:
                DeviceEmulatorFragment.onTouchSimulationChanged(fragment, (Boolean) obj);
                return;
            case 5:
                DeviceEmulatorFragment.onShareSnapshotChanged(fragment, (Boolean) obj);
                return;
            case 6:
                DeviceEmulatorFragment.onScreenLockedChanged(fragment, (Boolean) obj);
                return;
            case 7:
                DeviceEmulatorFragment.onLinkCopiedChanged(fragment, (Boolean) obj);
                return;
            case 8:
                DeviceEmulatorFragment.onFullScreenConfigChanged(fragment, (DeviceEmulatorViewModel.EmulatorFullScreenConfig) obj);
                return;
            case 9:
                DeviceEmulatorFragment.onTimelineViewChanged(fragment, (Boolean) obj);
                return;
            case 10:
                DeviceEmulatorFragment.onAutoReloadChanged(fragment, (Boolean) obj);
                return;
            case 11:
                // intValue unboxes the value, so a null here throws NullPointerException, while
                // Boolean cases pass null through to their handler.
                DeviceEmulatorFragment.onSystemInsetsChanged(fragment, ((Integer) obj).intValue());
                return;
            case 12:
                DeviceEmulatorFragment.onDeviceTypeChanged(fragment, (DeviceType) obj);
                return;
            case 13:
                // This case also unboxes, so it needs a non-null Boolean.
                DeviceEmulatorFragment.onExecuteJsChanged(fragment, ((Boolean) obj).booleanValue());
                return;
            case 14:
                DeviceEmulatorFragment.onVisionDeficiencyChanged(fragment, (VisionDeficiency) obj);
                return;
            // Selector 15 and any other unlisted value reach the take-snapshot handler.
            default:
                DeviceEmulatorFragment.onTakeSnapshotChanged(fragment, (Boolean) obj);
                return;
        }
    }
}
