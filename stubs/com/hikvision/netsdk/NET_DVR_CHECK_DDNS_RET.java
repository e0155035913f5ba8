// Stand-in for the device SDK's NET_DVR_CHECK_DDNS_RET struct: DDNS server's answer about a device: its region and status.
package com.hikvision.netsdk;

public class NET_DVR_CHECK_DDNS_RET {
    public short wRegionID;
    public byte byDevStatus;
}
