// Stand-in for the device SDK's NET_DVR_PPPOECFG struct: the PPPoE settings: the address PPPoE got.
package com.hikvision.netsdk;

public class NET_DVR_PPPOECFG {
    public NET_DVR_IPADDR struPPPoEIP = new NET_DVR_IPADDR();
}
