/*
 * Wraps one of eight fragment actions in a Runnable, chosen by selector. 0 to 6 call fragment
 * helpers for the snapshot shake state, snapshot download, screen dimension, script mode,
 * notification permission, reload and activity view refresh. Any other value posts a view update.
 */
package com.gartera.trebedit.device_emulator.ui;

public final class FragmentRunnable implements Runnable {
    public final int selector;
    public final DeviceEmulatorFragment fragment;

    public FragmentRunnable(DeviceEmulatorFragment fragment, int i) {
        this.selector = i;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (selector) {
            case 0:
                DeviceEmulatorFragment.updateSnapshotShakeStatus(fragment);
                return;
            case 1:
                DeviceEmulatorFragment.downloadSnapshotImage(fragment);
                return;
            case 2:
                DeviceEmulatorFragment.checkScreenDimension(fragment);
                return;
            case 3:
                DeviceEmulatorFragment.updateScriptModeStatus(fragment);
                return;
            case 4:
                DeviceEmulatorFragment.checkNotificationPermission(fragment);
                return;
            case 5:
                DeviceEmulatorFragment.reloadScreen(fragment);
                return;
            case 6:
                DeviceEmulatorFragment.refreshActivityView(fragment);
                return;
            default:
                // Unlike the other cases, this one calls through the nested
                // EmulatorWebAppInterface, though it still passes the fragment.
                DeviceEmulatorFragment.EmulatorWebAppInterface.postViewUpdate(fragment);
                return;
        }
    }
}
