/*
 * Wraps one of four EmulatorWebAppInterface callbacks in a Runnable, picked by selector: 0 content
 * loaded, 1 navigation complete, 2 accessibility audit, and any other value the history change
 * handler.
 */
package com.gartera.trebedit.device_emulator.ui;

public final class WebAppInterfaceRunnable implements Runnable {
    public final int selector;
    /**
     * Holds the interface instance rather than the fragment, so each static handler acts on that
     * interface.
     */
    public final DeviceEmulatorFragment.EmulatorWebAppInterface webAppInterface;

    public WebAppInterfaceRunnable(DeviceEmulatorFragment.EmulatorWebAppInterface webAppInterface, int i) {
        this.selector = i;
        this.webAppInterface = webAppInterface;
    }

    @Override
    public final void run() {
        switch (selector) {
            case 0:
                DeviceEmulatorFragment.EmulatorWebAppInterface.onContentLoaded(webAppInterface);
                return;
            case 1:
                DeviceEmulatorFragment.EmulatorWebAppInterface.onNavigationComplete(webAppInterface);
                return;
            case 2:
                DeviceEmulatorFragment.EmulatorWebAppInterface.runAccessibilityAudit(webAppInterface);
                return;
            default:
                DeviceEmulatorFragment.EmulatorWebAppInterface.onChangeHistory(webAppInterface);
                return;
        }
    }
}
