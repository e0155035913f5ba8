package com.videogo.device;

import java.io.Serializable;

/**
 * The network the device is connected by.
 */
public class DeviceWifiInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /** "wireless" or "wire". */
    public String netType;
    public String ssid;
    /** Signal strength, 0-100. */
    public int signal;
}
