/*
 * Mutable record of one device found on the local network by SADP. It holds the device's IPv4 and
 * IPv6 settings, ports, activation state, software version and description.
 */
package com.elvoro.iVMS.entity;

/**
 * 局域网内搜索到的设备（SADP）
 */
public class SADPDevice {
    public String serialNo = "";
    public String ipv4Address = "";
    public String subnetMask = "";
    public String gateway = "";
    public String mac = "";
    public int port = 0;
    public int httpPort = 0;
    public boolean activated = false;
    public String softwareVersion = "";
    public String ipv6Address = "";
    public String ipv6Gateway = "";
    /**
     * An integer prefix length, unlike subnetMask, which is held as a string.
     */
    public int ipv6MaskLength = 0;
    /** 1: DHCP on */
    public int dhcpEnabled = 0;
    /** 设备型号描述 */
    public String description = "";
}
