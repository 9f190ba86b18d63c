/*
 * Holds the fixed list of built-in emulated devices and builds device ids from names.
 * generateIdForDevice lowercases and hyphenates a name behind a sys or usr prefix, and user ids
 * also get a timestamp suffix so repeated names still differ.
 */
package com.gartera.trebedit.device_emulator.device_type.emulated_device

import java.util.regex.Pattern

class EmulatedDeviceManager {

    companion object {
        /**
         * Built once with the companion; every caller gets this same list, and its devices are
         * mutable, so rotating one is seen by all readers. Several entries share sizes but differ
         * in name and so in id.
         */
        private val systemEmulatedDevices: List<EmulatedDevice> = listOf(
            EmulatedDevice(
                "iPhone SE",
                375,
                667
            ),
            EmulatedDevice(
                "iPhone XR",
                414,
                896
            ),
            EmulatedDevice(
                "iPhone 14 Pro Max",
                430,
                932
            ),
            EmulatedDevice(
                "Pixel 7",
                412,
                915
            ),
            EmulatedDevice(
                "Galaxy S20 Ultra",
                412,
                915
            ),
            EmulatedDevice(
                "Galaxy S8 Plus",
                375,
                667
            ),
            FoldableDevice(
                "Galaxy Fold",
                280,
                653,
                717,
                512,
                generateIdForDevice("Galaxy Fold", true)
            ),
            FoldableDevice(
                "Surface Duo",
                540,
                720,
                1114,
                720,
                generateIdForDevice("Surface Duo", true),
                FoldableDevice.FoldableCutout(
                    33,
                    FoldableDevice.CutoutPosition.VERTICALLY_CENTERED
                )
            ),
            EmulatedDevice(
                "iPad Mini",
                768,
                1024
            ),
            EmulatedDevice(
                "iPad Air",
                820,
                1180
            ),
            EmulatedDevice(
                "iPad Pro",
                1024,
                1366
            ),
            EmulatedDevice(
                "Galaxy A51/71",
                412,
                914
            ),
            EmulatedDevice(
                "Nexus 7",
                600,
                960
            ),
            EmulatedDevice(
                "Nest Hub",
                1024,
                600
            ),
            EmulatedDevice(
                "Nest Hub Max",
                1280,
                800
            )
        )

        /**
         * Called while systemEmulatedDevices is being built, so it must not read companion state.
         */
        @JvmStatic
        fun generateIdForDevice(
            deviceName: String,
            isSystemDevice: Boolean
        ): String {
            val idPrefix = "#" + (if (isSystemDevice) "sys" else "usr") + "_"
            val trimedStrLower = deviceName.trim().lowercase()
            // Example: a name of two spaces, My, two spaces, a dash, a space and Phone trims to my
            // - phone, becomes my---phone here, then my-phone below, giving #sys_my-phone for a
            // system device.
            val trimedStrWithHiphen =
                Pattern.compile("(\\s+)").matcher(trimedStrLower).replaceAll("-")
            val deDupedHiphenStr = Pattern.compile("-{2,}").matcher(trimedStrWithHiphen).replaceAll(
                "-"
            )
            val sb = StringBuilder(idPrefix + deDupedHiphenStr)

            // User ids append _* and the current time in milliseconds, so two user devices with
            // the same name made in different milliseconds get different ids; system ids depend
            // only on the name.
            if (!isSystemDevice) {
                sb.append("_*" + System.currentTimeMillis())
            }

            return sb.toString()
        }

        fun getSystemEmulatedDevices(): List<EmulatedDevice> {
            return systemEmulatedDevices
        }
    }
}
