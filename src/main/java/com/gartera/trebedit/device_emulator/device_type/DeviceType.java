package com.gartera.trebedit.device_emulator.device_type;

/**
 * Width and height can be changed, so callers can overwrite the dimensions an implementation
 * starts with.
 */
public interface DeviceType {
    int getDeviceWidth();
    int getDeviceHeight();
    void setDeviceWidth(int width);
    void setDeviceHeight(int height);
}
