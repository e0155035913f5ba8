package com.videogo.eventbus;

/**
 * The local devices must be matched with the account's devices again: the one with this serial,
 * or all of them when the serial is null.
 */
public class UpdateLocalDeviceListEvent {
    public String deviceSerial;

    public UpdateLocalDeviceListEvent() {
    }

    public UpdateLocalDeviceListEvent(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }
}
