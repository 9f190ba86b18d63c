package com.gartera.trebedit.device_emulator.device_type.emulated_device

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * Emulated device that switches between a folded and an unfolded screen size.
 * @param cutout The display cutout configuration (size and position).
 */
class FoldableDevice(
    deviceName: String,
    private val foldedWidth: Int,
    private val foldedHeight: Int,
    private val unfoldedWidth: Int,
    private val unfoldedHeight: Int,
    deviceId: String,
    val cutout: FoldableCutout? = null,
    isFolded: Boolean = true
) : EmulatedDevice(
    deviceName,
    if (isFolded) foldedWidth else unfoldedWidth,
    if (isFolded) foldedHeight else unfoldedHeight,
    deviceId,
) {

    var isFolded: Boolean = isFolded

    enum class CutoutPosition {
        /** The cutout is centered horizontally. */
        HORIZONTALLY_CENTERED,

        /** The cutout is centered vertically. */
        VERTICALLY_CENTERED
    }

    data class FoldableCutout(
        /** The size of the cutout. */
        val size: Int,
        /** The position of the cutout. */
        var cutoutPosition: CutoutPosition
    )

    // Width and height swap when the device is rotated; setting them has no effect.
    override var deviceHeight: Int
        get() = if (isFolded) if (isRotated) foldedWidth else foldedHeight else if (isRotated) unfoldedWidth else unfoldedHeight
        set(value) {}

    /**
     * For example, a folded 300x600 screen is 300 wide unrotated and 600 wide rotated.
     */
    override var deviceWidth: Int
        get() = if (isFolded) if (isRotated) foldedHeight else foldedWidth else if (isRotated) unfoldedHeight else unfoldedWidth
        set(value) {}

    /**
     * Serializable snapshot of the rotation and fold state.
     */
    @Serializable
    data class FoldableDeviceState(
        val isRotated: Boolean,
        val isFolded: Boolean
    )

    override fun getStateAsJson(): String {
        val state = FoldableDeviceState(isRotated, isFolded)
        return Json.encodeToString(FoldableDeviceState.serializer(), state)
    }

    override fun restoreStateFromJson(jsonString: String) {
        // Decoding runs before any field is assigned, so malformed JSON leaves the fold and
        // rotation state untouched.
        try {
            val state = Json.decodeFromString(FoldableDeviceState.serializer(), jsonString)
            isFolded = state.isFolded
            // Goes through rotate() instead of setting isRotated, so the cutout position flips
            // along with the dimensions. Calling it only on a mismatch keeps both in step.
            if (state.isRotated != isRotated) {
                rotate()
            }
        } catch (e: Exception) {
            // Invalid state is ignored and the current state is kept
        }
    }

    override fun rotate(): Boolean {
        isRotated = !isRotated
        cutout?.apply {
            // Flip the cutout position
            cutoutPosition = if (cutoutPosition == CutoutPosition.VERTICALLY_CENTERED) CutoutPosition.HORIZONTALLY_CENTERED else CutoutPosition.VERTICALLY_CENTERED
        }

        return true
    }

    fun toggleFoldedState() {
        isFolded = !isFolded
    }

    /**
     * A cutout is reported only while unfolded and only with a non-zero size.
     */
    val hasFoldableCutout : Boolean get() = cutout != null && !isFolded && cutout.size != 0
}
