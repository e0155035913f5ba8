// Stand-in for the device SDK's NET_DVR_NETCFG_V30 struct: the device's network configuration: two interfaces, PPPoE, HTTP port.
package com.hikvision.netsdk;

public class NET_DVR_NETCFG_V30 {
    public NET_DVR_ETHERNET_V30[] struEtherNet = new NET_DVR_ETHERNET_V30[2];
    public NET_DVR_PPPOECFG struPPPoE = new NET_DVR_PPPOECFG();
    public int wHttpPortNo;

    public NET_DVR_NETCFG_V30() {
        for (int i = 0; i < struEtherNet.length; i++) {
            struEtherNet[i] = new NET_DVR_ETHERNET_V30();
        }
    }
}
