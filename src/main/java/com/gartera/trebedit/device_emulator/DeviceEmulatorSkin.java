/*
 * Holds a device skin's name, width and height, fixed at construction, and renders itself as JSON
 * for toString.
 */
package com.gartera.trebedit.device_emulator;

import com.google.gson.GsonBuilder;

public class DeviceEmulatorSkin {
    private String device_name;
    private int device_width;
    private int device_height;


    public DeviceEmulatorSkin(String device_type_layout_name, int device_type_width, int device_type_height) {
        this.device_name = device_type_layout_name;
        this.device_width = device_type_width;
        this.device_height = device_type_height;
    }

    public int getDeviceHeight() {
        return device_height;
    }

    public String getDeviceName() {
        return device_name;
    }

    public int getDeviceWidth() {
        return device_width;
    }

    @Override
    public String toString() {
        // Gson reads the private fields by reflection, so the JSON keys are device_name,
        // device_width and device_height rather than the getter names.
        return (new GsonBuilder())
                .create()
                .toJson(this, DeviceEmulatorSkin.class);
    }
}
