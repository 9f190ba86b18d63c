package com.gartera.trebedit.device_emulator;

import a.a_2;

public enum EmulatorHandle {
    BOTTOM, RIGHT, CORNER,;

    public static m7.a_2 getEntries() {
        return entries;
    }

    /**
     * Built once from values() when the class loads, so the order follows the declaration order.
     */
    private static final m7.a_2 entries = a_2.L(values());
}
