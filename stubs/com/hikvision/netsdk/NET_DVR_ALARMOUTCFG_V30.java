// Stand-in for the device SDK's NET_DVR_ALARMOUTCFG_V30 struct: one alarm output's configuration (its name).
package com.hikvision.netsdk;

public class NET_DVR_ALARMOUTCFG_V30 {
    public byte[] sAlarmOutName = new byte[32];
}
