// Stand-in for the device SDK's NET_DVR_DEVICEINFO_V30 struct: what a login reports about the device: serial, channel layout, alarm outputs.
package com.hikvision.netsdk;

public class NET_DVR_DEVICEINFO_V30 {
    public byte[] sSerialNumber = new byte[48];
    public byte byAlarmOutPortNum;
    public byte byChanNum;
    public byte byStartChan;
    public byte byIPChanNum;
    public byte byHighDChanNum;
    public byte byStartDChan;
    public byte byZeroChanNum;
    public byte byStartDTalkChan;
}
