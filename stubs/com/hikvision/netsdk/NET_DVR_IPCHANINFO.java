// Stand-in for the device SDK's NET_DVR_IPCHANINFO struct: one IP channel's entry in the IP access configuration.
package com.hikvision.netsdk;

public class NET_DVR_IPCHANINFO {
    public byte byEnable;
}
