/*
 * Pairs an emulated device with a mutable selection flag; kotlinx.serialization can encode both
 * fields.
 */
package com.gartera.trebedit.device_emulator.ui

import com.gartera.trebedit.device_emulator.device_type.emulated_device.EmulatedDevice
import kotlinx.serialization.Serializable

@Serializable
data class DisplayedEmulatedDevice(
    val emulatedDevice: EmulatedDevice,
    var isSelected: Boolean,
)
