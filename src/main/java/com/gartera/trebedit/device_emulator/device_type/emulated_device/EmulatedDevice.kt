/*
 * Models a named device screen whose width and height can be rotated, with the rotation saved to
 * and restored from JSON. rotate swaps the two sizes and flips isRotated, and restoreStateFromJson
 * calls rotate only when the stored flag differs, so restoring the same state twice gives the same
 * result.
 */
package com.gartera.trebedit.device_emulator.device_type.emulated_device

import com.gartera.trebedit.device_emulator.device_type.DeviceType
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
open class EmulatedDevice(
    var deviceName: String,
    override var deviceWidth: Int,
    override var deviceHeight: Int,
    val deviceId: String,
    val isSystemDevice: Boolean
) : DeviceType {
    var isRotated: Boolean = false

    constructor(
        deviceName: String,
        deviceWidth: Int,
        deviceHeight: Int,
        deviceId: String
    ) : this(deviceName, deviceWidth, deviceHeight, deviceId, true)

    /**
     * Devices built with only a name get a system id from that name, for example #sys_ipad-mini.
     */
    constructor(deviceName: String, deviceWidth: Int, deviceHeight: Int) : this(
        deviceName, deviceWidth, deviceHeight,
        EmulatedDeviceManager.generateIdForDevice(deviceName, true), true
    )

    //region STATE

    open fun restoreStateFromJson(jsonString: String) {
        // Malformed or mismatched JSON is ignored, leaving the device as it was.
        try {
            val previousState = Json.decodeFromString(
                EmulatedDeviceState.serializer(), jsonString
            )
            if (previousState.isRotated != isRotated) rotate()
        } catch (e: Exception) {
        }
    }

    open fun getStateAsJson(): String {
        return Json.encodeToString(
            EmulatedDeviceState.serializer(),
            EmulatedDeviceState(isRotated = isRotated)
        )
    }

    @kotlinx.serialization.Serializable
    data class EmulatedDeviceState(val isRotated: Boolean)
    //endregion

    open fun rotate(): Boolean {
        val temp = deviceWidth
        deviceWidth = deviceHeight
        deviceHeight = temp
        isRotated = !isRotated
        return true
    }
}
