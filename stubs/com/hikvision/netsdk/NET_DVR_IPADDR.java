// Stand-in for the device SDK's NET_DVR_IPADDR struct: an IPv4 address as text bytes.
package com.hikvision.netsdk;

public class NET_DVR_IPADDR {
    public byte[] sIpV4 = new byte[16];
}
