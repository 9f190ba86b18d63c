/*
 * Names the three emulator handles and exposes them as a Kotlin EnumEntries list built once from
 * values().
 */
package com.gartera.trebedit.device_emulator;

public enum EmulatorHandle {
    BOTTOM, RIGHT, CORNER,;

    public static kotlin.enums.EnumEntries<EmulatorHandle> getEntries() {
        return entries;
    }

    private static final kotlin.enums.EnumEntries<EmulatorHandle> entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
