package com.gartera.trebedit.device_emulator.device_type

/**
 * Width and height can be changed, so callers can overwrite the dimensions an implementation
 * starts with. (Kotlin, so that the Kotlin device classes can override the two as properties.)
 */
interface DeviceType {
    var deviceWidth: Int
    var deviceHeight: Int
}
