/*
 * Gathers emulated devices for DeviceEmulatorViewModel and sets whether its emulator is enabled.
 * The view model's device file is decoded with kotlinx.serialization into a caller-held list
 * reference. The older skin file is parsed with org.json, filtered against system device names and
 * appended to a given list, and that older file can then be deleted.
 */
package com.gartera.trebedit.device_emulator.ui

import billing.CustomToolbarSource
import billing.ToolbarSource
import com.gartera.trebedit.device_emulator.device_type.emulated_device.EmulatedDevice
import com.gartera.trebedit.device_emulator.device_type.emulated_device.EmulatedDeviceManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import org.json.JSONObject
import java.io.File
import kotlin.jvm.internal.Ref

// Replaces the list when it is still empty, otherwise appends the devices stored in the user file.
internal suspend fun DeviceEmulatorViewModel.loadUserCreatedEmulatedDevices(
    emulatedDevices: Ref.ObjectRef<MutableList<EmulatedDevice>>,
) {
    // A missing file gives an empty string, so the list is left untouched.
    val jsonString = getUserCreatedEmulatedDeviceFile()?.readText() ?: ""
    if (jsonString.isNotEmpty()) {
        if (emulatedDevices.element.isEmpty()) {
            // The Ref lets the caller see this freshly decoded list in place of the empty one.
            emulatedDevices.element = Json.decodeFromString<MutableList<EmulatedDevice>>(jsonString)
        } else {
            emulatedDevices.element.addAll(
                Json.decodeFromString<MutableList<EmulatedDevice>>(jsonString)
            )
        }
    }
}

internal suspend fun DeviceEmulatorViewModel.updateEmulatorEnabled(
    subscriptionStatus: ToolbarSource,
) {
    withContext(Dispatchers.Main) {
        // True for a CustomToolbarSource subscription or for trial access; the write runs on the
        // main dispatcher.
        _isDeviceEmulatorEnabled.value = subscriptionStatus is CustomToolbarSource || isUserHaveTrialAccess()
    }
}

internal fun DeviceEmulatorViewModel.applyEmulatorDevice(device: EmulatedDevice) {
    setEmulatorDeviceType(
        device
    )
}

internal fun loadOldUserGeneratedEmulatedDevices(
    oldFile: File,
    systemEmulatedDevices: List<String>,
    devices: MutableList<EmulatedDevice>,
) {
    val jsonString = oldFile.readText()
    // Expects a top-level object holding this array; getJSONArray throws JSONException when it is
    // absent.
    val plugins = JSONObject(jsonString).getJSONArray("device_emulator_skin")
    for (i in 0 until plugins.length()) {
        val deviceJson = plugins.getJSONObject(i)
        val deviceName = deviceJson.getString("device_name")
        // Names already in the system list are skipped, so only user-made devices are copied.
        if (systemEmulatedDevices.contains(deviceName)) {
            continue
        }
        val emulatorDeviceWidth = deviceJson.getInt("device_width")
        val emulatorDeviceHeight = deviceJson.getInt("device_height")
        val deviceId =
            EmulatedDeviceManager.generateIdForDevice(
                deviceName,
                false
            )


        val customDevice = EmulatedDevice(
            deviceName,
            emulatorDeviceWidth,
            emulatorDeviceHeight,
            deviceId,
            false
        )
        devices.add(customDevice)
    }
}

internal fun deleteOldEmulatorDeviceSkinFile(userCreatedEmulatedDeviceFile: File): Boolean {
    // Returns false when File.delete could not remove the file.
    return userCreatedEmulatedDeviceFile.delete()
}
