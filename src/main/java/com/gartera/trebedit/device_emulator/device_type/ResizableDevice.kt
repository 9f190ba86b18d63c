/*
 * A DeviceType with mutable width and height; DEFAULT is one shared 0 by 0 instance marked
 * isDefaultValues, so changing it changes it for every reader.
 */
package com.gartera.trebedit.device_emulator.device_type

class ResizableDevice @JvmOverloads constructor(
    override var deviceWidth: Int,
    override var deviceHeight: Int,
    var isDefaultValues: Boolean = false
) : DeviceType {

    companion object {
        @JvmStatic
        val DEFAULT_ID = "#default-resizable"

        @JvmStatic
        @get:JvmName("DEFAULT")
        val DEFAULT = ResizableDevice(0, 0, true)
    }
}
