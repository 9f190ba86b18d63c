/*
 * Dispatches view clicks on the device emulator screen to static handlers on
 * DeviceEmulatorFragment. Each button gets its own listener instance, and an int selector given at
 * construction picks its case. Selectors 0 to 28 map to fixed handlers for exit, rotation, reload,
 * locking, full screen, screenshots and sharing, device type, vision deficiency, folding and
 * popups; any other value falls to the save handler. Each handler receives the fragment and the
 * clicked view.
 */
package com.gartera.trebedit.device_emulator.ui;

import android.view.View;

public final class FragmentClickListener implements View.OnClickListener {
    /**
     * Callers pass bare ints, so renumbering a case silently rewires every listener built with
     * that number; the number must stay in step with the handler it is meant to reach.
     */
    public final int selector;
    public final DeviceEmulatorFragment fragment;

    public FragmentClickListener(DeviceEmulatorFragment fragment, int i) {
        this.selector = i;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Each case returns right after its handler, so exactly one handler runs per click and no
        // case falls through.
        switch (selector) {
            case 0:
                DeviceEmulatorFragment.onExitButtonClick(fragment, view);
                return;
            case 1:
                DeviceEmulatorFragment.onTextDirectionToggleClick(fragment, view);
                return;
            case 2:
                DeviceEmulatorFragment.onShowTopBarToggleClick(fragment, view);
                return;
            case 3:
                DeviceEmulatorFragment.onRotateButtonClick(fragment, view);
                return;
            case 4:
                DeviceEmulatorFragment.onReloadButtonClick(fragment, view);
                return;
            case 5:
                DeviceEmulatorFragment.onUiLockButtonClick(fragment, view);
                return;
            case 6:
                DeviceEmulatorFragment.onFullScreenButtonClick(fragment, view);
                return;
            case 7:
                DeviceEmulatorFragment.onNavigateUpButtonClick(fragment, view);
                return;
            case 8:
                DeviceEmulatorFragment.onSettingsButtonClick(fragment, view);
                return;
            case 9:
                DeviceEmulatorFragment.onScreenshotButtonClick(fragment, view);
                return;
            case 10:
                DeviceEmulatorFragment.onToggleDeviceButtonClick(fragment, view);
                return;
            case 11:
                DeviceEmulatorFragment.onSaveScreenshotClick(fragment, view);
                return;
            // Device type and vision deficiency choices both start from a button click here; the
            // chosen value comes back later through FragmentObserver.
            case 12:
                DeviceEmulatorFragment.onDeviceTypeButtonClick(fragment, view);
                return;
            case 13:
                DeviceEmulatorFragment.onShareScreenshotClick(fragment, view);
                return;
            case 14:
                DeviceEmulatorFragment.onShowPopupInputClick(fragment, view);
                return;
            case 15:
                DeviceEmulatorFragment.onSnapshotImageClick(fragment, view);
                return;
            case 16:
                DeviceEmulatorFragment.onSharePopupInputClick(fragment, view);
                return;
            case 17:
                DeviceEmulatorFragment.onVisionDeficiencyButtonClick(fragment, view);
                return;
            case 18:
                DeviceEmulatorFragment.onActivityViewClick(fragment, view);
                return;
            case 19:
                DeviceEmulatorFragment.onCopyLinkButtonClick(fragment, view);
                return;
            case 20:
                DeviceEmulatorFragment.onDismissSnapshotClick(fragment, view);
                return;
            case 21:
                DeviceEmulatorFragment.onShareImageClick(fragment, view);
                return;
            case 22:
                DeviceEmulatorFragment.onEmulatorUiLockClick(fragment, view);
                return;
            case 23:
                DeviceEmulatorFragment.onHandleButtonClick(fragment, view);
                return;
            case 24:
                DeviceEmulatorFragment.onFoldToggleClick(fragment, view);
                return;
            case 25:
                DeviceEmulatorFragment.onOpenInBrowserClick(fragment, view);
                return;
            case 26:
                DeviceEmulatorFragment.onShareConfigButtonClick(fragment, view);
                return;
            case 27:
                DeviceEmulatorFragment.onCloseSnapshotDialogClick(fragment, view);
                return;
            case 28:
                DeviceEmulatorFragment.onDismissPopupClick(fragment, view);
                return;
            // The default catches 29 and any other unlisted value, including negatives, so an
            // out-of-range selector triggers save instead of throwing.
            default:
                DeviceEmulatorFragment.onSaveButtonClick(fragment, view);
                return;
        }
    }
}
