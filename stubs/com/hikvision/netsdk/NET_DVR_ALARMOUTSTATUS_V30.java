// Stand-in for the device SDK's NET_DVR_ALARMOUTSTATUS_V30 struct: the on/off state of each alarm output, by output index.
package com.hikvision.netsdk;

public class NET_DVR_ALARMOUTSTATUS_V30 {
    public byte[] Output = new byte[128];
}
