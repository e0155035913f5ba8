// Stand-in for the device SDK's NET_DVR_IPPARACFG_V40 struct: one page (64 channels) of the IP access configuration: which analog and IP channels are enabled.
package com.hikvision.netsdk;

public class NET_DVR_IPPARACFG_V40 {
    public byte[] byAnalogChanEnable = new byte[64];
    public NET_DVR_IPCHANINFO[] struIPChanInfo = new NET_DVR_IPCHANINFO[64];

    public NET_DVR_IPPARACFG_V40() {
        for (int i = 0; i < struIPChanInfo.length; i++) {
            struIPChanInfo[i] = new NET_DVR_IPCHANINFO();
        }
    }
}
