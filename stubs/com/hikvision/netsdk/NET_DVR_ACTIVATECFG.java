// Stand-in for the device SDK's NET_DVR_ACTIVATECFG struct: activation parameters: the password a new device gets.
package com.hikvision.netsdk;

public class NET_DVR_ACTIVATECFG {
    public byte[] sPassword = new byte[16];
}
