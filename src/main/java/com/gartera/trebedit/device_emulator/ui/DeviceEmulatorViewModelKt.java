/*
 * Holds the preference keys and log tag for the device emulator view model, plus a helper that
 * negates a nullable Boolean.
 */
package com.gartera.trebedit.device_emulator.ui;

public final class DeviceEmulatorViewModelKt {

    private static final String LAST_EMULATOR_CONFIG_KEY = "LAST_EMULATOR_CONFIG";
    private static final String TAG = "DeviceEmulatorViewModel";

    private static final String DELETED_EMULATED_SYSTEM_IDS_KEY = "DELETED_EMULATED_SYSTEM_IDS_";
    private static final String HAS_USER_SEEN_FOLDABLE_DEVICE_TOGGLE_POPUP_MSG_KEY = "has_user_seen_foldable_device_toggle_popup_msg";

    /**
     * Returns the negation of b, or of defaultValue when b is null; for example, inverse(null,
     * true) gives false.
     */
    static final boolean inverse(Boolean b, boolean defaultValue) {
        return b != null ? !b : !defaultValue;
    }
}
