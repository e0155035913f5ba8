/*
 * Holds a shared device's sub-serial, domain, sharer, NAT address, UPnP mapping mode and two
 * command ports. There are getters but no setters and no constructor taking values, so each field
 * reads as null or 0 until it is filled some other way.
 */
package com.videogo.pre.model.domain;

/**
 * A device another account shares with this one, with the addresses it is reached at.
 */
public class ShareDeviceInfo {

    private String subSerial;
    private String domain;
    private String sharer;
    private String natIp;
    private int upnpMappingMode;
    private int hiddnsCmdPort;
    private int mappingHiddnsCmdPort;

    public String getSubSerial() {
        return subSerial;
    }

    public String getDomain() {
        return domain;
    }

    public String getSharer() {
        return sharer;
    }

    public String getNatIp() {
        return natIp;
    }

    public int getUpnpMappingMode() {
        return upnpMappingMode;
    }

    public int getHiddnsCmdPort() {
        return hiddnsCmdPort;
    }

    public int getMappingHiddnsCmdPort() {
        return mappingHiddnsCmdPort;
    }
}
