// Stand-in for the device SDK's NET_DVR_ZEROCHANCFG struct: the zero channel's configuration (enabled or not).
package com.hikvision.netsdk;

public class NET_DVR_ZEROCHANCFG {
    public byte byEnable;
}
