package com.gartera.trebedit.fragments;

import com.gartera.trebedit.device_emulator.DeviceEmulatorSkin;

import java.util.List;

// type token used to serialize the skin list
public final class DeviceSkinListType extends m7.a_2<List<DeviceEmulatorSkin>> { }
