/*
 * Lists the vision deficiency modes the emulator offers. Each constant pairs a string resource for
 * its localized label with an integer code from 0 to 6, in declaration order. getEntries returns
 * the same constants as a Kotlin EnumEntries list.
 */
package com.gartera.trebedit.device_emulator;

import com.gartera.trebedit.R;

public enum VisionDeficiency {

    NO_VISION_DEFICIENCY(R.string.vision_deficiency_none, 0),

    Protanopia(R.string.vision_deficiency_protanopia, 1),

    Deuteranopia(R.string.vision_deficiency_deuteranopia, 2),

    Tritanopia(R.string.vision_deficiency_tritanopia, 3),

    Achromatopsia(R.string.vision_deficiency_achromatopsia, 4),

    BlurredVision(R.string.vision_deficiency_blurred, 5),

    ReducedContrast(R.string.vision_deficiency_reduced_contrast, 6)
    ;

    public static kotlin.enums.EnumEntries<VisionDeficiency> getEntries() {
        return entries;
    }

    private static final kotlin.enums.EnumEntries<VisionDeficiency> entries = kotlin.enums.EnumEntriesKt.enumEntries(values());

    private VisionDeficiency(int displayTextResId, int mappedValue) {
        this.mappedValue = mappedValue;
        this.displayTextResId = displayTextResId;
    }

    /** The string resource ID for the localized display name of this option. */
    private final int displayTextResId;

    /**
     * Integer code for this mode: NO_VISION_DEFICIENCY is 0, and each constant's code currently
     * equals its ordinal, so reordering the constants would break that match.
     */
    private final int mappedValue;

    public final int getDisplayTextResId() {
        return displayTextResId;
    }

    public final int getMappedValue() {
        return mappedValue;
    }
}
