package com.videogo.device;

/**
 * A device found by its serial.
 */
public class SearchDeviceInfo {
    public String deviceSerial;
    /** 1 online. */
    public int status;
}
