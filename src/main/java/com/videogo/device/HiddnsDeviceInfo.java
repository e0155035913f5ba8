package com.videogo.device;

import java.io.Serializable;

/**
 * The device's dynamic domain (HiDDNS) and its port mapping.
 */
public class HiddnsDeviceInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String domainName = "";
    /** 0 automatic mapping (UPnP), 1 manual. */
    public int mappingMode;
    public int serverPort;
    public int httpPort;
    public int manualServerPort;
    public int manualHttpPort;
}
