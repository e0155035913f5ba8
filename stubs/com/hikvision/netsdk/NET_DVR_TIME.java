// Stand-in for the device SDK's NET_DVR_TIME struct: a device wall-clock time (month 1 to 12).
package com.hikvision.netsdk;

public class NET_DVR_TIME {
    public int dwYear;
    public int dwMonth;
    public int dwDay;
    public int dwHour;
    public int dwMinute;
    public int dwSecond;
}
