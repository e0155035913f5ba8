package com.videogo.device;

import java.io.Serializable;

/**
 * The device's dynamic domain (HiDDNS) and its port mapping. The domain is kept under the three
 * names the screens use.
 */
public class HiddnsDeviceInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String domain = "";
    public String domainName = "";
    public String a = "";
    /** 0 automatic mapping (UPnP), 1 manual. */
    public int mappingMode;
    public int serverPort;
    public int httpPort;
    public int manualServerPort;
    public int manualHttpPort;
}
