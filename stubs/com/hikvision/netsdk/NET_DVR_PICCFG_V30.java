// Stand-in for the device SDK's NET_DVR_PICCFG_V30 struct: a channel's picture configuration (its name).
package com.hikvision.netsdk;

public class NET_DVR_PICCFG_V30 {
    public byte[] sChanName = new byte[32];
}
